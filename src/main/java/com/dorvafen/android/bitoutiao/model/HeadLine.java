/*
 * Headline record holding an id, a title, content, links, a long showtime, an isimport flag and
 * three spare strings, all read-only. The open and fabulous flags are the only fields with
 * setters.
 */
package com.dorvafen.android.bitoutiao.model;

public class HeadLine {
    private int id;
    private String title;
    private String content;
    private String link;
    private String shareUrl;
    private long showtime;
    private boolean isimport;
    private String spare1;
    private String spare2;
    private String spare3;
    private boolean open;
    /**
     * SP.getFabulous keeps liked ids as strings on its own; this flag is a separate in-memory
     * value, and nothing in this class keeps the two in step.
     */
    private boolean fabulous;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getShowtime() {
        return showtime;
    }

    public boolean isIsimport() {
        return isimport;
    }

    public String getSpare1() {
        return spare1;
    }

    public String getSpare2() {
        return spare2;
    }

    public String getSpare3() {
        return spare3;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isFabulous() {
        return fabulous;
    }

    public void setFabulous(boolean fabulous) {
        this.fabulous = fabulous;
    }
}
