package com.talriro.wyb_android.Bean;

import java.util.ArrayList;

/**
 * The home page from /WdInsurance/index.json: one section per field.
 */
public class IndexBean {
    /** grid */
    public IndexItemBean appbiz;
    /** banner */
    public IndexItemBean apptop;
    /** notice ticker */
    public IndexItemBean message;
    public IndexItemBean appactivity;
    public IndexItemBean insurance;
    public IndexItemBean appclinic;
    public IndexItemBean appoutpatient;
    public IndexItemBean appwelfare;

    /**
     * A section: its title, its own link, the tag used for visit statistics and its entries.
     */
    public static class IndexItemBean {
        public String tag;
        public String title;
        public String url;
        public ArrayList<IndexItemItemBean> data;
    }
}
