/*
 * Shows a two-tab screen, messages and notices, each with its own pull-to-refresh list and
 * empty-state image. onCreate reads the starting tab from the intent, then initView wires the
 * views and adapters and initData starts one request per list. Each request's callback parses the
 * reply into a MessageListBean and hands it to the matching set*DataToView, which refills the list
 * the adapter already holds or shows the empty image. Tapping an unread item opens
 * MessageDetialActivity and reports that item read through readMessage; read-all goes through
 * readMessage too and then reloads the message list.
 */
package com.talriro.wyb_android.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talriro.qisl.net.NetCallBack;
import com.talriro.qisl.net.NetHelper;
import com.talriro.qisl.utils.ToastUtil;
import com.talriro.wyb_android.Adapter.MessageDataRecyclerAdapter;
import com.talriro.wyb_android.Adapter.NoticeDataRecyclerAdapter;
import com.talriro.wyb_android.BaseActivity.BaseActivity;
import com.talriro.wyb_android.Bean.MessageBean;
import com.talriro.wyb_android.Bean.MessageListBean;
import com.talriro.wyb_android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for the back arrow, both tab headers, both empty-state images and the
 * read-all text; onClick tells them apart by view id.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type_name is the intent extra key for the starting tab. Type is static, so every instance
     * shares it and each onCreate overwrites it; any value but 1 or 2, including the default 0
     * when the extra is absent, matches no case in initView and leaves the tabs as the layout
     * declares them.
     */
    public static final String Type_name = "type";
    public static final int Type_Message = 1;
    public static final int Type_Notice = 2;
    public static int Type = 0;

    private TextView tv_message;
    private ImageView iv_message;
    private TextView tv_notice;
    private ImageView iv_notice;
    private RelativeLayout rl_messageData;
    private RecyclerView recycler_messageData;
    private ImageView iv_nodata_messageData;
    private RelativeLayout rl_actData;
    private RecyclerView recycler_noticeData;
    private ImageView iv_nodata_noticedata;
    private SwipeRefreshLayout swipeRefreshLayout_messageData;
    private SwipeRefreshLayout swipeRefreshLayout_noticedata;
    private int pageindex_message = 1;
    private int pagesize_message = 10;
    private int pageindex_notice = 1;
    private int pagesize_notice = 10;
    /**
     * Each adapter is built around one of these exact list objects, so they are only cleared and
     * refilled in place; assigning a new list here would leave the adapter showing the old one.
     */
    public ArrayList<MessageBean> messagelist = new ArrayList<>();//消息数据的集合
    public ArrayList<MessageBean> noticelist = new ArrayList<>();//通知数据的集合
    /**
     * Hold the last parsed reply for each tab; a failed request sets them to null, which the
     * set*DataToView methods treat as empty.
     */
    private MessageListBean messageListBean;
    private MessageDataRecyclerAdapter messageDataRecyclerAdapter;
    private NoticeDataRecyclerAdapter noticeDataRecyclerAdapter;
    private MessageListBean noticeListBean;
    /**
     * 0 and 1 both make the next non-empty reply replace the list, 2 makes it append;
     * set*DataToView puts the flag back to 0 after filling the list.
     */
    private int isRefresh_notice = 0;
    private int isRefresh_message = 0;
    private TextView tv_readall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Read before initView, because initView's switch uses Type to pick the visible tab.
        Type = getIntent().getIntExtra(Type_name, 0);
        initView();
        initData();
    }

    /**
     * Both lists are requested whatever the starting tab is; the two requests are independent and
     * each callback touches only its own tab's views.
     */
    private void initData() {
        getNotice();
        getMessage();
    }

    private void initView() {
        findViewById(R.id.iv_back_SetActivity).setOnClickListener(this);
        findViewById(R.id.rl_message_MessageActivity).setOnClickListener(this);
        findViewById(R.id.rl_notice_MessageActivity).setOnClickListener(this);
        tv_message = (TextView) findViewById(R.id.tv_message_MessageActivity);
        iv_message = (ImageView) findViewById(R.id.iv_message_MessageActivity);
        tv_notice = (TextView) findViewById(R.id.tv_notice_MessageActivity);
        iv_notice = (ImageView) findViewById(R.id.iv_notice_MessageActivity);
        rl_messageData = (RelativeLayout) findViewById(R.id.rl_messageData_MessageActivity);
        recycler_messageData = (RecyclerView) findViewById(R.id.recycler_messageData_MessageActivity);
        setMessageDataAdapter();
        iv_nodata_messageData = (ImageView) findViewById(R.id.iv_nodata_messageData_MessageActivity);
        iv_nodata_messageData.setOnClickListener(this);
        rl_actData = (RelativeLayout) findViewById(R.id.rl_noticedata_MessageActivity);
        recycler_noticeData = (RecyclerView) findViewById(R.id.recycler_noticedata_MessageActivity);
        setNoticeDataAdapter();
        iv_nodata_noticedata = (ImageView) findViewById(R.id.iv_nodata_noticedata_MessageActivity);
        iv_nodata_noticedata.setOnClickListener(this);
        tv_readall = (TextView) findViewById(R.id.tv_readall_MessageActivity);
        tv_readall.setOnClickListener(this);


        // Type_Notice shows the notice panel, colours its header and hides read-all; Type_Message
        // does the reverse and shows read-all, which only acts on messages.
        switch (Type) {
            case Type_Notice:
                rl_actData.setVisibility(View.VISIBLE);
                rl_messageData.setVisibility(View.GONE);
                tv_notice.setTextColor(getResources().getColor(R.color.color_3f86ff));
                tv_message.setTextColor(getResources().getColor(R.color.color_83889A));
                iv_notice.setVisibility(View.VISIBLE);
                iv_message.setVisibility(View.GONE);
                tv_readall.setVisibility(View.GONE);
                break;
            case Type_Message:
                rl_messageData.setVisibility(View.VISIBLE);
                rl_actData.setVisibility(View.GONE);
                tv_message.setTextColor(getResources().getColor(R.color.color_3f86ff));
                tv_notice.setTextColor(getResources().getColor(R.color.color_83889A));
                iv_message.setVisibility(View.VISIBLE);
                iv_notice.setVisibility(View.GONE);
                tv_readall.setVisibility(View.VISIBLE);
                break;
        }

        swipeRefreshLayout_messageData = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_messageData_MessageActivity);
        //设置刷新布局背景
        swipeRefreshLayout_messageData.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置刷新布局颜色
        swipeRefreshLayout_messageData.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        //刷新事件回调
        swipeRefreshLayout_messageData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe sets the flag to 1 so the reply replaces the list. Example: three
                // items come back with code 0, case 1 clears messagelist, adds the three, the flag
                // returns to 0 and the recycler is shown.
                pageindex_message = 1;
                pagesize_message = 10;
                isRefresh_message = 1;
                getMessage();
            }
        });

        swipeRefreshLayout_noticedata = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_noticedata_MessageActivity);
        //设置刷新布局背景
        swipeRefreshLayout_noticedata.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置刷新布局颜色
        swipeRefreshLayout_noticedata.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        //刷新事件回调
        swipeRefreshLayout_noticedata.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageindex_notice = 1;
                pagesize_notice = 10;
                isRefresh_notice = 1;
                getNotice();
            }
        });

    }

    /**
     * 设置消息列表的适配器
     */
    private void setMessageDataAdapter() {
        //创建适配器，并且设置适配器数据
        messageDataRecyclerAdapter = new MessageDataRecyclerAdapter(context, messagelist);
        //给RecyclerView绑定适配器
        recycler_messageData.setAdapter(messageDataRecyclerAdapter);
        //给RecyclerView设置布局管理器
        recycler_messageData.setLayoutManager(new LinearLayoutManager(context));
        //设置分割线
        recycler_messageData.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        //设置item点击事件
        messageDataRecyclerAdapter.setOnItemClickListener(new MessageDataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes messagelist directly, the same list the adapter draws from, so
                // the two stay aligned.
                MessageBean messageBean = messagelist.get(position);
                startActivity(new Intent(context, MessageDetialActivity.class).putExtra("data", messageBean));
                // Only unread items are reported. The item is marked read locally straight away,
                // because readMessage reloads the list only after a read-all.
                if (1 != messageBean.isRead) {
                    readMessage(messageBean.type + "", messageBean.id);
                    messageBean.isRead = 1;
                    messageDataRecyclerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 设置通知列表的适配器
     */
    private void setNoticeDataAdapter() {
        //创建适配器，并且设置适配器数据
        noticeDataRecyclerAdapter = new NoticeDataRecyclerAdapter(context, noticelist);
        //给RecyclerView绑定适配器
        recycler_noticeData.setAdapter(noticeDataRecyclerAdapter);
        //给RecyclerView设置布局管理器
        recycler_noticeData.setLayoutManager(new LinearLayoutManager(context));
        //设置分割线
        recycler_noticeData.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        //设置item点击事件
        noticeDataRecyclerAdapter.setOnItemClickListener(new MessageDataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Same flow as the message list. readMessage with a non-empty id reloads neither
                // list, so the local isRead change is what updates this row.
                MessageBean messageBean = noticelist.get(position);
                startActivity(new Intent(context, MessageDetialActivity.class).putExtra("data", messageBean));
                if (1 != messageBean.isRead) {
                    readMessage(messageBean.type + "", messageBean.id);
                    messageBean.isRead = 1;
                    noticeDataRecyclerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_SetActivity:
                finish();
                break;
            // Switching tabs only changes visibility and colours; it sends no request, so each
            // list keeps whatever it last loaded.
            case R.id.rl_message_MessageActivity:
                rl_messageData.setVisibility(View.VISIBLE);
                rl_actData.setVisibility(View.GONE);
                tv_message.setTextColor(getResources().getColor(R.color.color_3f86ff));
                tv_notice.setTextColor(getResources().getColor(R.color.color_83889A));
                iv_message.setVisibility(View.VISIBLE);
                iv_notice.setVisibility(View.GONE);
                tv_readall.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_notice_MessageActivity:
                rl_actData.setVisibility(View.VISIBLE);
                rl_messageData.setVisibility(View.GONE);
                tv_notice.setTextColor(getResources().getColor(R.color.color_3f86ff));
                tv_message.setTextColor(getResources().getColor(R.color.color_83889A));
                iv_notice.setVisibility(View.VISIBLE);
                iv_message.setVisibility(View.GONE);
                tv_readall.setVisibility(View.GONE);
                break;
            // Tapping the empty image fetches again. The flag is still as it was left, 0 after any
            // successful fill, so a non-empty reply replaces the list.
            case R.id.iv_nodata_messageData_MessageActivity:
                getMessage();
                break;
            case R.id.iv_nodata_noticedata_MessageActivity:
                getNotice();
                break;
            case R.id.tv_readall_MessageActivity:
                // Read-all is sent only when there is something listed. Type "2" with an empty id
                // leaves the id out of the request. The list reloads once readMessage responds.
                if (messagelist != null && messagelist.size() > 0) {
                    readMessage("2", "");
                }
                break;
        }
    }

    /**
     * 获取活动消息
     */
    private void getNotice() {
        // The request body is empty; the reply alone decides what is listed.
        HashMap<String, String> map = new HashMap<>();
        new NetHelper(context).post("/WdInsurance/getNotice.json", map, true, new NetCallBack(context) {
            @Override
            public void Response(int code, String msg, String data, String backData) {
                // The spinner is stopped before the code is checked, so it ends on failure as well
                // as success.
                swipeRefreshLayout_noticedata.setRefreshing(false);
                if (code == 0) {
                    //请求成功了
                    noticeListBean = new Gson().fromJson(backData, MessageListBean.class);
                    setNoticeDataToView();
                } else {
                    //请求失败了
                    ToastUtil.showToast(context, "数据加载失败");
                    // Nulling the bean routes the failure to the empty-state branch of
                    // setNoticeDataToView.
                    noticeListBean = null;
                    setNoticeDataToView();
                }
            }
        });
    }

    private void setNoticeDataToView() {
        // The empty branch only swaps visibility: noticelist and isRefresh_notice are left
        // untouched, so earlier items stay in the list behind the hidden recycler.
        if (noticeListBean == null || noticeListBean.data == null || noticeListBean.data.size() == 0) {
            iv_nodata_noticedata.setVisibility(View.VISIBLE);
            recycler_noticeData.setVisibility(View.GONE);
        } else {
            // Example: after a swipe the flag is 1, so five new items replace the old list; with
            // the flag at 2 the five would be added after the items already held.
            switch (isRefresh_notice) {
                case 0:
                case 1:
                    noticelist.clear();
                    noticelist.addAll(noticeListBean.data);
                    break;
                case 2:
                    noticelist.addAll(noticeListBean.data);
                    break;
            }
            // Reset so the next fetch replaces the list unless something sets the flag to 2 before
            // it.
            isRefresh_notice = 0;
            recycler_noticeData.setVisibility(View.VISIBLE);
            iv_nodata_noticedata.setVisibility(View.GONE);
            noticeDataRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取消息
     */
    private void getMessage() {
        HashMap<String, String> map = new HashMap<>();
        new NetHelper(context).post("/WdInsurance/getMessage.json", map, true, new NetCallBack(context) {
            @Override
            public void Response(int code, String msg, String data, String backData) {
                swipeRefreshLayout_messageData.setRefreshing(false);
                if (code == 0) {
                    //请求成功了
                    messageListBean = new Gson().fromJson(backData, MessageListBean.class);
                    setMessageDataToView();
                } else {
                    //请求失败了
                    ToastUtil.showToast(context, "数据加载失败");
                    messageListBean = null;
                    setMessageDataToView();
                }
            }
        });
    }

    private void setMessageDataToView() {
        // Same rules as setNoticeDataToView, for the message tab.
        if (messageListBean == null || messageListBean.data == null || messageListBean.data.size() == 0) {
            iv_nodata_messageData.setVisibility(View.VISIBLE);
            recycler_messageData.setVisibility(View.GONE);
        } else {
            switch (isRefresh_message) {
                case 0:
                case 1:
                    messagelist.clear();
                    messagelist.addAll(messageListBean.data);
                    break;
                case 2:
                    messagelist.addAll(messageListBean.data);
                    break;
            }
            isRefresh_message = 0;
            recycler_messageData.setVisibility(View.VISIBLE);
            iv_nodata_messageData.setVisibility(View.GONE);
            messageDataRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置消息已读
     * id 为空时不上传
     */
    private void readMessage(String type, final String id) {
        // type is always sent; id is added only when non-empty, which is how a read-all request
        // differs from a single-item one.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        if (!TextUtils.isEmpty(id))
            map.put("id", id);
        new NetHelper(context).post("/WdInsurance/readMessage.json", map, true, new NetCallBack(context) {
            @Override
            public void Response(int code, String msg, String data, String backData) {
                // Only a read-all reloads the message list, and it does so for any reply code,
                // since code is not checked here.
                if (TextUtils.isEmpty(id)) {
                    getMessage();
                }
            }
        });
    }

}
