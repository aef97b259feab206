/*
 * Lists loan orders under three tabs, with orderState 0, 1 or 2 marking the tab in use. Every load
 * goes through getOrderList, which sends the current orderState and passes the parsed reply to
 * setData2View. A tab click first highlights its tab and stores its state, so the request always
 * matches the tab shown. Pull-to-refresh and a tap on the no-data image reload the current tab.
 * Results are copied into datas, the list given to the adapter, and shown with
 * notifyDataSetChanged.
 */
package com.talriro.wyb_android.Activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talriro.qisl.net.NetCallBack;
import com.talriro.qisl.net.NetHelper;
import com.talriro.qisl.utils.ToastUtil;
import com.talriro.wyb_android.Adapter.RecyclerViewAdapter_LoanAct;
import com.talriro.wyb_android.BaseActivity.BaseActivity;
import com.talriro.wyb_android.Bean.OrderBean;
import com.talriro.wyb_android.Bean.OrderListBean;
import com.talriro.wyb_android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LoanListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mrecycler;
    private RecyclerViewAdapter_LoanAct adapter;
    private OrderListBean orderListBean;
    /**
     * Backing list given to the adapter in initView; setData2View clears and refills it in place
     * rather than replacing it.
     */
    private ArrayList<OrderBean> datas = new ArrayList<>();
    private TextView tv_dhq;
    private ImageView iv_dhq;
    private TextView tv_yhq;
    private ImageView iv_yhq;
    private TextView tv_yqz;
    private ImageView iv_yqz;
    /**
     * Tab filter sent as orderState. It starts at 0, so the first load requests the orders for
     * state 0.
     */
    private int orderState;
    private ImageView iv_nodata;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rl_dhq;
    private RelativeLayout rl_yhq;
    private RelativeLayout rl_yqz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_list);
        initView();
        initData();
    }

    private void initData() {
        getOrderList();
    }

    private void initView() {
        findViewById(R.id.iv_back_LoanListActivity).setOnClickListener(this);
        rl_dhq = (RelativeLayout) findViewById(R.id.rl_dhq_LoanListActivity);
        rl_dhq.setOnClickListener(this);
        tv_dhq = (TextView) findViewById(R.id.tv_dhq_LoanListActivity);
        iv_dhq = (ImageView) findViewById(R.id.iv_dhq_LoanListActivity);
        rl_yhq = (RelativeLayout) findViewById(R.id.rl_yhq_LoanListActivity);
        rl_yhq.setOnClickListener(this);
        tv_yhq = (TextView) findViewById(R.id.tv_yhq_LoanListActivity);
        iv_yhq = (ImageView) findViewById(R.id.iv_yhq_LoanListActivity);
        rl_yqz = (RelativeLayout) findViewById(R.id.rl_yqz_LoanListActivity);
        rl_yqz.setOnClickListener(this);
        tv_yqz = (TextView) findViewById(R.id.tv_yqz_LoanListActivity);
        iv_yqz = (ImageView) findViewById(R.id.iv_yqz_LoanListActivity);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_LoanListActivity);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderList();
            }
        });
        iv_nodata = (ImageView) findViewById(R.id.iv_nodata_LoanListActivity);
        // The no-data image doubles as a retry button.
        iv_nodata.setOnClickListener(this);
        mrecycler = (RecyclerView) findViewById(R.id.recycler_LoanListActivity);
        adapter = new RecyclerViewAdapter_LoanAct(context, datas);
        mrecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mrecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_LoanListActivity:
                finish();
                break;
            case R.id.iv_nodata_LoanListActivity:
                getOrderList();
                break;
            // Each tab case colours its own label and shows its own marker, greys and hides the
            // other two, then reloads with its own state value.
            case R.id.rl_dhq_LoanListActivity:
                tv_dhq.setTextColor(getResources().getColor(R.color.color_3f86ff));
                iv_dhq.setVisibility(View.VISIBLE);
                tv_yhq.setTextColor(getResources().getColor(R.color.color_83889a));
                iv_yhq.setVisibility(View.GONE);
                tv_yqz.setTextColor(getResources().getColor(R.color.color_83889a));
                iv_yqz.setVisibility(View.GONE);
                orderState = 0;
                getOrderList();
                break;
            case R.id.rl_yhq_LoanListActivity:
                tv_yhq.setTextColor(getResources().getColor(R.color.color_3f86ff));
                iv_yhq.setVisibility(View.VISIBLE);
                tv_dhq.setTextColor(getResources().getColor(R.color.color_83889a));
                iv_dhq.setVisibility(View.GONE);
                tv_yqz.setTextColor(getResources().getColor(R.color.color_83889a));
                iv_yqz.setVisibility(View.GONE);
                orderState = 1;
                getOrderList();
                break;
            case R.id.rl_yqz_LoanListActivity:
                tv_yqz.setTextColor(getResources().getColor(R.color.color_3f86ff));
                iv_yqz.setVisibility(View.VISIBLE);
                tv_yhq.setTextColor(getResources().getColor(R.color.color_83889a));
                iv_yhq.setVisibility(View.GONE);
                tv_dhq.setTextColor(getResources().getColor(R.color.color_83889a));
                iv_dhq.setVisibility(View.GONE);
                orderState = 2;
                getOrderList();
                break;
            default:
                break;
        }
    }

    /**
     * Sends orderState as a string, for example "1" for the second tab. The spinner stops on both
     * outcomes. On code 0 the whole response, not the data field, is parsed into OrderListBean;
     * any other code shows a toast and the no-data image.
     */
    private void getOrderList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderState", orderState + "");
        new NetHelper(context)
                .get("/eloan/getOrderList.json", params, true, new NetCallBack(context) {
                    @Override
                    public void Response(int code, String msg, String data, String response) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (code == 0) {
                            orderListBean = new Gson().fromJson(response, OrderListBean.class);
                            setData2View();
                        } else {
                            ToastUtil.showToast(context, "数据加载失败");
                            mrecycler.setVisibility(View.GONE);
                            iv_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void setData2View() {
        // A null bean, a null list or an empty list shows the no-data image, and datas is left as
        // it was.
        if (orderListBean == null || orderListBean.data == null || orderListBean.data.size() <= 0) {
            mrecycler.setVisibility(View.GONE);
            iv_nodata.setVisibility(View.VISIBLE);
        } else {
            mrecycler.setVisibility(View.VISIBLE);
            iv_nodata.setVisibility(View.GONE);
            datas.clear();
            datas.addAll(orderListBean.data);
            adapter.notifyDataSetChanged();
        }
    }
}
