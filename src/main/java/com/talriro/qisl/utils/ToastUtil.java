/*
 * Shows msg as a short toast through the application context, so the caller's Activity is not
 * held.
 */
package com.talriro.qisl.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
