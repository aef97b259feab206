package com.talriro.qisl.utils;

import android.content.Context;

/**
 * 单位转换
 */
public class DensityUtils {

    /** dp 转 px, rounded to the nearest pixel */
    public static int dipTopx(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
