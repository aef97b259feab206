/*
 * Drives the user's "me" screen: a header with avatar and contact details, a paged strip of family
 * contact cards with indicator dots, and three containers of banner entries. It fetches the user
 * profile each time the fragment becomes visible, either on resume while not hidden or on being
 * unhidden. The parsed result goes into userDataBean, and setUserProfile2View redraws every
 * section from it, falling back to fixed placeholders for any section that is null. The views list
 * is shared by the two pager builders and initPoint, so a builder must reassign it before drawing
 * dots. Most click handlers start login when LoginUtil reports no login, and otherwise open
 * SetActivity, MessageActivity or H5Activity with a URL taken from the response.
 */
package com.talriro.wyb_android.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talriro.qisl.net.NetCallBack;
import com.talriro.qisl.net.NetHelper;
import com.talriro.qisl.utils.DensityUtils;
import com.talriro.qisl.utils.MyBitmapUtil;
import com.talriro.qisl.utils.NullUtils;
import com.talriro.qisl.utils.NumberFormatUtil;
import com.talriro.qisl.utils.ToastUtil;
import com.talriro.wyb_android.Activity.H5Activity;
import com.talriro.wyb_android.Activity.MessageActivity;
import com.talriro.wyb_android.Activity.SetActivity;
import com.talriro.wyb_android.Adapter.ViewPagerAdapter;
import com.talriro.wyb_android.Bean.BannerBean;
import com.talriro.wyb_android.Bean.ContactsListItemBean;
import com.talriro.wyb_android.Bean.UserDataBean;
import com.talriro.wyb_android.R;
import com.talriro.wyb_android.Utils.LoginUtil;

import java.util.ArrayList;

public class Fragment4 extends Fragment implements View.OnClickListener {

    /**
     * Set from getActivity() in onCreateView before anything is inflated. Inflaters, toasts and
     * image loading all use it.
     */
    private Context context;
    private LinearLayout ll_pointcontainer, ll_container1, ll_container2, ll_container3;
    private ViewPager mViewpager;
    private TextView tv_mobile_contact, tv_mobile_nocontact, tv_name, tv_gotorealname;
    private LinearLayout ll_contacts, ll_nocontacts;
    private ImageView iv_headview;
    /**
     * Pages of the contact ViewPager. Both pager builders replace it with a new list, and
     * initPoint reads its size to decide how many dots to draw.
     */
    private ArrayList<View> views;
    /**
     * Result of the last profile request, or null after a failed one. Click handlers read it when
     * they fire, so they use whatever the latest fetch stored.
     */
    private UserDataBean userDataBean;
    /**
     * Mirrors the last onHiddenChanged value. It starts false, so the first onResume always
     * fetches.
     */
    private boolean hidden;

    public static Fragment4 newInstance() {
        return new Fragment4();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.fragment_fragment4,container,false);
        // context must be set before initContactDefalutView, which builds its inflater from it.
        context=getActivity();
        initView(view);
        // Shows the single placeholder contact card until a profile arrives. The request itself is
        // sent from onResume, which runs after this.
        initContactDefalutView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the fragment is hidden no request is made. The unhide path in onHiddenChanged
        // fetches instead, so each return to view causes exactly one fetch.
        if (!hidden){
            getUserProfile();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The field is stored before the check so that a later onResume sees the current hidden
        // state.
        this.hidden=hidden;
        super.onHiddenChanged(hidden);
        if (!hidden){
            getUserProfile();
        }
    }

    /**
     * Registers this fragment as the click listener for the header icons and the fixed rows, then
     * caches the views that setUserProfile2View and the pager builders write to. It must run
     * before either pager builder, because they use mViewpager and ll_pointcontainer.
     */
    private void initView(View view) {
        //初始化view
        view.findViewById(R.id.iv_set_Fragment4).setOnClickListener(this);
        view.findViewById(R.id.iv_message_Fragment4).setOnClickListener(this);
        view.findViewById(R.id.rl_userdata_Fragment4).setOnClickListener(this);
        view.findViewById(R.id.rl_jkzh_Fragment4).setOnClickListener(this);
        view.findViewById(R.id.rl_wdyy_Fragment4).setOnClickListener(this);
        view.findViewById(R.id.rl_wdwz_Fragment4).setOnClickListener(this);
        view.findViewById(R.id.rl_wdtj_Fragment4).setOnClickListener(this);
        view.findViewById(R.id.rl_fwdd_Fragment4).setOnClickListener(this);
        view.findViewById(R.id.rl_spdd_Fragment4).setOnClickListener(this);
        view.findViewById(R.id.rl_jtlxr_Fragment4).setOnClickListener(this);
        iv_headview= (ImageView) view.findViewById(R.id.iv_headview_Fragment4);
        ll_contacts= (LinearLayout) view.findViewById(R.id.ll_contacts_Fragment4);
        ll_nocontacts= (LinearLayout) view.findViewById(R.id.ll_nocontacts_Fragment4);
        tv_name= (TextView) view.findViewById(R.id.tv_name_Fragment4);
        tv_mobile_contact= (TextView) view.findViewById(R.id.tv_mobile_contact_Fragment4);
        tv_mobile_nocontact= (TextView) view.findViewById(R.id.tv_mobile_nocontact_Fragment4);
        tv_gotorealname= (TextView) view.findViewById(R.id.tv_gotorealname_Fragment1);
        mViewpager= (ViewPager) view.findViewById(R.id.viewpager_Fragment4);
        ll_pointcontainer= (LinearLayout) view.findViewById(R.id.ll_pointcontainer_Fragment4);
        ll_container1= (LinearLayout) view.findViewById(R.id.ll_container1_Fragment4);
        ll_container2= (LinearLayout) view.findViewById(R.id.ll_container2_Fragment4);
        ll_container3= (LinearLayout) view.findViewById(R.id.ll_container3_Fragment4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The settings icon and the header area behave the same. When logged out they start
            // login. When logged in they open SetActivity only if a profile was loaded with a
            // non-empty realNameUrl, and otherwise the tap does nothing.
            case R.id.iv_set_Fragment4:
            case R.id.rl_userdata_Fragment4:
                if (!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }else {
                    if (userDataBean!=null&&userDataBean.userProfile!=null&&!TextUtils.isEmpty(userDataBean.userProfile.realNameUrl)){
                        startActivity(new Intent(getActivity(), SetActivity.class).putExtra("url",userDataBean.userProfile.realNameUrl));
                    }
                }
                break;
            // The message icon opens MessageActivity without any login check.
            case R.id.iv_message_Fragment4:
                startActivity(new Intent(getActivity(), MessageActivity.class).putExtra("type",MessageActivity.Type_Message));
                break;
            // These rows only prompt login when the user is logged out. When logged in, this
            // handler does nothing for them.
            case R.id.rl_jkzh_Fragment4:
            case R.id.rl_wdyy_Fragment4:
            case R.id.rl_wdwz_Fragment4:
            case R.id.rl_wdtj_Fragment4:
            case R.id.rl_fwdd_Fragment4:
            case R.id.rl_spdd_Fragment4:
            case R.id.rl_jtlxr_Fragment4:
                if (!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }
                break;

        }
    }

    //获取健康档案的结果设置数据到页面
    private void setUserProfile2View() {
        //首先设置个人信息相关
        if (userDataBean==null||userDataBean.userProfile==null){
            // No profile, whether because the request failed or the field was absent: show the
            // logged-out layout with the default avatar and the login/register prompt, and hide
            // the real-name entry.
            ll_contacts.setVisibility(View.GONE);
            ll_nocontacts.setVisibility(View.VISIBLE);
            iv_headview.setImageResource(R.mipmap.defult_me);
            tv_mobile_nocontact.setText("登录/注册");
            tv_gotorealname.setVisibility(View.GONE);

        }else {
            // Loads the avatar cropped to a circle, with defult_me as the fallback image.
            MyBitmapUtil.displayCircleImage(context,userDataBean.userProfile.fullImgUrl,iv_headview,R.mipmap.defult_me);

            // Only realNameStatus 1 shows the name-and-mobile block. Any other value shows the
            // mobile number alone together with the real-name prompt.
            if (1==userDataBean.userProfile.realNameStatus){
                ll_contacts.setVisibility(View.VISIBLE);
                ll_nocontacts.setVisibility(View.GONE);
                tv_name.setText(userDataBean.userProfile.userName);
                tv_mobile_contact.setText(userDataBean.userProfile.mobile);
            }else {
                ll_nocontacts.setVisibility(View.VISIBLE);
                ll_contacts.setVisibility(View.GONE);
                tv_mobile_nocontact.setText(userDataBean.userProfile.mobile);
                tv_gotorealname.setVisibility(View.VISIBLE);
            }
        }

        // Each section is checked on its own. For example, a response with a profile but no
        // contacts still fills the header, then shows a toast and the placeholder contact card.
        if (userDataBean==null||userDataBean.contacts==null||userDataBean.contacts.contactsList==null){
            //设置默认的家庭联系人
            ToastUtil.showToast(context,"健康档案加载失败");
            initContactDefalutView();
        }else {
            //配置联系人列表数据
            initContactsListData2View();
        }

        // An empty bannerList is treated like a null one: the user sees a toast and the fixed
        // entry layout.
        if (userDataBean==null||userDataBean.bannerList==null||userDataBean.bannerList.size()==0){
            //设置默认的排版
            ToastUtil.showToast(context,"健康账户数据加载失败");
            initDefalutVannerLIstView();
        }else {
            initVannerLIstData2View();
        }
    }

    /**
     * Rebuilds all three containers with fixed entries that carry no URLs. Each container is
     * cleared first, so repeated fetches replace the entries instead of adding more. Each entry
     * only prompts login when the user is logged out.
     */
    private void initDefalutVannerLIstView(){
        LayoutInflater inflater=LayoutInflater.from(context);
        //先配置第一块的banner
        ll_container1.removeAllViews();
        // Inflating with a null parent drops the layout params declared on the item root, so the
        // container's default params apply.
        View view1=inflater.inflate(R.layout.item_fragment4,null);
        TextView tv_additional= (TextView) view1.findViewById(R.id.tv_additional_item_fragment4);
        // The first container gets one item whose additional label is shown, while its image and
        // title stay as the layout defines them.
        tv_additional.setVisibility(View.VISIBLE);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }
            }
        });
        ll_container1.addView(view1);

        ll_container2.removeAllViews();
        // Exactly five entries. Index i from 0 to 4 picks the icon and title, so this order is the
        // order on screen.
        for (int i=0;i<5;i++){
            View view=inflater.inflate(R.layout.item_fragment4,null);
            ImageView iv_img= (ImageView) view.findViewById(R.id.iv_img_item_fragment4);
            TextView tv_title= (TextView) view.findViewById(R.id.tv_title_item_fragment4);
            switch (i){
                case 0:
                    iv_img.setImageResource(R.mipmap.me_icon_yy);
                    tv_title.setText("我的预约");
                    break;
                case 1:
                    iv_img.setImageResource(R.mipmap.me_icon_wz);
                    tv_title.setText("我的问诊");
                    break;
                case 2:
                    iv_img.setImageResource(R.mipmap.me_icon_tj);
                    tv_title.setText("我的体检");
                    break;
                case 3:
                    iv_img.setImageResource(R.mipmap.me_icon_dd);
                    tv_title.setText("服务订单");
                    break;
                case 4:
                    iv_img.setImageResource(R.mipmap.me_icon_spdd);
                    tv_title.setText("商品订单");
                    break;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginUtil.isLoginSuccess()){
                        LoginUtil.login(getActivity());
                    }
                }
            });
            ll_container2.addView(view);
        }

        // The third container holds a single family-contact entry with its additional label shown.
        ll_container3.removeAllViews();
        View view=inflater.inflate(R.layout.item_fragment4,null);
        ImageView iv_img= (ImageView) view.findViewById(R.id.iv_img_item_fragment4);
        iv_img.setImageResource(R.mipmap.me_icon_lxr);
        TextView tv_title= (TextView) view.findViewById(R.id.tv_title_item_fragment4);
        tv_title.setText("家庭联系人");
        view.findViewById(R.id.tv_additional_item_fragment4).setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }
            }
        });
        ll_container3.addView(view);

    }

    /**
     * bannerList is a list of groups. Group 0 fills ll_container1, group 1 fills ll_container2 and
     * group 2 fills ll_container3, and groups past index 2 are never shown. The caller guarantees
     * bannerList is non-null and non-empty, which is what makes get(0) valid.
     */
    private void initVannerLIstData2View() {
        LayoutInflater inflater=LayoutInflater.from(context);
        //先配置第一块的banner
        ll_container1.removeAllViews();
        final ArrayList<BannerBean> bannerBeans=userDataBean.bannerList.get(0);
        for (int i=0;i<bannerBeans.size();i++){
            View view=inflater.inflate(R.layout.item_fragment4,null);
            // Declared final so that each click listener captures the bean from its own iteration.
            final BannerBean bannerBean=bannerBeans.get(i);
            ImageView iv_img= (ImageView) view.findViewById(R.id.iv_img_item_fragment4);
            MyBitmapUtil.displayImage(context,bannerBean.img,iv_img);
            TextView tv_title= (TextView) view.findViewById(R.id.tv_title_item_fragment4);
            tv_title.setText(bannerBean.title);
            TextView tv_additional= (TextView) view.findViewById(R.id.tv_additional_item_fragment4);
            // The label is filled in only for non-empty text. Otherwise its visibility stays as
            // the layout defines it.
            if (!TextUtils.isEmpty(bannerBean.additional)){
                tv_additional.setVisibility(View.VISIBLE);
                tv_additional.setText(bannerBean.additional);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginUtil.isLoginSuccess()){
                        LoginUtil.login(getActivity());
                    }else {
                        // When logged in, an entry with an empty url does nothing on tap.
                        if (!TextUtils.isEmpty(bannerBean.url)){
                            startActivity(new Intent(getActivity(), H5Activity.class).putExtra("url",bannerBean.url));
                        }
                    }

                }
            });
            ll_container1.addView(view);
        }

        //再配置第二块的Banner
        ll_container2.removeAllViews();
        // A list with fewer groups leaves the rows it lacks empty.
        final ArrayList<BannerBean> bannerBeans2=userDataBean.bannerList.size()>1?userDataBean.bannerList.get(1):new ArrayList<BannerBean>();
        for (int i=0;i<bannerBeans2.size();i++){
            View view=inflater.inflate(R.layout.item_fragment4,null);
            final BannerBean bannerBean=bannerBeans2.get(i);
            ImageView iv_img= (ImageView) view.findViewById(R.id.iv_img_item_fragment4);
            MyBitmapUtil.displayImage(context,bannerBean.img,iv_img);
            TextView tv_title= (TextView) view.findViewById(R.id.tv_title_item_fragment4);
            tv_title.setText(bannerBean.title);
            TextView tv_additional= (TextView) view.findViewById(R.id.tv_additional_item_fragment4);
            if (!TextUtils.isEmpty(bannerBean.additional)){
                tv_additional.setVisibility(View.VISIBLE);
                tv_additional.setText(bannerBean.additional);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginUtil.isLoginSuccess()){
                        LoginUtil.login(getActivity());
                    }else {
                        if (!TextUtils.isEmpty(bannerBean.url)){
                            startActivity(new Intent(getActivity(), H5Activity.class).putExtra("url",bannerBean.url));
                        }
                    }

                }
            });
            ll_container2.addView(view);
        }

        //再配置第三块的Banner
        ll_container3.removeAllViews();
        // Same rule for the third container: for example, a bannerList of size 2 leaves
        // ll_container3 empty.
        final ArrayList<BannerBean> bannerBeans3=userDataBean.bannerList.size()>2?userDataBean.bannerList.get(2):new ArrayList<BannerBean>();
        for (int i=0;i<bannerBeans3.size();i++){
            View view=inflater.inflate(R.layout.item_fragment4,null);
            final BannerBean bannerBean=bannerBeans3.get(i);
            ImageView iv_img= (ImageView) view.findViewById(R.id.iv_img_item_fragment4);
            MyBitmapUtil.displayImage(context,bannerBean.img,iv_img);
            TextView tv_title= (TextView) view.findViewById(R.id.tv_title_item_fragment4);
            tv_title.setText(bannerBean.title);
            TextView tv_additional= (TextView) view.findViewById(R.id.tv_additional_item_fragment4);
            if (!TextUtils.isEmpty(bannerBean.additional)){
                tv_additional.setVisibility(View.VISIBLE);
                tv_additional.setText(bannerBean.additional);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginUtil.isLoginSuccess()){
                        LoginUtil.login(getActivity());
                    }else {
                        if (!TextUtils.isEmpty(bannerBean.url)){
                            startActivity(new Intent(getActivity(), H5Activity.class).putExtra("url",bannerBean.url));
                        }
                    }
                }
            });
            ll_container3.addView(view);
        }
    }

    //加载接口返回的健康档案列表
    private void initContactsListData2View() {
        // Builds one card per contact, appends the optional add card, then draws the dots and sets
        // a new adapter. The caller guarantees that contacts.contactsList is non-null.
        LayoutInflater inflater=LayoutInflater.from(context);
        // A fresh list, so that both the dots and the adapter see only this response's pages.
        views=new ArrayList<>();
        for (int i=0;i<userDataBean.contacts.contactsList.size();i++){
            View item_viewpager=inflater.inflate(R.layout.item_viewpager_fragment4,null);
            final ContactsListItemBean contactsListItemBean=userDataBean.contacts.contactsList.get(i);
            TextView tv_name= (TextView) item_viewpager.findViewById(R.id.tv_name_item_Fragment4);
            String sex;
            // patientSex 1 gives the male label, and every other value, including 0, gives the
            // female label.
            if (1==contactsListItemBean.patientSex){
                sex="男";
            }else {
                sex="女";
            }
            String name;
            // Without an age the text is name, a space and the sex label. With one, the age and
            // its unit are placed in between: a contact with age "30" and patientSex 1 reads as
            // the name followed by " 30岁 男".
            if (TextUtils.isEmpty(contactsListItemBean.age)){
                name= NullUtils.getNullDefaultString0(contactsListItemBean.patientName)+" "+sex;
            }else {
                name= NullUtils.getNullDefaultString0(contactsListItemBean.patientName)+" "+contactsListItemBean.age+"岁 "+sex;
            }
            tv_name.setText(name);
            ImageView iv_isdefault= (ImageView) item_viewpager.findViewById(R.id.iv_isdefault_item_Fragment4);
            if (contactsListItemBean.isDefault){
                iv_isdefault.setVisibility(View.VISIBLE);
            }else {
                iv_isdefault.setVisibility(View.GONE);
            }

            TextView tv_height= (TextView) item_viewpager.findViewById(R.id.tv_height_item_Fragment4);
            // A height of exactly 0 is shown as the "无" placeholder. Any other value is formatted
            // by NumberFormatUtil. Weight below follows the same rule.
            if (0d==contactsListItemBean.height){
                tv_height.setText("无");
            }else {
                tv_height.setText(NumberFormatUtil.numFormat(contactsListItemBean.height));
            }
            TextView tv_weight= (TextView) item_viewpager.findViewById(R.id.tv_weight_item_Fragment4);
            if (0d==contactsListItemBean.weight){
                tv_weight.setText("无");
            }else {
                tv_weight.setText(NumberFormatUtil.numFormat(contactsListItemBean.weight));
            }
            TextView tv_bloodType= (TextView) item_viewpager.findViewById(R.id.tv_bloodType_item_Fragment4);
            String bloodType;
            // Codes 1 to 4 map to A, B, O and AB, and code 5 maps to the unknown label. Any other
            // code, including 0, shows "无".
            switch (contactsListItemBean.bloodType){
                case 1:
                    bloodType="A";
                    break;
                case 2:
                    bloodType="B";
                    break;
                case 3:
                    bloodType="O";
                    break;
                case 4:
                    bloodType="AB";
                    break;
                case 5:
                    bloodType="不详";
                    break;
                default:
                    bloodType="无";
                    break;
            }

            tv_bloodType.setText(bloodType);
            // Tapping a card asks the server for that patient's record URL and opens it once the
            // request succeeds.
            item_viewpager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getHrecordUrl(contactsListItemBean.patientId);
                }
            });
            views.add(item_viewpager);
        }

        //增加一个添加联系人按钮
        if (1==userDataBean.contacts.addState){
            // The add card is appended only when addState is 1, so when present it is always the
            // last page. Its click reads addUrl from userDataBean at the time of the tap.
            View item_add_viewpager=inflater.inflate(R.layout.item_add_viewpager_fragment4,null);
            views.add(item_add_viewpager);
            item_add_viewpager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), H5Activity.class).putExtra("url",userDataBean.contacts.addUrl));
                }
            });
        }

        // Draws the dots for page 0 before the adapter is set, matching the setCurrentItem(0)
        // below.
        initPoint(0);

        // Earlier listeners are removed first. Otherwise every fetch would add one more listener,
        // and each page change would redraw the dots once per listener.
        mViewpager.clearOnPageChangeListeners();
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                initPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A new adapter is built on the new views list every time, replacing the previous pages.
        mViewpager.setAdapter(new ViewPagerAdapter(context,views));
        mViewpager.setCurrentItem(0);
    }

    //设置默认联系人列表
    private void initContactDefalutView() {
        // Shows a single add card that prompts login on tap when the user is logged out. It is
        // used both at view creation and when the response lacks contacts.
        LayoutInflater inflater=LayoutInflater.from(context);
        views=new ArrayList<>();
        View item_add_viewpager=inflater.inflate(R.layout.item_add_viewpager_fragment4,null);
        views.add(item_add_viewpager);
        item_add_viewpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }
            }
        });
        initPoint(0);
        mViewpager.setAdapter(new ViewPagerAdapter(context,views));
        mViewpager.setCurrentItem(0);
    }

    //针对点的选择
    private void initPoint(int selectposition) {
        // With no pages nothing is redrawn, which also avoids a modulo by zero. Otherwise all dots
        // are rebuilt: each page gets one 6dp square with a 4dp left margin, and the dot at
        // selectposition modulo the page count uses me_d_s while the rest use me_d_n. For example,
        // 3 pages and position 4 select dot 1.
        if (views.size()!=0){
            ll_pointcontainer.removeAllViews();
            for ( int i=0;i<views.size();i++){
                ImageView imageView=new ImageView(context);
                if (i==selectposition%views.size()){
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(DensityUtils.dipTopx(context,6), DensityUtils.dipTopx(context,6));
                    layoutParams.setMargins(DensityUtils.dipTopx(context,4),0,0,0);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setBackgroundResource(R.mipmap.me_d_s);
                }else {
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(DensityUtils.dipTopx(context,6), DensityUtils.dipTopx(context,6));
                    layoutParams.setMargins(DensityUtils.dipTopx(context,4),0,0,0);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setBackgroundResource(R.mipmap.me_d_n);
                }
                ll_pointcontainer.addView(imageView);
            }
        }
    }

    //获取个人信息
    private void getUserProfile(){
        // Asks the server for the profile. Success and failure both end in setUserProfile2View, so
        // the screen is always redrawn from the current state of userDataBean.
        new NetHelper(getActivity()).get("/WdInsurance/getUserProfile.json" , true, new NetCallBack(getActivity()) {

            @Override
            public void Response(int statusCode, String statusDesc, String data, String resoponse) {
                if (statusCode == 0) {
                    // The payload is parsed from data, not from the last argument. Fields missing
                    // from the JSON stay null, and setUserProfile2View checks each section for
                    // null separately.
                    userDataBean=new Gson().fromJson(data,UserDataBean.class);
                    setUserProfile2View();
                } else {
                    // With userDataBean null, setUserProfile2View takes every default branch,
                    // including both failure toasts.
                    userDataBean=null;
                    setUserProfile2View();
                    // After a failed request, a user LoginUtil considers logged in gets a token
                    // refresh, while anyone else sees a "not logged in" toast.
                    if (LoginUtil.isLoginSuccess()){
                        LoginUtil.refreshToken(context);
                    }else {
                        ToastUtil.showToast(context,"尚未登录");
                    }
                }
            }
        });
    }

    //获取健康档案链接并跳转
    private void getHrecordUrl(String patientId){
        // The patient id is sent under the key patientId.
        ArrayMap<String,String> map=new ArrayMap<>();
        map.put("patientId",patientId);
        new NetHelper(getActivity()).post("/WdInsurance/getHrecordUrl.json" ,map, true, new NetCallBack(getActivity()) {

            @Override
            public void Response(int statusCode, String statusDesc, String data, String response) {
                // On success data itself is the page URL. A non-zero status is ignored without
                // feedback.
                if (statusCode == 0) {
                    startActivity(new Intent(getActivity(), H5Activity.class).putExtra("url",data));
                }
            }
        });
    }
}
