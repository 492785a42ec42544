/*
 * Shows a short toast through App.context, so it needs no activity.
 */
package com.dorvafen.android.bitoutiao.utils;

import android.widget.Toast;

import com.dorvafen.android.bitoutiao.App;

/**
 * Toast on the application context
 */
public class T {
    public static void show(String msg) {
        Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show();
    }
}
