/*
 * MainActivity is the app's home screen: a bottom bar of up to four tabs that swap fragments
 * inside one container, a server-driven choice of which tabs appear, and a city lookup pushed to
 * the first fragment. onCreate inflates the layout, wires the views, schedules a token check and a
 * location lookup on mhandler, and requests the bottom banner. The banner response, or the cached
 * JSON when the request fails, decides the visible tabs and the first fragment through
 * setBottomBanner. After that, tab clicks go through showFragment, which hides the other fragments
 * and creates the chosen one on first use. Location flows from beginLocatioon to getAddress, whose
 * background geocoder posts the city back to mhandler and on to fragment1. The four fragment
 * fields are shared by showFragment, hideFragment and setBottomBanner; each is created once and
 * then reused.
 */
package com.talriro.wyb_android.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talriro.qisl.net.NetCallBack;
import com.talriro.qisl.net.NetHelper;
import com.talriro.qisl.utils.ActivityCollectorUtil;
import com.talriro.qisl.utils.LogUtil;
import com.talriro.qisl.utils.SharedPreferenceUtils;
import com.talriro.qisl.utils.ToastUtil;
import com.talriro.qisl.view.QQMsgdialog;
import com.talriro.wyb_android.BaseActivity.BaseFragmentActivity;
import com.talriro.wyb_android.Bean.BottomBannerBean;
import com.talriro.wyb_android.Fragment.Fragment1;
import com.talriro.wyb_android.Fragment.Fragment2;
import com.talriro.wyb_android.Fragment.Fragment4;
import com.talriro.wyb_android.Fragment.Fragment5;
import com.talriro.wyb_android.R;
import com.talriro.wyb_android.Utils.LoginUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * APP的首页
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    //TAG:
    private String TAG = "MainActivity";

    //view:
    private QQMsgdialog dialog;

    /**
     * fragment:
     **/
    private com.talriro.wyb_android.Fragment.Fragment1 fragment1;
    /**
     * fragment3 holds a Fragment5 and backs the third tab, so indexes 3 in showFragment and
     * hideFragment refer to it.
     */
    private com.talriro.wyb_android.Fragment.Fragment2 fragment2;
    private com.talriro.wyb_android.Fragment.Fragment5 fragment3;
    private com.talriro.wyb_android.Fragment.Fragment4 fragment4;

    /**
     * 定位得到的城市名
     **/
    private String cityname = "";

    /**
     * 底部栏目:
     **/
    private LinearLayout ll_pager_one;
    /**
     * Each tab has an icon and a label; ResetTabsImg and showFragment swap their pressed and
     * default looks, and setBottomBanner may replace the label text with a title from the server.
     */
    private ImageButton ib_num1;
    private TextView tv_num1;
    private LinearLayout ll_pager_two;
    private ImageButton ib_num2;
    private TextView tv_num2;
    private LinearLayout ll_pager_three;
    private ImageButton ib_num3;
    private TextView tv_num3;
    private LinearLayout ll_pager_four;
    private ImageButton ib_num4;
    private TextView tv_num4;

    /**
     * 无数据时的布局:
     **/
    private View include_nodata;

    /**
     * handler:
     **/
    private final int Handler_GetLocatioon = 1;
    /**
     * Message codes for mhandler: 1 runs the location lookup, 2 runs the token check.
     */
    private final int Handler_CheckToken = 2;
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Handler_GetLocatioon: {
                    //获取地理位置:
                    Location location = beginLocatioon();
                    if (location != null) {
                        //根据经纬度转换成地址
                        cityname = getAddress(location.getLatitude(), location.getLongitude());
                        //保存位置：
                        SharedPreferenceUtils.setLocation(context, location.getLatitude() + "-" + location.getLongitude());
                    } else {
                        //没有获取到位置：获取上一次的位置,如果都没有则不设置位置
                        String locationdata = SharedPreferenceUtils.getLocation(context);
                        if (!TextUtils.isEmpty(locationdata)) {
                            // Reverses the stored format: "30.27-120.15" splits into "30.27" and
                            // "120.15", and "-33.87--70.65" into "-33.87" and "-70.65" (only a
                            // hyphen after a digit separates). With nothing stored and no fix,
                            // cityname keeps its earlier value.
                            String[] split = locationdata.split("(?<=\\d)-");
                            // Assumes the stored value holds two numbers; if it does not, split[1]
                            // or Double.valueOf throws here on the UI thread.
                            cityname = getAddress(Double.valueOf(split[0]), Double.valueOf(split[1]));
                        }
                    }
                    // fragment1 only exists once setBottomBanner or showFragment has created it;
                    // until then the city is kept in cityname alone.
                    if (fragment1 != null) {
                        if (!TextUtils.isEmpty(cityname)) {
                            fragment1.setLacation(cityname);
                        }
                    }
                    break;
                }
                case Handler_CheckToken:
                    // The refresh runs only for a logged-in user, once, one second after creation.
                    if (LoginUtil.isLoginSuccess()) {
                        LoginUtil.refreshToken(context);
                    }
                    break;
            }
        }
    };

    /**
     * 底部栏目的活动数据:
     **/
    private BottomBannerBean bottomBannerBean;

    /**
     * 定位的提供者：
     **/
    private String provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token check and the location wait one second so that the layout and first fragment are
        // set up before LoginUtil runs and the city is shown.
        setContentView(R.layout.activity_main);
        initView();
        //检测token：
        mhandler.sendEmptyMessageDelayed(Handler_CheckToken, 1000); //校验Token有效性
        mhandler.sendEmptyMessageDelayed(Handler_GetLocatioon, 1000); //获取位置
        //获取底部banner数据
        getBottomBanner();
    }


    /**
     * 点击退出按钮时
     */
    @Override
    public void onBackPressed() {
        // The dialog is built on the first back press and reused; its text and buttons are set
        // again on every press. super.onBackPressed is never called, so Back only opens this
        // dialog.
        if (dialog == null) {
            dialog = new QQMsgdialog(context);
        }
        dialog.setMsg("确定要退出应用吗");
        dialog.setButtonCancle("", null);
        dialog.setButtonConfirm("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming closes the dialog and then calls ActivityCollectorUtil.finishAll
                // rather than finishing only this activity.
                ActivityCollectorUtil.finishAll();
            }
        });
        dialog.show();
    }


    /**
     * Must run after setContentView, because findViewById searches the inflated layout. The
     * handler messages and the banner callback later use these fields and assume they are set.
     */
    private void initView() {
        //底部四个按钮栏的控件：
        /** ---- 有关底部栏目的控件：----**/
        ll_pager_one = (LinearLayout) findViewById(R.id.ll_pager_one);
        ll_pager_one.setOnClickListener(this);
        ll_pager_two = (LinearLayout) findViewById(R.id.ll_pager_two);
        ll_pager_two.setOnClickListener(this);
        ll_pager_three = (LinearLayout) findViewById(R.id.ll_pager_three);
        ll_pager_three.setOnClickListener(this);
        ll_pager_four = (LinearLayout) findViewById(R.id.ll_pager_four);
        ll_pager_four.setOnClickListener(this);
        /* -- 控件 - 1-- */
        ib_num1 = (ImageButton) findViewById(R.id.ib_shouye);
        tv_num1 = (TextView) findViewById(R.id.tv_shouye);
        /* -- 控件 - 2-- */
        ib_num2 = (ImageButton) findViewById(R.id.ib_baoxian);
        tv_num2 = (TextView) findViewById(R.id.tv_baoxian);
        /* -- 控件 - 3-- */
        ib_num3 = (ImageButton) findViewById(R.id.ib_huzhubao);
        tv_num3 = (TextView) findViewById(R.id.tv_huzhubao);
        /* -- 控件 - 4-- */
        ib_num4 = (ImageButton) findViewById(R.id.ib_wode);
        tv_num4 = (TextView) findViewById(R.id.tv_wode);
        //获取无数据时的布局：
        include_nodata = findViewById(R.id.include_nodata_MainActivity);
        // Setting a listener makes the overlay clickable, so taps on it reach onClick's default
        // branch and do nothing instead of reaching the views beneath it.
        include_nodata.setOnClickListener(this);
        //布局中的控件
        include_nodata.findViewById(R.id.btn_refresh_nodata_act).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The four tab containers map to indexes 1 to 4 for showFragment; the overlay's refresh
        // button repeats the banner request.
        switch (v.getId()) {
            case R.id.ll_pager_one:
                showFragment(1);
                break;

            case R.id.ll_pager_two:
                showFragment(2);
                break;

            case R.id.ll_pager_three:
                showFragment(3);
                break;

            case R.id.ll_pager_four:
                showFragment(4);
                break;

            /** -- 无数据时的按钮 -- **/
            case R.id.btn_refresh_nodata_act:
                getBottomBanner();
                break;

            default:
                break;
        }
    }


    /**
     * 显示不同的fragment
     *
     * @param indexnum 选择显示的fragment
     */
    public void showFragment(int indexnum) {
        // The transaction is begun before the switch. Cases 2 and 3 return without committing when
        // the user is not logged in, so nothing changes. An index outside 1 to 4 commits an empty
        // transaction.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (indexnum) {
            //首页：
            case 1:
                // All tabs are reset first and then only the chosen one is highlighted, so exactly
                // one tab looks pressed.
                ResetTabsImg();
                ib_num1.setImageResource(R.mipmap.home_icon_pressed);
                tv_num1.setTextColor(getResources().getColor(R.color.main_bottom_text_presscolor));
                // Hiding the others in the same transaction leaves only the target fragment
                // visible once it commits.
                hideFragment(fragmentTransaction, 1);

                // On the first visit the fragment is added to the container; later visits only
                // show the existing instance, which keeps its state.
                if (fragment1 == null) {
                    fragment1 = Fragment1.newInstance();
                    fragmentTransaction.add(R.id.fl_container_MainActivity, fragment1);
                } else {
                    fragmentTransaction.show(fragment1);
                }
                break;
            //保单：
            case 2:
                // Tabs 2 and 3 need a login. Without one, LoginUtil.login is called, and the tab
                // bar and the fragments stay as they were.
                if (!LoginUtil.isLoginSuccess()) {
                    LoginUtil.login(MainActivity.this);
                    return;
                }
                ResetTabsImg();
                ib_num2.setImageResource(R.mipmap.bx_icon_pressed);
                tv_num2.setTextColor(getResources().getColor(R.color.main_bottom_text_presscolor));
                hideFragment(fragmentTransaction, 2);

                if (fragment2 == null) {
                    fragment2 = Fragment2.newInstance();
                    // reSetLoadState is called only on a newly created instance, before it is
                    // added.
                    fragment2.reSetLoadState();
                    fragmentTransaction.add(R.id.fl_container_MainActivity, fragment2);
                } else {
                    fragmentTransaction.show(fragment2);
                }
                break;
            //互助宝：
            case 3:
                if (!LoginUtil.isLoginSuccess()) {
                    LoginUtil.login(MainActivity.this);
                    return;
                }
                ResetTabsImg();
                ib_num3.setImageResource(R.mipmap.hz_icon_pressed);
                tv_num3.setTextColor(getResources().getColor(R.color.main_bottom_text_presscolor));
                hideFragment(fragmentTransaction, 3);

                if (fragment3 == null) {
                    fragment3 = Fragment5.newInstance();
                    fragment3.reSetLoadState();
                    fragmentTransaction.add(R.id.fl_container_MainActivity, fragment3);
                } else {
                    fragmentTransaction.show(fragment3);
                }
                break;
            //我的：
            case 4:
                ResetTabsImg();
                ib_num4.setImageResource(R.mipmap.me_icon_pressed);
                tv_num4.setTextColor(getResources().getColor(R.color.main_bottom_text_presscolor));
                hideFragment(fragmentTransaction, 4);

                if (fragment4 == null) {
                    fragment4 = Fragment4.newInstance();
                    fragmentTransaction.add(R.id.fl_container_MainActivity, fragment4);
                } else {
                    fragmentTransaction.show(fragment4);
                }
                break;
        }
        // One commit applies the hides and the add or show together.
        fragmentTransaction.commit();

    }

    /**
     * 隐藏除indexnum以外的fragment
     */
    private void hideFragment(FragmentTransaction fragmentTransaction, int indexnum) {
        // A fragment is hidden only if it has been created and is not the target; fragments still
        // null are skipped.
        if (fragment1 != null && 1 != indexnum) {
            fragmentTransaction.hide(fragment1);
        }
        if (fragment2 != null && 2 != indexnum) {
            fragmentTransaction.hide(fragment2);
        }
        if (fragment3 != null && 3 != indexnum) {
            fragmentTransaction.hide(fragment3);
        }
        if (fragment4 != null && 4 != indexnum) {
            fragmentTransaction.hide(fragment4);
        }
    }

    /**
     * 底部栏目的重置
     */

    private void ResetTabsImg() {
        // Puts all four tabs back to their default icon and label colour; callers then highlight a
        // single tab.
        ib_num1.setImageResource(R.mipmap.home_icon_default);
        ib_num2.setImageResource(R.mipmap.bx_icon_default);
        ib_num3.setImageResource(R.mipmap.hz_icon_default);
        ib_num4.setImageResource(R.mipmap.me_icon_default);
        tv_num1.setTextColor(getResources().getColor(R.color.main_bottom_text_defaultcolor));
        tv_num2.setTextColor(getResources().getColor(R.color.main_bottom_text_defaultcolor));
        tv_num3.setTextColor(getResources().getColor(R.color.main_bottom_text_defaultcolor));
        tv_num4.setTextColor(getResources().getColor(R.color.main_bottom_text_defaultcolor));
    }


    /**
     * 获取位置相关的数据
     */
    //1、提供者选择：网络/GPS
    private String judgeProvider(LocationManager locationManager) {
        // getProviders(true) lists only enabled providers. Network is preferred over GPS, and null
        // means neither is enabled, which sends beginLocatioon to its else branch.
        List<String> prodiverlist = locationManager.getProviders(true);
        if (prodiverlist.contains(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        } else if (prodiverlist.contains(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        } else {
            LogUtil.i("11111", "没有可用的位置提供器");
            return null;
        }
    }

    //2、权限检测：
    public Location beginLocatioon() {
        Location location = null;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        provider = judgeProvider(locationManager);
        // With a provider but no location permission, the permission is asked for and null is
        // returned.
        if (provider != null) {
            // Permission counts as present if either fine or coarse location is granted. The
            // request asks for both with request code 1, which onRequestPermissionsResult matches.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                return location;
            }

            // getLastKnownLocation returns a cached fix, which may be null. No updates are
            // requested here, so a null result leads to the stored-coordinate fallback in the
            // handler.
            location = locationManager.getLastKnownLocation(provider);
        } else {
            // Permission is also requested here, when no provider is enabled.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                List<String> permissionList = new ArrayList<>();
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                ActivityCompat.requestPermissions(MainActivity.this, permissionList.toArray(new String[permissionList.size()]),1);
            }
        }
        // A non-null location comes back only when a provider is enabled, permission is granted
        // and a cached fix exists.
        return location;
    }
    //3、 申请权限回调：
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both requests in beginLocatioon use code 1; any other code is ignored.
        switch (requestCode) {
            case 1:
                if(grantResults.length>0) {
                    // Each granted entry schedules another location message. Results [GRANTED,
                    // GRANTED] schedule two lookups. [DENIED, GRANTED] show one toast naming the
                    // fine-location permission and schedule one lookup.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            String permission = permissions[i];
                            ToastUtil.showToast(context, permission + "权限被拒绝了");
                        }else{
                            mhandler.sendEmptyMessageDelayed(Handler_GetLocatioon, 1000);
                        }

                    }
                }

                break;
            default:break;
        }
    }

    //4、获取位置
    public String getAddress(final double latitude, final double longitude) {
        // The geocoder runs on its own thread, off the UI thread. The value returned below is
        // cityname as it stands when starting it, so a new city reaches the caller only through the
        // Runnable posted back to the handler, which also updates fragment1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The geocoder uses the device's default locale, so the locality name comes back
                // in that language.
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                //经纬度工具类
                try {
                    // getFromLocation blocks and returns at most one address here, so it runs on
                    // this worker thread. On an IOException the trace is printed and cityname
                    // stays unchanged.
                    List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addressList != null && addressList.size() > 0) {
                        final Address address = addressList.get(0);
                        // Posting to mhandler moves the write to cityname and the fragment call
                        // onto the handler's thread.
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //得到城市名称
                                cityname = address.getLocality();
                                if (fragment1 != null) {
                                    fragment1.setLacation(cityname);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
        return cityname;
    }

    /**
     * 获取下方的Banner的数据
     */
    private void getBottomBanner() {
        // The callback treats code 0 as success; any other code uses the cached JSON.
        new NetHelper(context).post("/WdInsurance/getBottonBanner.json", "", true, new NetCallBack(context) {
            @Override
            public void Response(int code, String errorMsg, String json, String response) {
                // A successful response is parsed and its raw JSON saved for later failures. If
                // the request fails and nothing is cached, bottomBannerBean keeps its previous
                // value, null on the first load, and setBottomBanner then shows the no-data
                // layout.
                if (code == 0) {
                    bottomBannerBean = new Gson().fromJson(json, BottomBannerBean.class);
                    SharedPreferenceUtils.setBottomBanner(context, json);
                } else {
                    //使用本地缓存：
                    String bottomBanner = SharedPreferenceUtils.getBottomBanner(context);
                    if (!TextUtils.isEmpty(bottomBanner)) {
                        //本地有缓存:
                        bottomBannerBean = new Gson().fromJson(bottomBanner, BottomBannerBean.class);
                    }
                }
                //动态设置底部栏目：
                setBottomBanner();
            }
        });
    }

    /**
     * 设置底部导航栏目
     */
    private void setBottomBanner() {
        // Tabs are rebuilt only from a non-null, non-empty list; otherwise the no-data overlay is
        // shown, and its refresh button calls getBottomBanner again.
        if (bottomBannerBean != null && bottomBannerBean.data != null && bottomBannerBean.data.size() != 0) {
            //隐藏无数据布局
            include_nodata.setVisibility(View.GONE);
            //隐藏底部栏目
            ll_pager_one.setVisibility(View.GONE);
            ll_pager_two.setVisibility(View.GONE);
            ll_pager_three.setVisibility(View.GONE);
            ll_pager_four.setVisibility(View.GONE);
            for (int i = 0; i < bottomBannerBean.data.size(); i++) {
                BottomBannerBean.BottomBannerItemBean itemBean = bottomBannerBean.data.get(i);
                switch (itemBean.position) {
                    case 1:
                        ll_pager_one.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(itemBean.title)){
                            // An empty title keeps the label text from the layout.
                            tv_num1.setText(itemBean.title);
                        }
                        break;
                    case 2:
                        ll_pager_two.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(itemBean.title)){
                            tv_num2.setText(itemBean.title);
                        }
                        // Only positions 2 and 3 store their url. For example, data [{position:3,
                        // title:"X", url:u}] shows only the third tab labelled X, saves u through
                        // setURL_THREE, and opens fragment3 below.
                        SharedPreferenceUtils.setURL_TWO(context, itemBean.url);
                        break;
                    case 3:
                        ll_pager_three.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(itemBean.title)){
                            tv_num3.setText(itemBean.title);
                        }
                        SharedPreferenceUtils.setURL_THREE(context, itemBean.url);
                        break;
                    case 4:
                        ll_pager_four.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(itemBean.title)){
                            tv_num4.setText(itemBean.title);
                        }
                        break;
                }
            }
            //重置fragment:
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (ll_pager_one.getVisibility() == View.VISIBLE) {
                if (fragment1 == null) {
                    fragment1 = Fragment1.newInstance();
                }
                // replace removes whatever fragments are in the container and puts this one in.
                // Fragments created here skip the reSetLoadState call that showFragment makes on
                // new instances.
                fragmentTransaction.replace(R.id.fl_container_MainActivity, fragment1);
                fragmentTransaction.commit();
            } else if (ll_pager_two.getVisibility() == View.VISIBLE) {
                if (fragment2 == null) {
                    fragment2 = Fragment2.newInstance();
                }
                fragmentTransaction.replace(R.id.fl_container_MainActivity, fragment2);
                fragmentTransaction.commit();
            } else if (ll_pager_three.getVisibility() == View.VISIBLE) {
                if (fragment3 == null) {
                    fragment3 = Fragment5.newInstance();
                }
                fragmentTransaction.replace(R.id.fl_container_MainActivity, fragment3);
                fragmentTransaction.commit();
            } else if (ll_pager_four.getVisibility() == View.VISIBLE) {
                if (fragment4 == null) {
                    fragment4 = Fragment4.newInstance();
                }
                fragmentTransaction.replace(R.id.fl_container_MainActivity, fragment4);
                fragmentTransaction.commit();
            }
        } else {
            //显示无数据布局
            include_nodata.setVisibility(View.VISIBLE);
        }
    }

}
