/*
 * Shows one message or notice opened from MessageActivity: onCreate takes the MessageBean
 * parcelled under "data", initView looks up the views, and initData copies the bean's title,
 * startDate and content into them. The back arrow closes the screen.
 */
package com.talriro.wyb_android.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriro.wyb_android.BaseActivity.BaseActivity;
import com.talriro.wyb_android.Bean.MessageBean;
import com.talriro.wyb_android.R;

public class MessageDetialActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_img;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_content;
    private MessageBean messageBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detial);
        // initView must run before initData, which writes into the views it finds. initData reads
        // the bean's fields without a null check, so callers must always put a MessageBean under
        // "data".
        messageBean = getIntent().getParcelableExtra("data");
        initView();
        initData();
    }

    private void initData() {
        tv_title.setText(messageBean.title);
        // startDate is shown as received, with no formatting, in the time field.
        tv_time.setText(messageBean.startDate);
        tv_content.setText(messageBean.content);
    }

    private void initView() {
        findViewById(R.id.iv_back_MessageDetialActivity).setOnClickListener(this);
        iv_img = (ImageView) findViewById(R.id.iv_img_MessageDetialActivity);
        tv_title = (TextView) findViewById(R.id.tv_title_MessageDetialActivity);
        tv_time = (TextView) findViewById(R.id.tv_time_MessageDetialActivity);
        tv_content = (TextView) findViewById(R.id.tv_content_MessageDetialActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_MessageDetialActivity:
                finish();
                break;
        }
    }
}
