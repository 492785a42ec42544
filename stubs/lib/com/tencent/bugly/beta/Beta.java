// Stand-in for Bugly's upgrade module: it keeps the settings App gives it and checks nothing.
package com.tencent.bugly.beta;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Beta {
    public static boolean autoInit;
    public static boolean autoCheckUpgrade;
    public static long upgradeCheckPeriod;
    public static long initDelay;
    public static int largeIconId;
    public static int smallIconId;
    public static int defaultBannerId;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static boolean enableNotification;
    public static boolean autoDownloadOnWifi;
    public static boolean canShowApkInfo;
    public static boolean enableHotfix;
}
