/*
 * Reads the screen size from the system resources, and the device id, brand and model from the
 * platform.
 */
package com.dorvafen.android.bitoutiao.utils;

import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import com.dorvafen.android.bitoutiao.App;

/**
 * 设备信息，放在请求头里
 */
public class DeviceUtils {
    public static int deviceHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int deviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(App.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, so callers never get null. App.context must
        // already be set before this is called.
        return id == null ? "" : id;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
