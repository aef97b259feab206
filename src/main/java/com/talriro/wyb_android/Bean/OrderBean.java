package com.talriro.wyb_android.Bean;

/**
 * One loan order.
 */
public class OrderBean {
    public String icon;
    public String channelName;
    public String totalAmount;
    /** 0 and 2 show the repay button, 1 repaid. */
    public int orderState;
    public String orderDate;
}
