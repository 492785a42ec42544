/*
 * Immutable pair of phone and password, set only through the constructor.
 */
package com.dorvafen.android.bitoutiao.model;

public class LoginDataEvent {
    private String phone;
    private String pwd;

    public LoginDataEvent(String phone, String pwd) {
        this.phone = phone;
        this.pwd = pwd;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }
}
