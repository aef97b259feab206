package com.talriro.wyb_android.Bean;

/**
 * One banner entry of the "me" page (getUserProfile.json, bannerList).
 */
public class BannerBean {
    public String img;
    public String title;
    public String additional;
    public String url;
}
