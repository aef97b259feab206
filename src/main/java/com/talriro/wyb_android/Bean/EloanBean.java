/*
 * Mirrors the JSON of the e-loan page. Each section is a wrapper whose data field holds the
 * content: the loan limit as one object, and the banner, product and message sections as lists.
 */
package com.talriro.wyb_android.Bean;

import java.util.ArrayList;

/**
 * The e-loan page from /eloan/index.json.
 */
public class EloanBean {
    public LoanLimit loanLimit;
    public ItemList loanBanner;
    public MessageList message;
    public ItemList loanProduct;

    public static class LoanLimit {
        public LoanLimitData data;
    }

    public static class LoanLimitData {
        /** 0 and 1 borrow, 2 repay. */
        public int status;
        public String productId;
        public String loanOrderNo;
        public String title1;
        public String limit;
        public String title2;
    }

    public static class ItemList {
        public ArrayList<EloanItemBean> data;
    }

    public static class MessageList {
        public ArrayList<MessageBean> data;
    }
}
