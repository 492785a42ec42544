/*
 * Reads this app's own PackageInfo to report its version code as a string and its version name.
 */
package com.dorvafen.android.bitoutiao.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail, so the checked exception
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionCode(Context context) {
        return String.valueOf(packageInfo(context).versionCode);
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }
}
