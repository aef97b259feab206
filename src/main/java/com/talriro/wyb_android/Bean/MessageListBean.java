package com.talriro.wyb_android.Bean;

import java.util.ArrayList;

/**
 * The whole response of getNotice.json / getMessage.json: the list is its data field.
 */
public class MessageListBean {
    public ArrayList<MessageBean> data;
}
