/*
 * Keeps login data, device data and app settings in one private preferences file behind a lazily
 * created singleton. Each value has a private instance getter and setter over the shared
 * SharedPreferences object, plus a static wrapper that takes a Context, fetches the singleton and
 * delegates. getdata and setData give the same access for any string key. Reads return an empty
 * string, 0, or true for the first-open flag when a key was never written, and every write is
 * committed at once.
 */
package com.talriro.qisl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharedpreference 管理类
 */
public class SharedPreferenceUtils {
    /**自定义sharedpreference 名字 */
    public static final String CUSTOM_SHAREDPREFERENCE = "wyb_sharedpreference";

    /**是否是第一次进入app*/
    private static  final String IS_FIRST_OPEN = "is_first_open_app";

    /**用户手机号*/
    public static final String USER_KEY_mobile = "mobile";
    /**
     * Public so callers can pass them to getdata and setData; each names one entry in the same
     * file.
     */
    public static final String USER_KEY_ACCESSTOKEN = "ACCESSTOKEN";
    public static final String USER_KEY_RefreshToken = "RefreshToken";
    /**
     * ExpiresIn and LastLoginTime are stored as longs, so reading them through getdata's getString
     * throws ClassCastException; use their long getters instead.
     */
    public static final String USER_KEY_ExpiresIn = "ExpiresIn";
    public static final String USER_KEY_LastLoginTime = "LastLoginTime";
    public static final String USER_KEY_Location = "Location";
    public static final String USER_KEY_URL_TWO = "URL_TWO";
    public static final String USER_KEY_URL_THREE = "URL_three";
    public static final String USER_KEY_BottomBanner = "BottomBanner";


    /**
     * Private key, reachable only through getUUID and setUUID.
     */
    private static final String DeviceId_UUID = "uuid";
    /**
     * Set once in the constructor and never reassigned.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Shared by every static accessor; assigned only in getInstance.
     */
    private static SharedPreferenceUtils mInstance = null;

    /** default constructor */
    private SharedPreferenceUtils(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app, and every instance opens the same
        // file by name.
        mSharedPreferences = context.getSharedPreferences(CUSTOM_SHAREDPREFERENCE, Context.MODE_PRIVATE);
    }

    /** 获取单例 */
    public static SharedPreferenceUtils getInstance(Context context) {
        // Once an instance exists the context argument is ignored, so any context of the app
        // works; the second check rebuilds the instance if it holds no preferences.
        if(mInstance == null || mInstance.getSharedPreference() == null) {
            mInstance = new SharedPreferenceUtils(context);
        }
        return mInstance;
    }
    /** 获取当前SP */
    private SharedPreferences getSharedPreference(){
        return mSharedPreferences;
    }

    /**
     * 根据输入的key获取值 字符串
     * @param context
     * @return 如果存在,找到返回值,否则返回空字符串
     */
    public static  String getdata(Context context,String key){
        // Goes straight to the singleton's field, bypassing the typed getters; a missing key
        // yields an empty string.
        SharedPreferences sp = getInstance(context).mSharedPreferences;
        return sp.getString(key, "");
    }

    /**
     * 根据输入的key设置值
     * @param context
     */
    public static void setData(Context context,String key,String data) {
        SharedPreferences sp = getInstance(context).mSharedPreferences;
        // commit writes to disk before returning, on the calling thread; its success flag is
        // discarded.
        sp.edit().putString(key, data).commit();
    }

    /**
     * 清除登录信息
     */
    public static void clearLoginBeanData(Context context) {
        SharedPreferenceUtils util = SharedPreferenceUtils.getInstance(context);
        // Overwrites the login entries with empty strings and zeros instead of removing them;
        // since the getters default to the same values, readers see no difference. Location, the
        // URLs, the banner, the UUID and the first-open flag are left as they are.
        util.mSharedPreferences.edit().putString(USER_KEY_ACCESSTOKEN, "")
                .putString(USER_KEY_mobile, "")
                .putString(USER_KEY_RefreshToken, "")
                .putLong(USER_KEY_ExpiresIn, 0)
                .putLong(USER_KEY_LastLoginTime, 0)
                .commit();
    }

    /**
     * Pattern used for every value below: a private instance method does the read or write, and a
     * public static overload taking a Context fetches the singleton and delegates.
     */
    private String getMobile() { return mSharedPreferences.getString(USER_KEY_mobile, ""); }
    public static String getMobile(Context context) { return SharedPreferenceUtils.getInstance(context).getMobile(); }
    /**
     * Writing null through putString removes the entry, so the getter then returns the empty
     * default.
     */
    private void setMobile(String mobile) { mSharedPreferences.edit().putString(USER_KEY_mobile, mobile).commit();  }
    public static void setMobile(Context context, String value) { SharedPreferenceUtils.getInstance(context).setMobile(value); }

    private String getAccessToken() { return mSharedPreferences.getString(USER_KEY_ACCESSTOKEN, ""); }
    public static String getAccessToken(Context context) { return SharedPreferenceUtils.getInstance(context).getAccessToken(); }
    private void setAccessToken(String accesstoken) { mSharedPreferences.edit().putString(USER_KEY_ACCESSTOKEN, accesstoken).commit();  }
    public static void setAccessToken(Context context, String accesstoken) {
        SharedPreferenceUtils.getInstance(context).setAccessToken(accesstoken);
    }

    private String getRefreshToken() { return mSharedPreferences.getString(USER_KEY_RefreshToken,""); }
    public static String getRefreshToken(Context context) { return SharedPreferenceUtils.getInstance(context).getRefreshToken(); }
    private void setRefreshToken(String refreshtoken) { mSharedPreferences.edit().putString(USER_KEY_RefreshToken, refreshtoken).commit();  }
    public static void setRefreshToken(Context context, String refreshtoken) {
        SharedPreferenceUtils.getInstance(context).setRefreshToken(refreshtoken);
    }

    /**
     * Defaults to 0 when no expiry has been stored, the same value clearLoginBeanData writes.
     */
    private long getExpiresIn() { return mSharedPreferences.getLong(USER_KEY_ExpiresIn,0); }
    public static long getExpiresIn(Context context) { return SharedPreferenceUtils.getInstance(context).getExpiresIn(); }
    private void setExpiresIn(long expiresIn) { mSharedPreferences.edit().putLong(USER_KEY_ExpiresIn, expiresIn).commit();  }
    public static void setExpiresIn(Context context, long expiresIn) {
        SharedPreferenceUtils.getInstance(context).setExpiresIn(expiresIn);
    }

    /**
     * Like ExpiresIn, 0 means never stored or cleared at logout.
     */
    private long getLastLoginTime() { return mSharedPreferences.getLong(USER_KEY_LastLoginTime, 0); }
    public static long getLastLoginTime(Context context) { return SharedPreferenceUtils.getInstance(context).getLastLoginTime(); }
    private void setLastLoginTime(long lastLoginTime) { mSharedPreferences.edit().putLong(USER_KEY_LastLoginTime, lastLoginTime).commit();  }
    public static void setLastLoginTime(Context context, long lastLoginTime) {
        SharedPreferenceUtils.getInstance(context).setLastLoginTime(lastLoginTime);
    }

    //***************************************************************************** 是否为第一次进入 ******************************************************************************
    private boolean getIsFirstOpenAppLocal(Context context) { return mSharedPreferences.getBoolean(IS_FIRST_OPEN,true); }
    /**
     * Returns true until setIsFirstOpenApp stores false; the context is only used to reach the
     * singleton.
     */
    public static boolean getIsFirstOpenApp(Context context) {
        return SharedPreferenceUtils.getInstance(context).getIsFirstOpenAppLocal(context);
    }

    /**
     * Not touched by clearLoginBeanData, so the flag survives logout.
     */
    private void setIsFirstOpenAppLocal(boolean isfirst) { mSharedPreferences.edit().putBoolean(IS_FIRST_OPEN, isfirst).commit();  }
    public static void setIsFirstOpenApp(Context context, boolean isfirst) {
        SharedPreferenceUtils.getInstance(context).setIsFirstOpenAppLocal(isfirst);
    }

    //***************************************************************************** 设备唯一编号 ******************************************************************************
    private String getUUIDLocal(Context context) {
        // An empty string means no UUID has been saved yet; nothing here generates one.
        return mSharedPreferences.getString(DeviceId_UUID, "");
    }
    public static String getUUID(Context context) {
        return SharedPreferenceUtils.getInstance(context).getUUIDLocal(context);
    }

    /**
     * Overwrites any earlier UUID without checking for an existing value.
     */
    private void setUUIDLocal(String uuid) {
        mSharedPreferences.edit().putString(DeviceId_UUID, uuid).commit();
    }
    public static void setUUID(Context context, String uuid) {
        SharedPreferenceUtils.getInstance(context).setUUIDLocal(uuid);
    }


    //***************************************************************************** 设备唯一编号 end ******************************************************************************

    private String getLocation() { return mSharedPreferences.getString(USER_KEY_Location, ""); }
    /**
     * Stored as plain text exactly as passed in; an unset location reads as an empty string.
     */
    public static String getLocation(Context context) { return SharedPreferenceUtils.getInstance(context).getLocation(); }
    private void setLocation(String location) { mSharedPreferences.edit().putString(USER_KEY_Location, location).commit();  }
    public static void setLocation(Context context, String location) {
        SharedPreferenceUtils.getInstance(context).setLocation(location);
    }

    private String getURL_TWO() { return mSharedPreferences.getString(USER_KEY_URL_TWO, ""); }
    /**
     * Both URL entries are plain strings with an empty-string default; nothing here checks their
     * format.
     */
    public static String getURL_TWO(Context context) { return SharedPreferenceUtils.getInstance(context).getURL_TWO(); }
    private void setURL_TWO(String url) { mSharedPreferences.edit().putString(USER_KEY_URL_TWO, url).commit();  }
    public static void setURL_TWO(Context context, String url) {
        SharedPreferenceUtils.getInstance(context).setURL_TWO(url);
    }

    private String getURL_THREE() { return mSharedPreferences.getString(USER_KEY_URL_THREE, ""); }
    public static String getURL_THREE(Context context) { return SharedPreferenceUtils.getInstance(context).getURL_THREE(); }
    private void setURL_THREE(String url) { mSharedPreferences.edit().putString(USER_KEY_URL_THREE, url).commit();  }
    public static void setURL_THREE(Context context, String url) {
        SharedPreferenceUtils.getInstance(context).setURL_THREE(url);
    }

    /**
     * Held as one string, whatever text the caller passes; an unset banner reads as empty.
     */
    private String getBottomBanner() { return mSharedPreferences.getString(USER_KEY_BottomBanner, ""); }
    public static String getBottomBanner(Context context) { return SharedPreferenceUtils.getInstance(context).getBottomBanner(); }
    private void setBottomBanner(String json) { mSharedPreferences.edit().putString(USER_KEY_BottomBanner, json).commit();  }
    public static void setBottomBanner(Context context, String json) {
        SharedPreferenceUtils.getInstance(context).setBottomBanner(json);
    }

}
