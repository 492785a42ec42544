/*
 * Carries a user's headimg, nick and sign strings together with a login flag; every field is set
 * through the single constructor and can be replaced later through its setter, and the class has
 * no other logic.
 */
package com.dorvafen.android.bitoutiao.model;

public class ChangeDataEvent {
    private String headimg;
    private String nick;
    private String sign;

    private boolean isLogin;

    /**
     * The getter for the login flag is named isLogin and the setter setLogin, following the
     * boolean bean naming pattern rather than the field name.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public ChangeDataEvent(String headimg, String nick, String sign, boolean isLogin) {
        this.headimg = headimg;
        this.nick = nick;
        this.sign = sign;
        this.isLogin = isLogin;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
