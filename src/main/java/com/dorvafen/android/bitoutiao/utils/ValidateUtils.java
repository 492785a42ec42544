/*
 * Regex checks for CJK characters and for a 6 to 18 character alphanumeric password; null input
 * always returns false.
 */
package com.dorvafen.android.bitoutiao.utils;

import java.util.regex.Pattern;

public class ValidateUtils {
    /**
     * Compiled once for find, which succeeds on a single matching character anywhere. isHanzi
     * instead needs at least one character and requires every character to match.
     */
    private static final Pattern HANZI = Pattern.compile("[\\u4e00-\\u9fa5]");

    public static boolean isContainHanzi(String str) {
        return str != null && HANZI.matcher(str).find();
    }

    public static boolean isHanzi(String str) {
        return str != null && str.matches("[\\u4e00-\\u9fa5]+");
    }

    /**
     * 密码：6-18位数字或字母
     */
    public static boolean payPwdReg(String pwd) {
        return pwd != null && pwd.matches("[0-9A-Za-z]{6,18}");
    }
}
