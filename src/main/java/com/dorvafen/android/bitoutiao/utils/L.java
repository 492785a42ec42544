/*
 * Error-level logging under one fixed tag, switched by the mutable IS_DEBUG flag.
 */
package com.dorvafen.android.bitoutiao.utils;

import android.util.Log;

/**
 * 日志，只在调试时输出
 */
public class L {
    public static boolean IS_DEBUG = true;
    private static final String TAG = "BTouTiao";

    public static void e(String msg) {
        if (IS_DEBUG) {
            // String.valueOf turns a null message into the text "null", so Log.e never receives
            // null.
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
