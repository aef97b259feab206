package com.talriro.wyb_android.Bean;

import java.util.ArrayList;

/**
 * The whole response of /eloan/getOrderList.json: the list is its data field.
 */
public class OrderListBean {
    public ArrayList<OrderBean> data;
}
