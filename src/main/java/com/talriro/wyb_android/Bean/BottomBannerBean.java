package com.talriro.wyb_android.Bean;

import java.util.ArrayList;

/**
 * The bottom bar from getBottonBanner.json: which tabs show, their titles and the URLs of tabs 2 and 3.
 */
public class BottomBannerBean {
    public ArrayList<BottomBannerItemBean> data;

    public static class BottomBannerItemBean {
        /** 1 to 4: the tab this entry describes. */
        public int position;
        public String title;
        public String url;
    }
}
