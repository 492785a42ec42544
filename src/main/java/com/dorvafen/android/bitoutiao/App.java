/*
 * Application singleton that sets up sharing, crash reporting with upgrade checks, and logging at
 * startup. The rest of the app then uses it as a shared helper through the static instance and
 * context. It keeps a stack of open activities: screens register into it, and exit() unwinds it
 * before sending the user to the home screen. It also formats money and percentage values for
 * display, requests storage permissions, checks login state from the stored token, and builds
 * timestamped file names.
 */
package com.dorvafen.android.bitoutiao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v13.app.ActivityCompat;
import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.utils.L;
import com.dorvafen.android.bitoutiao.utils.SP;
import com.dorvafen.android.bitoutiao.view.activity.MainActivity;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class App extends Application {
    public static final String filepath = "/btoutiao/";
    /**
     * Set in onCreate, so getInstance() returns null until the application object has been
     * created.
     */
    public static App instance;
    /**
     * 数量保留精度
     */
    public static int JINGDU4 = 4;
    /**
     * Public and non-final. JINGDU4 sets the decimal places kept for amounts under 10000, and
     * JINGDU2 sets them for 万/亿 amounts and percentages, so changing either changes every
     * formatted value.
     */
    public static int JINGDU2 = 2;
    /**
     * Activities registered through addActivity, kept in registration order. The list is created
     * lazily and reset to null by exit(), so null means nothing is registered.
     */
    public List<Activity> activies;
    /**
     * 分页每页Size
     */
    public static int pageSize = 30;

    /**
     * Creates the list on first use, so registration works again after exit() has cleared it.
     * Duplicates are not checked, so adding the same activity twice stores it twice.
     */
    public void addActivity(Activity activity) {
        if (activies == null) {
            activies = new ArrayList<>();
        }
        activies.add(activity);
    }

    /**
     * remove() drops only the first matching entry. It does nothing if the list was never created.
     */
    public void removeActivity(Activity activity) {
        if (activies != null) {
            activies.remove(activity);
        }
    }

    public static Context context;
    public long datetime = System.currentTimeMillis();
    /**
     * 格式化时间
     */
    public SimpleDateFormat formatShort = new SimpleDateFormat("yyyy年MM月dd日");
    public SimpleDateFormat formatLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context and instance are set before the SDKs are configured, so anything
        // called later through getInstance() or context sees them.
        context = getApplicationContext();
        instance = this;
        L.IS_DEBUG = false;

        // 微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // 新浪微博 appid appsecret
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY",
                "YOUR_WEIBO_APP_SECRET",
                "http://sns.whalecloud.com");

        UMShareAPI.get(this);

        Bugly.init(context, "YOUR_BUGLY_APP_ID", false);
        // 自动初始化升级模块
        Beta.autoInit = true;
        // 初始化时自动检查升级
        Beta.autoCheckUpgrade = true;
        // 设置自动升级检查周期为1小时
        Beta.upgradeCheckPeriod = 60 * 60 * 1000;
        // 延迟1秒后初始化sdk
        Beta.initDelay = 1 * 1000;
        // The launcher icon serves as the large and small notification icons and as the upgrade
        // dialog banner.
        Beta.largeIconId = R.mipmap.toutiao_icon;
        Beta.smallIconId = R.mipmap.toutiao_icon;
        Beta.defaultBannerId = R.mipmap.toutiao_icon;
        // 只允许在MainActivity上显示更新弹窗，其他activity上不显示弹窗
        Beta.canShowUpgradeActs.add(MainActivity.class);

        // 开启通知栏
        Beta.enableNotification = true;
        // wifi下不自动下载
        Beta.autoDownloadOnWifi = false;
        // 显示弹窗中的apk信息
        Beta.canShowApkInfo = true;
        // 开启热更新
        Beta.enableHotfix = true;

        FormatStrategy formatStrategy;//日志格式器
        // Every log entry carries the BTouTiao tag and shows no thread info and no call-stack
        // lines.
        formatStrategy = PrettyFormatStrategy.newBuilder()
                // 不显示线程信息
                .showThreadInfo(false)
                // How many method line to show
                .methodCount(0)
                .methodOffset(7)
                // Global tag for every log
                .tag("BTouTiao")
                .build();

        // Logger prints through the adapters registered here, so this must run before any Logger
        // call is expected to show output.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    /**
     * 动态请求权限
     */
    public void initRequestPermissions(Activity activity) {
        // Below Android 6.0 (API 23) permissions are granted at install, so no request is made.
        // The answer arrives in the activity's onRequestPermissionsResult with code
        // MyType.REQUESTPERMISSIONS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.SYSTEM_ALERT_WINDOW"
            };
            ActivityCompat.requestPermissions(activity, mPermissionList, MyType.REQUESTPERMISSIONS);
        }
    }

    /**
     * 是否需要动态请求存储权限
     *
     * @return 需要true
     */
    public boolean initRequestEXTERNAPermissions(Activity activity) {
        // Returns true whenever the request is sent, even if the permissions are already granted,
        // and callers then wait for onRequestPermissionsResult with REQUESTPERMISSIONSEXTERNA. It
        // returns false only before API 23, where storage needs no runtime grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
            };
            ActivityCompat.requestPermissions(activity, mPermissionList, MyType.REQUESTPERMISSIONSEXTERNA);
            return true;
        } else {
            return false;
        }
    }

    public static App getInstance() {
        return instance;
    }

    // 程序退出
    public void exit() {
        // 关闭所有Activity：遍历所有的activity，finish
        if (activies != null && !activies.isEmpty()) {
            // Takes the newest activity first and removes it before finishing it. The list
            // therefore shrinks on every pass, even if the entry is null or finish() throws.
            while (activies.size() > 0) {
                Activity activity = activies.get(activies.size() - 1);
                activies.remove(activity);
                if (activity != null) {
                    try {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Cleared so that later addActivity calls start a fresh list.
        activies = null;

        // 程序退出到后台，而不是杀死应用程序
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required because the intent is started from the application context rather
        // than an activity. The process keeps running in the background.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Formats an amount as the label plus a number, scaled by 万 (10^4) or 亿 (10^8) and truncated,
     * never rounded up; null or zero gives "--". For example, 12.345678 becomes "12.3456", 56789
     * becomes 5.6789 and then "5.67万", and 123456789 becomes "1.23亿". Negative values are below
     * 10000, so they always take the unscaled branch.
     */
    public static String getStringMoney(String lable, BigDecimal rmbPrice) {
        String str = "";
        BigDecimal bigDecimal0 = new BigDecimal("0");

        if (rmbPrice == null || bigDecimal0.compareTo(rmbPrice) == 0) {
            str = "--";
        } else {
            BigDecimal bigDecimal_10000 = new BigDecimal("10000");
            BigDecimal bigDecimal_100000000 = new BigDecimal("100000000");

            BigDecimal bigDecimal;
            if (bigDecimal_100000000.compareTo(rmbPrice) > 0) {
                if (bigDecimal_10000.compareTo(rmbPrice) > 0) {
                    bigDecimal = rmbPrice.setScale(JINGDU4, BigDecimal.ROUND_DOWN);
                    // stripTrailingZeros turns 5.1000 into 5.1, and toPlainString keeps a value
                    // like 100 from printing as 1E+2.
                    str = lable + bigDecimal.stripTrailingZeros().toPlainString();
                } else {
                    // Dividing by a power of ten always terminates, so divide() without a scale or
                    // rounding mode cannot throw here.
                    bigDecimal = rmbPrice.divide(bigDecimal_10000);
                    bigDecimal = bigDecimal.setScale(JINGDU2, BigDecimal.ROUND_DOWN);
                    str = lable + bigDecimal.stripTrailingZeros().toPlainString()
                            + "万";
                }
            } else {
                bigDecimal = rmbPrice.divide(bigDecimal_100000000);
                bigDecimal = bigDecimal.setScale(JINGDU2, BigDecimal.ROUND_DOWN);
                str = lable + bigDecimal.stripTrailingZeros().toPlainString()
                        + "亿";
            }

        }

        return str;
    }

    /**
     * Truncates toward zero at two decimals and appends "%": 3.456 becomes "3.45%" and -1.239
     * becomes "-1.23%". The caller supplies the sign label; null or zero always gives "+0%"
     * whatever the label is.
     */
    public String getRiseAndFallStr(String lable, BigDecimal rmbPrice) {
        String str = "";
        BigDecimal bigDecimal0 = new BigDecimal("0");

        if (rmbPrice == null || bigDecimal0.compareTo(rmbPrice) == 0) {
            str = "+0%";
        } else {
            BigDecimal bigDecimal = rmbPrice.setScale(JINGDU2, BigDecimal.ROUND_DOWN);
            str = lable + bigDecimal.stripTrailingZeros().toPlainString() + "%";
        }

        return str;
    }

    /**
     * 当前用户是否已经登录（已经保存了token信息）
     *
     * @return true or false
     */
    public boolean isLogin() {
        // True only when SP holds a non-empty token; both null and "" count as logged out.
        String s = SP.getToken(this);
        if (!TextUtils.isEmpty(s)) {
            return true;
        }
        return false;
    }

    /**
     * Creates the folder if needed and returns a File named prefix + yyyyMMdd_HHmmss + suffix, so
     * "IMG_" and ".jpg" give IMG_yyyyMMdd_HHmmss.jpg for the current time. Only the File object is
     * built and nothing is written to disk. Two calls within the same second produce the same
     * name.
     */
    public static File createFile(File folder, String prefix, String suffix) {
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String filename = prefix + dateFormat.format(new Date(System.currentTimeMillis())) + suffix;
        return new File(folder, filename);
    }

}
