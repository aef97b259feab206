package com.talriro.wyb_android.Bean;

/**
 * One banner or product image of the e-loan page.
 */
public class EloanItemBean {
    public String img;
    /** 1: the image opens the repay URL of id. */
    public int additional;
    public String id;
    public String url;
}
