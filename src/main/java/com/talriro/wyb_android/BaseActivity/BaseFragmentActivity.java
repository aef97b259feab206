package com.talriro.wyb_android.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talriro.qisl.utils.ActivityCollectorUtil;

/**
 * Base of the app's screens that hold fragments: registers each one with ActivityCollectorUtil and
 * gives it context.
 */
public class BaseFragmentActivity extends FragmentActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityCollectorUtil.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollectorUtil.removeActivity(this);
    }
}
