/*
 * Read-only item with two titles, a link and an isshow flag; the getters follow the field names,
 * hence isIsshow.
 */
package com.dorvafen.android.bitoutiao.model;

public class Investment {
    private String title1;
    private String title2;
    private String link;
    private boolean isshow;

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getLink() {
        return link;
    }

    public boolean isIsshow() {
        return isshow;
    }
}
