/*
 * Builds the home screen from one server index response. On view creation and on each
 * pull-to-refresh it fetches the index, parses it with Gson into indexBean, and setData2View fills
 * or hides each section: banner, service grid, notice ticker, activity image, insurance list,
 * clinic, and the outpatient and welfare tiles. The banner loops over a large virtual page index.
 * Each page selection records that index, redraws the dots and, while more than one banner item
 * exists, queues an advance on a Handler every 3000 ms. Every tile click passes the same gate: a
 * user who is not logged in is sent to login, otherwise the item's URL opens in H5Activity and a
 * visit record keyed by section tag and item id is posted.
 */
package com.talriro.wyb_android.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talriro.qisl.net.NetCallBack;
import com.talriro.qisl.net.NetHelper;
import com.talriro.qisl.utils.DensityUtils;
import com.talriro.qisl.utils.MyBitmapUtil;
import com.talriro.qisl.utils.ToastUtil;
import com.talriro.qisl.view.ScrollTextView;
import com.talriro.wyb_android.Activity.H5Activity;
import com.talriro.wyb_android.Activity.MessageActivity;
import com.talriro.wyb_android.Adapter.CycleViewPagerAdapter;
import com.talriro.wyb_android.Adapter.RecyclerViewAdapter;
import com.talriro.wyb_android.Adapter.RecyclerViewAdapter_F1;
import com.talriro.wyb_android.Bean.IndexBean;
import com.talriro.wyb_android.Bean.IndexItemItemBean;
import com.talriro.wyb_android.Config.Config;
import com.talriro.wyb_android.R;
import com.talriro.wyb_android.Utils.LoginUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One onClick dispatches by view id for every fixed tile registered in initView. Banner pages,
 * grid cells, insurance items and notices have their own listeners.
 */
public class Fragment1 extends Fragment implements View.OnClickListener{

    private SwipeRefreshLayout mswipeRefreshLayout;
    private ScrollView mScrollView;
    /**
     * The host activity, stored in onCreateView and used to build views, load images and create
     * requests.
     */
    private Context context;
    private TextView tv_lacation;
    private RecyclerView recycler;
    private RecyclerViewAdapter_F1 recyclerAdapter;
    /**
     * Backing list shared with recyclerAdapter. setData2View replaces its contents in place, so
     * the same adapter is notified instead of being rebuilt.
     */
    private ArrayList<IndexItemItemBean> recyclerdatas;
    private ViewPager mViewPager;
    private LinearLayout ll_pointcontainer,ll_notice;
    private ScrollTextView tv_notice;
    //自动轮播的handler
    private Handler mhandler = new Handler() {
        // Each Handler_Cut message steps the banner from the field position, which onPageSelected
        // keeps current, so the automatic step always starts from the page the user last reached.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Handler_Cut:
                    // 设置当前界面
                    mhandler.removeMessages(Handler_Cut);
                    mViewPager.setCurrentItem(position + 1);
                    // 递归制造无限轮播
                    mhandler.sendEmptyMessageDelayed(Handler_Cut, 3000);
                    break;
            }

        }
    };
    /**
     * Message code for the banner auto-advance, used by mhandler, onPageSelected and
     * onDestroyView.
     */
    private static final int Handler_Cut = 1;
    /**
     * Banner page views built by initPageView and handed to CycleViewPagerAdapter. A new list is
     * built on each load.
     */
    private ArrayList<View> viewsList;
    /**
     * Notice titles passed to tv_notice. The list is created once and refilled in place on later
     * loads.
     */
    private ArrayList<String> announcementList;
    /**
     * Virtual index of the current banner page. It starts at viewsList.size() * 100000 and grows
     * by one per auto-advance, so the dot index is taken modulo the item count.
     */
    private int position;
    /**
     * Number of banner items in the last response, not the number of pages. With 2 items viewsList
     * holds 4 views but bannerSize stays 2. Auto-advance runs only while it exceeds 1.
     */
    private int bannerSize;

    private RelativeLayout rl_bx_title;
    private LinearLayout ll_bx_content;
    private TextView tv_title_bx;
    private RecyclerView recycleview;
    /**
     * Insurance items for the horizontal list. A new list replaces it on each load, and the item
     * click listener reads the field at click time.
     */
    private ArrayList<IndexItemItemBean> datas;


    /**
     * The header and body of the outpatient block are shown and hidden together, and so are those
     * of the welfare block. Each block has two fixed tiles made of a title, a remark and an image.
     */
    private View ll_title_appoutpatient, ll_content_appoutpatient, ll_title_appwelfare, ll_content_appwelfare;
    private TextView tv_title_appoutpatient, tv_title1_appoutpatient, tv_remark1_appoutpatient;
    private TextView tv_title2_appoutpatient, tv_remark2_appoutpatient;
    private TextView tv_title_appwelfare, tv_title1_appwelfare, tv_remark1_appwelfare;
    private TextView tv_title2_appwelfare, tv_remark2_appwelfare;
    private ImageView iv_img1_appoutpatient, iv_img2_appoutpatient, iv_img1_appwelfare, iv_img2_appwelfare;
    private ImageView iv_1,iv_2,iv_3,iv_4,iv_5,iv_6,iv_7,iv_8;
    private TextView tv_1,tv_2,tv_3,tv_4,tv_5,tv_6,tv_7,tv_8;
    private View ll_defaul_appbiz;
    private ImageView iv_appactivity,iv_appclinic;
    private TextView tv_appclinic_title;


    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static Fragment1 newInstance() {
        return new Fragment1();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment1, container, false);
        context = getActivity();
        // initView runs before initData so every view field is assigned before the request's
        // callback can bind data into it.
        initView(view);
        initData();
        return view;
    }


    private void initView(View view){
        mScrollView = (ScrollView)view.findViewById(R.id.ScrollView_Fragment1);
        mswipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.SwipeRefreshLayout_Fragment1);
        mswipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mswipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        mswipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the same request with a progress tip. The callback clears
                // the spinner whatever the result.
                getWdInsuranceData("刷新中...");
            }
        });
        view.findViewById(R.id.iv_message_Fragment1).setOnClickListener(this);
        ll_defaul_appbiz = view.findViewById(R.id.ll_defaul_appbiz_Fragment1);
        ll_defaul_appbiz.setOnClickListener(this);
        recycler = (RecyclerView)view.findViewById(R.id.recycler_Fragment1);
        // Four cells per row for the service grid.
        recycler.setLayoutManager(new GridLayoutManager(context,4));
        recyclerdatas = new ArrayList<IndexItemItemBean>();
        recyclerAdapter = new RecyclerViewAdapter_F1(context,recyclerdatas);
        recycler.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClickListener(new RecyclerViewAdapter_F1.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only logged-in users navigate; otherwise login is launched and the tap goes no
                // further. The URL comes from recyclerdatas, which mirrors indexBean.appbiz.data
                // as of the last load, and the visit key is "appbiz tag_item id".
                if(!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }else {
                    if(indexBean!=null&&indexBean.appbiz!=null&&indexBean.appbiz.data!=null) {
                        startActivity(new Intent(getActivity(), H5Activity.class)
                                .putExtra("url", recyclerdatas.get(position).url));
                        //统计访问次数
                        setVisitTimes(indexBean.appbiz.tag + "_" + recyclerdatas.get(position).id);
                    }else {
                        ToastUtil.showToast(getActivity(),"资源加载失败");
                    }
                }
            }
        });
        mViewPager = (ViewPager)view.findViewById(R.id.view_pager_banner_Fragment1);
        ll_pointcontainer = (LinearLayout)view.findViewById(R.id.ll_pointcontainer_Fragment1);
        ll_notice = (LinearLayout)view.findViewById(R.id.ll_notice_Fragment1);
        tv_notice = (ScrollTextView)view.findViewById(R.id.tv_notice_Fragment1);

        rl_bx_title = (RelativeLayout)view.findViewById(R.id.rl_bx_title_Fragment1);
        // The insurance header is itself clickable and opens insurance.url (see onClick).
        rl_bx_title.setOnClickListener(this);
        ll_bx_content = (LinearLayout)view.findViewById(R.id.ll_bx_content_Fragment1);
        tv_title_bx = (TextView)view.findViewById(R.id.tv_title_bx_Fragment1);

        tv_appclinic_title = (TextView)view.findViewById(R.id.tv_appclinic_title_Fragment1);
        iv_appactivity = (ImageView)view.findViewById(R.id.iv_appactivity_Fragment1);
        iv_appactivity.setOnClickListener(this);
        recycleview = (RecyclerView)view.findViewById(R.id.recycleview_Fragment1);
        iv_appclinic = (ImageView)view.findViewById(R.id.iv_appclinic_Fragment1);
        iv_appclinic.setOnClickListener(this);
        ll_title_appoutpatient = view.findViewById(R.id.ll_title_appoutpatient_Fragment1);
        ll_content_appoutpatient = view.findViewById(R.id.ll_content_appoutpatient_Fragment1);
        view.findViewById(R.id.ll_1_appoutpatient_Fragment1).setOnClickListener(this);
        tv_title_appoutpatient = (TextView)view.findViewById(R.id.tv_title_appoutpatient_Fragment1);
        tv_title1_appoutpatient = (TextView) view.findViewById(R.id.tv_title1_appoutpatient_Fragment1);
        tv_remark1_appoutpatient = (TextView) view.findViewById(R.id.tv_remark1_appoutpatient_Fragment1);
        iv_img1_appoutpatient = (ImageView) view.findViewById(R.id.iv_img1_appoutpatient_Fragment1);
        view.findViewById(R.id.ll_2_appoutpatient_Fragment1).setOnClickListener(this);
        tv_title2_appoutpatient = (TextView) view.findViewById(R.id.tv_title2_appoutpatient_Fragment1);
        tv_remark2_appoutpatient = (TextView) view.findViewById(R.id.tv_remark2_appoutpatient_Fragment1);
        iv_img2_appoutpatient = (ImageView) view.findViewById(R.id.iv_img2_appoutpatient_Fragment1);
        ll_title_appwelfare = view.findViewById(R.id.ll_title_appwelfare_Fragment1);
        ll_content_appwelfare = view.findViewById(R.id.ll_content_appwelfare_Fragment1);
        view.findViewById(R.id.ll_1_appwelfare_Fragment1).setOnClickListener(this);
        tv_title_appwelfare = (TextView)view.findViewById(R.id.tv_title_appwelfare_Fragment1);
        tv_title1_appwelfare = (TextView) view.findViewById(R.id.tv_title1_appwelfare_Fragment1);
        tv_remark1_appwelfare = (TextView) view.findViewById(R.id.tv_remark1_appwelfare_Fragment1);
        iv_img1_appwelfare = (ImageView) view.findViewById(R.id.iv_img1_appwelfare_Fragment1);
        view.findViewById(R.id.ll_2_appwelfare_Fragment1).setOnClickListener(this);
        tv_title2_appwelfare = (TextView) view.findViewById(R.id.tv_title2_appwelfare_Fragment1);
        tv_remark2_appwelfare = (TextView) view.findViewById(R.id.tv_remark2_appwelfare_Fragment1);
        iv_img2_appwelfare = (ImageView) view.findViewById(R.id.iv_img2_appwelfare_Fragment1);

        tv_lacation = (TextView)view.findViewById(R.id.tv_lacation_Fragment1);


    }

    private void initData(){
        // The first load passes an empty tip, unlike the refresh path.
        getWdInsuranceData("");
    }

    //获取首页信息
    private void getWdInsuranceData(String tips){
        // Fetches the index JSON. On code 0 the data payload is parsed into indexBean; on any
        // other code indexBean is cleared. Either way setData2View runs, so a failed refresh
        // resets each section to its hidden or placeholder state instead of leaving stale content.
        new NetHelper(getActivity()).get("/WdInsurance/index.json", true, tips, new NetCallBack(getActivity()) {
            @Override
            public void Response(int code, String msg, String data, String response) {
                // The spinner is stopped before branching so it ends on both success and failure.
                mswipeRefreshLayout.setRefreshing(false);
                if(code == 0){
                    indexBean = new Gson().fromJson(data,IndexBean.class);
                    setData2View();
                }else{
                    ToastUtil.showToast(getActivity(),"数据加载失败");
                    indexBean = null;
                    setData2View();
                }
            }
        });
    }

    private IndexBean indexBean;
    private void setData2View(){
        // Each section below checks indexBean for null on its own, so a null response falls
        // through to every section's fallback.
        if(indexBean == null)
            ToastUtil.showToast(getActivity(),"资源加载失败");
        //首页图banner
        if(indexBean!=null&&indexBean.apptop!=null) {
            // A transparent background lets the loaded pages show through. Without banner data the
            // pager shows the default banner image instead.
            mViewPager.setBackgroundResource(R.color.transparent);
            initPageView(indexBean.apptop.data);
            //点的初始化显示界面
            initPoint(0);
            // setData2View runs on every refresh, so old listeners are cleared first; otherwise
            // each load would add another listener that resets the timer.
            mViewPager.clearOnPageChangeListeners();
            // The listener is attached before the adapter and setCurrentItem. That way the jump to
            // the start index below reaches onPageSelected, which records position and queues the
            // first auto-advance. Only this listener and handleMessage send Handler_Cut.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    //1.点的标准切换
                    if(bannerSize>1) {
                        // Example with 2 items: page 400003 gives 400003 % 2 = 1, so the second
                        // dot is lit. The parameter shadows the field, hence
                        // Fragment1.this.position for the store.
                        initPoint(position);
                        //2.记录当前位置
                        Fragment1.this.position = position;
                        //3.重新发送handler
                        mhandler.removeMessages(Handler_Cut);
                        // Restarting the 3000 ms delay on every selection gives a manual swipe a
                        // full interval before the next automatic step.
                        mhandler.sendEmptyMessageDelayed(Handler_Cut, 3000);
                    }

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mViewPager.setAdapter(new CycleViewPagerAdapter(context, viewsList));
            if(bannerSize>1) {
                // 起始位置取viewsList大小的整数倍，放在中间是为了防止刚进界面就要向前滑动
                position = viewsList.size() * 100000;
                // Example: 3 items give 3 views, so the start is 300000, and 300000 % 3 = 0
                // matches the first dot drawn by initPoint(0). 2 items give 4 views and a start of
                // 400000, which is also 0 modulo 2. A single item keeps index 0 and never
                // auto-advances.
                mViewPager.setCurrentItem(position);//设置开始位置


            }
        }else {
            mViewPager.setBackgroundResource(R.mipmap.defult_shouye_1);
        }

        // The grid appears only when appbiz is present. Otherwise the placeholder view is shown,
        // and tapping it only triggers login.
        if(indexBean!=null&&indexBean.appbiz!=null){
            ll_defaul_appbiz.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            recyclerdatas.clear();
            // Refilling the list the adapter already holds keeps the two in step;
            // notifyDataSetChanged then redraws every cell.
            recyclerdatas.addAll(indexBean.appbiz.data);
            recyclerAdapter.notifyDataSetChanged();
        }else {
            recycler.setVisibility(View.GONE);
            ll_defaul_appbiz.setVisibility(View.VISIBLE);
        }

        //首页公告
        if(indexBean!=null&&indexBean.message!=null)
        initNoticeData();
        else {
            // Without a message section the ticker is hidden. initNoticeData also hides it when
            // the list is empty.
            ll_notice.setVisibility(View.GONE);
        }

        //活动
        if(indexBean!=null&&indexBean.appactivity!=null&&indexBean.appactivity.data!=null&&indexBean.appactivity.data.size()>0) {
            // Only the first activity item is shown, and onClick opens that same item.
            iv_appactivity.setVisibility(View.VISIBLE);
            MyBitmapUtil.displayImage(context,indexBean.appactivity.data.get(0).getImg(),iv_appactivity,R.mipmap.defult_shouye_3);
        }
        else {
            iv_appactivity.setVisibility(View.GONE);
        }

        //保险
        if(indexBean!=null&&indexBean.insurance!=null&&indexBean.insurance.data!=null&&indexBean.insurance.data.size()>0){
            rl_bx_title.setVisibility(View.VISIBLE);
            ll_bx_content.setVisibility(View.VISIBLE);
            // The header text is replaced only when the response gives a non-empty title;
            // otherwise the text already on screen stays.
            if(!TextUtils.isEmpty(indexBean.insurance.title))
            tv_title_bx.setText(indexBean.insurance.title);
            initRecycleViewAdapter();
        }else {
            rl_bx_title.setVisibility(View.GONE);
            ll_bx_content.setVisibility(View.GONE);
        }

        //门诊
        if(indexBean!=null&&indexBean.appclinic!=null) {
            // Only the first clinic item is used, both for this image and for the click in
            // onClick.
            if(!TextUtils.isEmpty(indexBean.appclinic.title))
                tv_appclinic_title.setText(indexBean.appclinic.title);
            MyBitmapUtil.displayImage(context, indexBean.appclinic.data.get(0).getImg(), iv_appclinic, R.mipmap.defult_shouye_3);
        }

        //门诊福利
        if(indexBean!=null&&indexBean.appoutpatient!=null) {
            // The outpatient and welfare blocks each show data indexes 0 and 1. These match the
            // two fixed tiles and their onClick cases.
            ll_title_appoutpatient.setVisibility(View.VISIBLE);
            ll_content_appoutpatient.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(indexBean.appoutpatient.title))
                tv_title_appoutpatient.setText(indexBean.appoutpatient.title);
            tv_title1_appoutpatient.setText(indexBean.appoutpatient.data.get(0).getTitle());
            tv_remark1_appoutpatient.setText(indexBean.appoutpatient.data.get(0).getRemark());
            MyBitmapUtil.displayImage(context,indexBean.appoutpatient.data.get(0).getImg(),iv_img1_appoutpatient,R.mipmap.defult_shouye_6);
            tv_title2_appoutpatient.setText(indexBean.appoutpatient.data.get(1).getTitle());
            tv_remark2_appoutpatient.setText(indexBean.appoutpatient.data.get(1).getRemark());
            MyBitmapUtil.displayImage(context,indexBean.appoutpatient.data.get(1).getImg(),iv_img2_appoutpatient,R.mipmap.defult_shouye_6);
        }else {
            ll_title_appoutpatient.setVisibility(View.GONE);
            ll_content_appoutpatient.setVisibility(View.GONE);
        }
        //项目福利
        if(indexBean!=null&&indexBean.appwelfare!=null) {
            ll_title_appwelfare.setVisibility(View.VISIBLE);
            ll_content_appwelfare.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(indexBean.appwelfare.title))
                tv_title_appwelfare.setText(indexBean.appwelfare.title);
            tv_title1_appwelfare.setText(indexBean.appwelfare.data.get(0).getTitle());
            tv_remark1_appwelfare.setText(indexBean.appwelfare.data.get(0).getRemark());
            MyBitmapUtil.displayImage(context,indexBean.appwelfare.data.get(0).getImg(),iv_img1_appwelfare,R.mipmap.defult_shouye_6);
            tv_title2_appwelfare.setText(indexBean.appwelfare.data.get(1).getTitle());
            tv_remark2_appwelfare.setText(indexBean.appwelfare.data.get(1).getRemark());
            MyBitmapUtil.displayImage(context, indexBean.appwelfare.data.get(1).getImg(), iv_img2_appwelfare,R.mipmap.defult_shouye_6);
        }else {
            ll_title_appwelfare.setVisibility(View.GONE);
            ll_content_appwelfare.setVisibility(View.GONE);
        }

        // Section visibility and content change with each load, so the page is scrolled back to
        // the top afterwards.
        mScrollView.scrollTo(0,0);

    }

    //初始化保险RecycleView
    private void initRecycleViewAdapter(){
        // A fresh list and adapter are built from insurance.data on each call instead of being
        // updated in place, and the click listener reads the new datas at click time.
        datas = new ArrayList<IndexItemItemBean>();
        datas.addAll(indexBean.insurance.data);
        final RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(context, datas);
        // Horizontal, non-reversed list.
        recycleview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recycleview.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.setOnItemClickListener(new RecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }else {
                    IndexItemItemBean indexItemItemBean = datas.get(position);
                    startActivity(new Intent(getActivity(), H5Activity.class)
                            .putExtra("url", indexItemItemBean.url));
                    //统计访问次数
                    setVisitTimes(indexBean.insurance.tag + "_" + indexItemItemBean.id);
                }
            }
        });

        // The divider drawable is prepared on each call; the guard below decides whether it is
        // attached.
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_recycler_f1));

        // The list keeps one divider across loads.
        if (recycleview.getItemDecorationCount() == 0) {
            recycleview.addItemDecoration(divider);
        }
    }


    /**
     * All cases except the message icon check login first. Visit records use "tag_id", so tag "x"
     * with id 5 gives "x_5". The insurance header records its tag alone.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_message_Fragment1://首页消息图标
                // The message icon opens MessageActivity without a login check.
                startActivity(new Intent(getActivity(),MessageActivity.class).putExtra("type",MessageActivity.Type_Message));
                break;
            case R.id.ll_defaul_appbiz_Fragment1://默认里面点击
                // The placeholder grid only triggers login. For a logged-in user a tap does
                // nothing until appbiz data arrives.
                if(!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }
                break;
            case R.id.iv_appactivity_Fragment1://活动图片
                if(!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }else {
                    if(indexBean!=null&&indexBean.appactivity!=null) {
                        // Uses data.get(0), the same item setData2View displayed.
                        startActivity(new Intent(getActivity(), H5Activity.class)
                                .putExtra("url", indexBean.appactivity.data.get(0).url));
                        //统计访问次数
                        setVisitTimes(indexBean.appactivity.tag + "_" + indexBean.appactivity.data.get(0).id);
                    }else {
                        ToastUtil.showToast(getActivity(),"资源加载失败");
                    }
                }
                break;
            case R.id.iv_appclinic_Fragment1://门诊图
                if(!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }else {
                    if(indexBean!=null&&indexBean.appclinic!=null) {
                        startActivity(new Intent(getActivity(), H5Activity.class)
                                .putExtra("url", indexBean.appclinic.data.get(0).url));
                        //统计访问次数
                        setVisitTimes(indexBean.appclinic.tag + "_" + indexBean.appclinic.data.get(0).id);
                    }else {
                        ToastUtil.showToast(getActivity(),"资源加载失败");
                    }

                }
                break;
            // The two outpatient tiles map to data indexes 0 and 1, in order.
            case R.id.ll_1_appoutpatient_Fragment1:
                if(!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }else {
                    if(indexBean!=null&&indexBean.appoutpatient!=null) {
                        startActivity(new Intent(getActivity(), H5Activity.class)
                                .putExtra("url", indexBean.appoutpatient.data.get(0).url));
                        //统计访问次数
                        setVisitTimes(indexBean.appoutpatient.tag + "_" + indexBean.appoutpatient.data.get(0).id);
                    }else {
                        ToastUtil.showToast(getActivity(),"资源加载失败");
                    }

                }
                break;
            case R.id.ll_2_appoutpatient_Fragment1:
                if(!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }else {
                    if(indexBean!=null&&indexBean.appoutpatient!=null) {
                        startActivity(new Intent(getActivity(), H5Activity.class)
                                .putExtra("url", indexBean.appoutpatient.data.get(1).url));
                        //统计访问次数
                        setVisitTimes(indexBean.appoutpatient.tag + "_" + indexBean.appoutpatient.data.get(1).id);
                    }else {
                        ToastUtil.showToast(getActivity(),"资源加载失败");
                    }
                }
                break;
            // The two welfare tiles follow the same pattern, with indexes 0 and 1.
            case R.id.ll_1_appwelfare_Fragment1:
                if(!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }else {
                    if(indexBean!=null&&indexBean.appwelfare!=null) {
                        startActivity(new Intent(getActivity(), H5Activity.class)
                                .putExtra("url", indexBean.appwelfare.data.get(0).url));
                        //统计访问次数
                        setVisitTimes(indexBean.appwelfare.tag + "_" + indexBean.appwelfare.data.get(0).id);
                    }else {
                        ToastUtil.showToast(getActivity(),"资源加载失败");
                    }
                }
                break;
            case R.id.ll_2_appwelfare_Fragment1:
                if(!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }else {
                    if(indexBean!=null&&indexBean.appwelfare!=null) {
                        startActivity(new Intent(getActivity(), H5Activity.class)
                                .putExtra("url", indexBean.appwelfare.data.get(1).url));
                        //统计访问次数
                        setVisitTimes(indexBean.appwelfare.tag + "_" + indexBean.appwelfare.data.get(1).id);
                    }else {
                        ToastUtil.showToast(getActivity(),"资源加载失败");
                    }
                }
                break;
            case R.id.rl_bx_title_Fragment1:
                if(!LoginUtil.isLoginSuccess()){
                    LoginUtil.login(getActivity());
                }else {
                    // The header opens insurance.url only when it is non-empty. With no URL the
                    // tap does nothing and no visit is recorded.
                    if(indexBean!=null&&indexBean.insurance!=null
                            &&!TextUtils.isEmpty(indexBean.insurance.url)){
                        startActivity(new Intent(getActivity(), H5Activity.class)
                                .putExtra("url", indexBean.insurance.url));
                        //统计访问次数
                        setVisitTimes(indexBean.insurance.tag);
                    }

                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner's auto-scroll stops with its view; a new view starts it again.
        mhandler.removeMessages(Handler_Cut);
    }

    //定位
    public void setLacation(String lacationname){
        // tv_lacation is assigned in onCreateView, so this must not be called before the view
        // exists.
        tv_lacation.setText(lacationname);
    }

    /**
     * 初始化广告页显示界面
     *
     */
    private void initPageView(ArrayList<IndexItemItemBean> data) {


        // A single item gives one page. Two items are duplicated into four pages. Three or more
        // give one page each. Each page's click opens its own item's URL after the login gate and
        // records "apptop tag_item id".
        viewsList = new ArrayList<View>();
        bannerSize = data.size();
        if(bannerSize==1){
            // The final local ties this page's listener to its own item.
            final IndexItemItemBean itemBean = data.get(0);
            ImageView imageView = new ImageView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);//注意宽高和布局的设置
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            MyBitmapUtil.displayImage(context,itemBean.img,imageView,R.mipmap.defult_shouye_1);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!LoginUtil.isLoginSuccess()){
                        LoginUtil.login(getActivity());
                    }else if(indexBean!=null&&indexBean.apptop!=null) {
                        startActivity(new Intent(context, H5Activity.class)
                                .putExtra("url", itemBean.url));
                        //统计访问次数
                        setVisitTimes(indexBean.apptop.tag + "_" + itemBean.getId());
                    }else {
                        ToastUtil.showToast(getActivity(),"资源加载失败");
                    }
                }
            });
            viewsList.add(imageView);

        }
        else if(bannerSize==2){

            // Example: with items A and B, i runs from 0 to 3 and i % 2 picks A, B, A, B.
            for (int i = 0; i < data.size()*2; i++) {
                final IndexItemItemBean itemBean = data.get(i%data.size());
                ImageView imageView = new ImageView(context);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);//注意宽高和布局的设置
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                MyBitmapUtil.displayImage(context,itemBean.img,imageView,R.mipmap.defult_shouye_1);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!LoginUtil.isLoginSuccess()){
                            LoginUtil.login(getActivity());
                        }else if(indexBean!=null&&indexBean.apptop!=null) {
                            startActivity(new Intent(context, H5Activity.class)
                                    .putExtra("url", itemBean.url));
                            //统计访问次数
                            setVisitTimes(indexBean.apptop.tag + "_" + itemBean.getId());
                        }else {
                            ToastUtil.showToast(getActivity(),"资源加载失败");
                        }
                    }
                });
                viewsList.add(imageView);
            }
        }
        else {

            for (int i = 0; i < data.size(); i++) {
                final IndexItemItemBean itemBean = data.get(i);
                ImageView imageView = new ImageView(context);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);//注意宽高和布局的设置
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                MyBitmapUtil.displayImage(context,itemBean.img,imageView,R.mipmap.defult_shouye_1);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!LoginUtil.isLoginSuccess()){
                            LoginUtil.login(getActivity());
                        }else if(indexBean!=null&&indexBean.apptop!=null) {
                            startActivity(new Intent(context, H5Activity.class)
                                    .putExtra("url", itemBean.url));
                            //统计访问次数
                            setVisitTimes(indexBean.apptop.tag + "_" + itemBean.getId());
                        }else {
                            ToastUtil.showToast(getActivity(),"资源加载失败");
                        }

                    }
                });
                viewsList.add(imageView);
            }
        }

    }
    //初始化点位置显示
    private void initPoint(int position) {
        // Callers reach this only with apptop non-null. An absent or empty item list returns
        // before removeAllViews, so the existing dots stay.
        if (indexBean.apptop.data == null
                || indexBean.apptop.data.size() == 0)
            return;
        // The dots are rebuilt from scratch on each call rather than toggled.
        ll_pointcontainer.removeAllViews();
        // There is one dot per item, not per page, so the doubled 2-item banner still shows two
        // dots.
        for (int i = 0; i < indexBean.apptop.data.size(); i++) {
            ImageView imageView = new ImageView(context);
            // 一长一短的显示
            if (i == position % (indexBean.apptop.data.size())) {
                // linearlayout由爹决定

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DensityUtils.dipTopx(context, 8),
                        DensityUtils.dipTopx(context, 4));
                // The selected dot is 8 by 4 dp and the others 4 by 4 dp, each with an 8 dp left
                // margin. dipTopx converts these sizes to pixels for the current screen.
                layoutParams.setMargins(DensityUtils.dipTopx(context, 8), 0, 0, 0);

                imageView.setLayoutParams(layoutParams);

                // 长圆圈的imageView
                imageView.setBackgroundResource(R.mipmap.home_d_s);

            } else {

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DensityUtils.dipTopx(context, 4),
                        DensityUtils.dipTopx(context, 4));
                layoutParams.setMargins(DensityUtils.dipTopx(context, 8), 0, 0, 0);

                imageView.setLayoutParams(layoutParams);

                // 短圆圈的imageView
                imageView.setBackgroundResource(R.mipmap.home_d_n);
            }

            ll_pointcontainer.addView(imageView);
        }
    }

    //公告初始化
    private void initNoticeData() {
        //1.准备数据
        if (indexBean.message.data == null
                || indexBean.message.data.size() == 0) {
            // Called only when message is non-null. A missing or empty list hides the ticker and
            // skips the rest.
            ll_notice.setVisibility(View.GONE);
            return;
        }
        ll_notice.setVisibility(View.VISIBLE);
        // The list is created on first use and reused across loads.
        if (announcementList == null) {
            announcementList = new ArrayList<String>();
        }
        announcementList.clear();
        for (int i = 0; i < indexBean.message.data.size(); i++) {
            // Only each notice's title is shown in the ticker.
            announcementList.add(indexBean.message.data.get(i).title);
        }
        //2.设置数据
        tv_notice.setTextList(announcementList);

        // Styling and timing are set on ScrollTextView before startAutoScroll begins the rotation.
        tv_notice.setText(14, 0, Color.parseColor("#606368"));// 设置属性
        tv_notice.setTextStillTime(5000);
        tv_notice.setAnimTime(300);
        // 3.开始进行轮播
        tv_notice.startAutoScroll();
        // 4.添加监听
        tv_notice.setOnItemClickListener(new ScrollTextView.OnItemClickListener() {

            // A tap on any notice opens the notice list with Type_Notice; the tapped position is
            // not used.
            @Override
            public void onItemClick(int position) {
                //轮播条点击事件
                startActivity(new Intent(getActivity(), MessageActivity.class).putExtra("type", MessageActivity.Type_Notice));
                // Records the message section tag alone, without an item id.
                setVisitTimes(indexBean.message.tag);

            }
        });
    }
    //统计访问次数
    private void setVisitTimes(String condition){
        // Posts the channel and the condition key to the statistics endpoint. The response is
        // ignored, so a failed record has no effect on the screen.
        HashMap<String,String> map = new HashMap<>();
        map.put("channel", Config.channel);
        map.put("condition",condition);
        new NetHelper(context).post("/statistics/visit.json", map, false, new NetCallBack(context) {
            @Override
            public void Response(int code, String msg, String data, String response) {
            }
        });
    }

}
