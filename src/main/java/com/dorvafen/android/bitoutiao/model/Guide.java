/*
 * Read-only item made of a title, content text, a picture url and a link; no field has a setter.
 */
package com.dorvafen.android.bitoutiao.model;

public class Guide {
    private String title;
    private String content;
    private String picurl;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getLink() {
        return link;
    }
}
