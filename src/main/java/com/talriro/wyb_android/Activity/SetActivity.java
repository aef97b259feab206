package com.talriro.wyb_android.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talriro.wyb_android.BaseActivity.BaseActivity;
import com.talriro.wyb_android.R;

/**
 * Settings, opened from the "me" page with the real-name page's URL as extra "url": a back button
 * and the real-name entry, which opens that page.
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

    private String realNameUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        realNameUrl = getIntent().getStringExtra("url");
        findViewById(R.id.iv_back_SetActivity).setOnClickListener(this);
        findViewById(R.id.rl_realname_SetActivity).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_SetActivity:
                finish();
                break;
            case R.id.rl_realname_SetActivity:
                if (!TextUtils.isEmpty(realNameUrl)) {
                    startActivity(new Intent(context, H5Activity.class).putExtra("url", realNameUrl));
                }
                break;
        }
    }
}
