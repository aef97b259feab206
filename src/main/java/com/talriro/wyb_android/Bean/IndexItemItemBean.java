/*
 * Holds one entry of a home section in public fields, all strings, prices included. There is a
 * getter for every field except url, which is read directly.
 */
package com.talriro.wyb_android.Bean;

/**
 * One entry of a home page section.
 */
public class IndexItemItemBean {
    public String id;
    public String title;
    public String remark;
    public String img;
    public String url;
    /** "1": salePrice is the lowest price. */
    public String isLowestPrice;
    public String salePrice;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getImg() {
        return img;
    }

    public String getIsLowestPrice() {
        return isLowestPrice;
    }

    public String getSalePrice() {
        return salePrice;
    }
}
