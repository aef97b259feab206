package com.talriro.wyb_android.Config;

/**
 * The app's fixed settings.
 */
public class Config {
    /** The channel sent with every visit statistic (/statistics/visit.json). */
    public static final String channel = "android";
}
