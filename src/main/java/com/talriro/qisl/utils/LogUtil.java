/*
 * Forwards each call unchanged to the android.util.Log method of the same level (debug, info or
 * error), the last one with an exception's stack trace.
 */
package com.talriro.qisl.utils;

import android.util.Log;

/**
 * 日志: thin wrapper over android.util.Log.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
