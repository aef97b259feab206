/*
 * Shows a loan home screen built from one JSON payload: a looping image banner with page dots, a
 * loan limit card whose button changes with a status code, a scrolling notice ticker and a column
 * of product images. getEloanData fetches the payload on create and on each pull-to-refresh,
 * stores it in eloanBean and hands off to setData2View, which fills each section when its part of
 * the payload is present. mhandler advances the banner on its own, and both onPageSelected and
 * handleMessage re-queue it every 3 s. The loan button and some product images request a URL from
 * the server and open it in H5Activity.
 */
package com.talriro.wyb_android.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talriro.qisl.net.NetCallBack;
import com.talriro.qisl.net.NetHelper;
import com.talriro.qisl.utils.DensityUtils;
import com.talriro.qisl.utils.MyBitmapUtil;
import com.talriro.qisl.utils.ToastUtil;
import com.talriro.qisl.view.ScrollTextView;
import com.talriro.wyb_android.Adapter.CycleViewPagerAdapter;
import com.talriro.wyb_android.BaseActivity.BaseActivity;
import com.talriro.wyb_android.Bean.EloanBean;
import com.talriro.wyb_android.Bean.EloanItemBean;
import com.talriro.wyb_android.R;
import com.talriro.wyb_android.Utils.H5UrlUtil;
import com.talriro.wyb_android.Utils.LoginUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class EloanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The only message mhandler handles; each one advances the banner by one pager index.
     */
    private static final int Handler_Cut = 1;
    private ViewPager mViewPager;
    private LinearLayout ll_pointcontainer;
    /**
     * Banner page views, rebuilt by initPageView on every successful load that has banners.
     */
    private ArrayList<View> pagerViewsList;
    /**
     * Pager index of the current banner page, not a banner index. It starts at a multiple of the
     * banner count, onPageSelected updates it, and mhandler moves to position + 1.
     */
    private int position;
    /**
     * Last payload parsed from a successful load. A failed reload shows the no-data view but
     * leaves this value in place, so the loan button still acts on it.
     */
    private EloanBean eloanBean;
    private ImageView iv_nodata;
    private LinearLayout ll_hasdata;
    private Button btn_getmoney;
    /**
     * Set on the first pull-to-refresh and never cleared. After that, initNoticeData restyles the
     * ticker and starts it scrolling only when it was hidden.
     */
    private boolean hasRefreshed;
    private LinearLayout ll_notice;
    private ScrollTextView tv_notice;
    /**
     * Notice titles handed to the ticker; initNoticeData replaces it with a new list on each call.
     */
    private ArrayList<String> announcementList;
    private LinearLayout ll_loanProductcontainer;
    private TextView tv_title1_loanLimit;
    private TextView tv_title2_loanLimit;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eloan);
        initView();
        // The views must be bound by initView before this runs, since the network callback writes
        // into them.
        initData();
    }

    private void initData() {
        getEloanData();
    }

    private void initView() {
        findViewById(R.id.iv_back_EloanActivity).setOnClickListener(this);
        findViewById(R.id.tv_loanrecord_EloanActivity).setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_EloanActivity);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasRefreshed = true;
                getEloanData();
            }
        });
        ll_hasdata = (LinearLayout) findViewById(R.id.ll_hasdata_EloanActivity);
        iv_nodata = (ImageView) findViewById(R.id.iv_nodata_EloanActivity);
        mViewPager = (ViewPager) findViewById(R.id.view_pager_banner_EloanActivity);
        ll_pointcontainer = (LinearLayout) findViewById(R.id.ll_pointcontainer_EloanActivity);
        tv_title1_loanLimit = (TextView) findViewById(R.id.tv_title1_loanLimit_EloanActivity);
        tv_limit = (TextView) findViewById(R.id.tv_limit_EloanActivity);
        tv_title2_loanLimit = (TextView) findViewById(R.id.tv_title2_loanLimit_EloanActivity);
        btn_getmoney = (Button) findViewById(R.id.btn_getmoney_EloanActivity);
        btn_getmoney.setOnClickListener(this);
        ll_notice =  (LinearLayout) findViewById(R.id.ll_notice_EloanActivity);
        tv_notice = (ScrollTextView) findViewById(R.id.tv_notice_EloanActivity);
        ll_loanProductcontainer = (LinearLayout) findViewById(R.id.ll_loanProductcontainer_EloanActivity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_getmoney_EloanActivity:
                // Status 0 and 1 ask for a loan URL for productId. Status 2 asks for a repay URL
                // for loanOrderNo. Any other status, or no limit loaded yet, makes the button do
                // nothing.
                if (eloanBean == null || eloanBean.loanLimit == null || eloanBean.loanLimit.data == null) {
                    break;
                }
                switch (eloanBean.loanLimit.data.status) {
                    case 0:
                    case 1:
                        getloanUrl(eloanBean.loanLimit.data.productId);
                        break;
                    case 2:
                        getRepayUrl(eloanBean.loanLimit.data.loanOrderNo);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_loanrecord_EloanActivity:
                startActivity(new Intent(context, LoanListActivity.class));
                break;
            case R.id.iv_back_EloanActivity:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the screen from eloanBean. A null bean shows only the no-data image. Otherwise the
     * content block is shown and each section is filled only when its part of the payload is
     * non-null. The limit card, the notices and the products keep what they showed before when
     * their part is missing.
     */
    private void setData2View() {
        if (eloanBean == null) {
            showNoDataView();
        } else {
            //有结果
            ll_hasdata.setVisibility(View.VISIBLE);
            iv_nodata.setVisibility(View.GONE);
            //banner
            if (eloanBean.loanBanner != null && eloanBean.loanBanner.data.size() > 0) {
                //初始化pageViewList
                initPageView(eloanBean.loanBanner.data);
                //初始化底部标记
                initPoint(0);
                // 为mViewPager加载滑动事件监听器的处理方法
                mViewPager.clearOnPageChangeListeners();
                // Listeners are cleared first so each reload leaves exactly one listener on the
                // pager.
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    //滑动时调用
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    //完全停止位置调用
                    public void onPageSelected(int position) {
                        // Removing before sending keeps at most one advance pending, and a manual
                        // swipe restarts the 3 s wait from the newly selected page.
                        mhandler.removeMessages(Handler_Cut);
                        initPoint(position);
                        EloanActivity.this.position = position;
                        mhandler.sendEmptyMessageDelayed(Handler_Cut, 3000);
                    }

                    //滑动状态发生改变时调用
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                mViewPager.setAdapter(new CycleViewPagerAdapter(context, pagerViewsList));
                // 默认指定第一项
                position = pagerViewsList.size() * 100000;
                // The start index is a multiple of the banner count, so the modulo in initPoint
                // lights the first dot. With 3 banners, 3 * 100000 = 300000 and 300000 % 3 = 0.
                mViewPager.setCurrentItem(position);
            } else {
                //没有banner
                mViewPager.setBackgroundResource(R.mipmap.defult_shouye_1);
            }
            //借款额度
            if (eloanBean.loanLimit != null && eloanBean.loanLimit.data != null) {
                tv_title1_loanLimit.setText(eloanBean.loanLimit.data.title1);
                if (!TextUtils.isEmpty(eloanBean.loanLimit.data.limit)) {
                    tv_limit.setVisibility(View.VISIBLE);
                    tv_limit.setText(eloanBean.loanLimit.data.limit);
                }
                // The second title is hidden by default and shown only for status 0, so a status
                // change on refresh hides it again.
                tv_title2_loanLimit.setVisibility(View.GONE);
                // Status picks the button label here and the button action in onClick; any status
                // other than 0, 1 or 2 keeps the previous label.
                switch (eloanBean.loanLimit.data.status) {
                    case 0:
                        tv_title2_loanLimit.setVisibility(View.VISIBLE);
                        tv_title2_loanLimit.setText(eloanBean.loanLimit.data.title2);
                        btn_getmoney.setText("立即用钱");
                        break;
                    case 1:
                        btn_getmoney.setText("立即借款");
                        break;
                    case 2:
                        btn_getmoney.setText("立即还款");
                        break;
                    default:
                        break;
                }
            }
            //公告
            if (eloanBean.message != null) {
                initNoticeData();
            }
            //自营产品
            if (eloanBean.loanProduct != null) {
                initloanProductView();
            }
        }
    }

    /**
     * Rebuilds the product column from loanProduct.data, clearing old views first so a reload
     * replaces rather than appends. Each image is full width and 126 dp tall, with a 12 dp top
     * gap. Only items with additional == 1 get a click handler, which requests a URL through
     * getRepayUrl with the item id; other items only display.
     */
    private void initloanProductView() {
        ll_loanProductcontainer.removeAllViews();
        for (int i = 0; i < eloanBean.loanProduct.data.size(); i++) {
            final ImageView imageView = new ImageView(context);
            final EloanItemBean eloanItemBean = eloanBean.loanProduct.data.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipTopx(context, 126));
            params.setMargins(0, DensityUtils.dipTopx(context, 12), 0, 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            MyBitmapUtil.displayImage(context,eloanItemBean.img,imageView,R.mipmap.defult_shouye_5);
            switch (eloanItemBean.additional) {
                case 1://跳转调用接口获取授权url
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getRepayUrl(eloanItemBean.id);
                        }
                    });
                    break;
                default:
                    break;
            }
            ll_loanProductcontainer.addView(imageView);
        }
    }

    /**
     * Redraws the dot row with the dot for selectposition highlighted. selectposition is a pager
     * index, so it is reduced modulo the banner count: with 3 banners, page 300004 lights dot
     * 300004 % 3 = 1. The selected dot is 8 x 4 dp and the others are 4 x 4 dp, each with an 8 dp
     * left margin.
     */
    private void initPoint(int selectposition) {
        // This check keeps the modulo below from dividing by zero.
        if (eloanBean.loanBanner.data.size() == 0) {
            return;
        }
        ll_pointcontainer.removeAllViews();
        for (int i = 0; i < eloanBean.loanBanner.data.size(); i++) {
            ImageView ivPoint = new ImageView(context);
            if (i == selectposition % eloanBean.loanBanner.data.size()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dipTopx(context, 8), DensityUtils.dipTopx(context, 4));
                params.setMargins(DensityUtils.dipTopx(context, 8), 0, 0, 0);
                ivPoint.setLayoutParams(params);
                ivPoint.setBackgroundResource(R.mipmap.home_d_s);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dipTopx(context, 4), DensityUtils.dipTopx(context, 4));
                params.setMargins(DensityUtils.dipTopx(context, 8), 0, 0, 0);
                ivPoint.setLayoutParams(params);
                ivPoint.setBackgroundResource(R.mipmap.home_d_n);
            }
            ll_pointcontainer.addView(ivPoint);
        }
    }

    // 初始化CycleViewPagerList
    private void initPageView(ArrayList<EloanItemBean> data) {
        // A fresh list on each call means a reload drops the old pages.
        pagerViewsList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            final EloanItemBean eloanItemBean = data.get(i);
            ImageView imageView = new ImageView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            MyBitmapUtil.displayImage(context, eloanItemBean.img, imageView, R.mipmap.defult_shouye_1);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A signed-out user is sent to login instead. The banner link opens only when
                    // signed in, with its url passed through H5UrlUtil.JoinToken.
                    if (!LoginUtil.isLoginSuccess()) {
                        LoginUtil.login(EloanActivity.this);
                    } else {
                        startActivity(new Intent(context, H5Activity.class)
                                .putExtra("url", H5UrlUtil.JoinToken(eloanItemBean.url)));
                    }
                }
            });
            pagerViewsList.add(imageView);
        }
    }

    private void showNoDataView() {
        ll_hasdata.setVisibility(View.GONE);
        iv_nodata.setVisibility(View.VISIBLE);
    }

    private void initNoticeData() {
        announcementList = new ArrayList<String>();
        // The ticker is hidden when there are no notices. Otherwise every notice title goes into
        // the list in payload order.
        if (eloanBean.message.data == null || eloanBean.message.data.size() == 0) {
            ll_notice.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < eloanBean.message.data.size(); i++) {
                announcementList.add(eloanBean.message.data.get(i).title);
            }
            tv_notice.setTextList(announcementList);
            // Styling and startAutoScroll run on the first load, and on a refresh that brings the
            // first notices. Otherwise a refresh only swaps in the new titles through setTextList.
            if (!hasRefreshed || ll_notice.getVisibility() != View.VISIBLE) {
                ll_notice.setVisibility(View.VISIBLE);
                tv_notice.setText(14, 0, Color.parseColor("#606368"));
                tv_notice.setTextStillTime(5000);
                tv_notice.setAnimTime(300);
                tv_notice.startAutoScroll();
            }
            // The listener is set again on every load. A tap on any item opens MessageActivity
            // with the notice type, whatever its position.
            tv_notice.setOnItemClickListener(new ScrollTextView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    startActivity(new Intent(context, MessageActivity.class).putExtra("type", MessageActivity.Type_Notice));
                }
            });
        }
    }

    /**
     * Loads the screen payload. The callback stops the refresh spinner on both outcomes. On code 0
     * it parses the data string into eloanBean and redraws; on any other code it shows a toast and
     * the no-data view.
     */
    private void getEloanData() {
        new NetHelper(context)
                .get("/eloan/index.json", true, new NetCallBack(context) {
                    @Override
                    public void Response(int code, String msg, String data, String response) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (code == 0) {
                            eloanBean = new Gson().fromJson(data, EloanBean.class);
                            setData2View();
                        } else {
                            ToastUtil.showToast(context, "数据加载失败");
                            showNoDataView();
                        }
                    }
                });
    }

    /**
     * Asks the server for a loan URL and opens it in H5Activity. The productId key is left out of
     * the body when the id is null or empty, rather than sent blank. On code 0 the data string
     * itself is the URL.
     */
    private void getloanUrl(String productId) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(productId)) {
            map.put("productId", productId);
        }
        new NetHelper(context)
                .post("/eloan/getloanUrl.json", map, true, new NetCallBack(context) {
                    @Override
                    public void Response(int code, String msg, String data, String response) {
                        if (code == 0) {
                            startActivity(new Intent(context, H5Activity.class)
                                    .putExtra("url", data));
                        } else {
                            ToastUtil.showToast(context, "获取授权url失败");
                        }
                    }
                });
    }

    /**
     * Same flow as getloanUrl but for the repay endpoint. Product images with additional == 1 also
     * call it, passing the item id as loanOrderNo.
     */
    private void getRepayUrl(String loanOrderNo) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(loanOrderNo)) {
            map.put("loanOrderNo", loanOrderNo);
        }
        new NetHelper(context)
                .post("/eloan/getRepayUrl.json", map, true, new NetCallBack(context) {
                    @Override
                    public void Response(int code, String msg, String data, String response) {
                        if (code == 0) {
                            startActivity(new Intent(context, H5Activity.class)
                                    .putExtra("url", data));
                        } else {
                            ToastUtil.showToast(context, "获取授权url失败");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending advance message stops the banner loop from moving the pager after
        // the screen is gone.
        mhandler.removeMessages(Handler_Cut);
    }

    /**
     * Banner auto-advance loop. Each message moves one page and queues the next after 3 s.
     * onPageSelected also re-queues it; onDestroy stops it.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Handler_Cut:
                    mhandler.removeMessages(Handler_Cut);
                    // Moves one pager index forward; the remove before and the send after keep
                    // exactly one advance pending.
                    mViewPager.setCurrentItem(position + 1);
                    mhandler.sendEmptyMessageDelayed(Handler_Cut, 3000);
                    break;
                default:
                    break;
            }
        }
    };
}
