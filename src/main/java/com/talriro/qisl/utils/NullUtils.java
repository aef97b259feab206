/*
 * Replaces missing strings with defaults: getNullDefaultString0 maps only null to an empty string,
 * while getNullDefaultString1 maps null or empty text to a fixed placeholder.
 */
package com.talriro.qisl.utils;

public class NullUtils {

    //null转换成默认值rtstr
    public static String getNullDefaultString0(String str)
    {
        String rtstr;

        if (str == null) rtstr = "";
        else rtstr = str;

        return rtstr;
    }

    //null转换成默认值rtstr1 无
    public static String getNullDefaultString1(String str)
    {
        String rtstr;
        if(str == null)
        {
            rtstr = "无";
        }
        else if (str.length() == 0)
        {
            rtstr = "无";
        }
        else
        {
            rtstr = str;
        }
        return rtstr;
    }
}
