package com.talriro.wyb_android.Bean;

import java.util.ArrayList;

/**
 * The "me" page from getUserProfile.json.
 */
public class UserDataBean {
    public UserProfile userProfile;
    public Contacts contacts;
    /** Up to three rows of banners. */
    public ArrayList<ArrayList<BannerBean>> bannerList;

    public static class UserProfile {
        public String realNameUrl;
        public String fullImgUrl;
        /** 1: real name verified. */
        public int realNameStatus;
        public String userName;
        public String mobile;
    }

    public static class Contacts {
        public ArrayList<ContactsListItemBean> contactsList;
        /** 1: a contact may be added, at addUrl. */
        public int addState;
        public String addUrl;
    }
}
