/*
 * User profile of mobile, nickname, signature and logo. It is Serializable, so instances can be
 * written with Java serialization. Only nickname and signature can be changed after creation.
 */
package com.dorvafen.android.bitoutiao.model;

import java.io.Serializable;

public class User implements Serializable {
    private String mobile;
    private String nickname;
    private String signature;
    private String logo;

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getLogo() {
        return logo;
    }
}
