package com.talriro.wyb_android;

import android.app.Application;

import com.talriro.wyb_android.Utils.LoginUtil;

import talriro.com.lib_ui.WYLoginSDK;

/**
 * The app's Application: initialises the parts that need it once at start.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        WYLoginSDK.getInstance().init(this, LoginUtil.loginListener);
    }
}
