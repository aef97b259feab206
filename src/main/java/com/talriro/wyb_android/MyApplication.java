package com.talriro.wyb_android;

import android.app.Application;

import com.talriro.wyb_android.Utils.LoginUtil;

import talriro.com.lib_ui.WYLoginSDK;
import talriro.com.login.manager.WYLoginManger;

/**
 * The app's Application: initialises the parts that need it once at start.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        WYLoginManger.getInstance().registSDK(this, "wyb_android", "wyb_android_secret", "wyb_android", false, false);
        WYLoginSDK.getInstance().init(this, LoginUtil.loginListener);
    }
}
