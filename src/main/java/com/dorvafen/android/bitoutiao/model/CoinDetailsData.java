/*
 * Read-only details of a coin: its names in several forms, a description, a rank, and links to an
 * official website and a white paper. No field has a setter or a constructor argument.
 */
package com.dorvafen.android.bitoutiao.model;

public class CoinDetailsData {
    private String fullEnName;
    private String desc;
    private String cnName;
    private String enName;
    private int rank;
    private String officialWebsite;
    private String whitePaperUrl;

    public String getFullEnName() {
        return fullEnName;
    }

    public String getDesc() {
        return desc;
    }

    public String getCnName() {
        return cnName;
    }

    public String getEnName() {
        return enName;
    }

    public int getRank() {
        return rank;
    }

    public String getOfficialWebsite() {
        return officialWebsite;
    }

    public String getWhitePaperUrl() {
        return whitePaperUrl;
    }
}
