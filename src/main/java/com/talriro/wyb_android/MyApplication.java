package com.talriro.wyb_android;

import android.app.Application;

/**
 * The app's Application: initialises the parts that need it once at start.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
