// Stand-in for the Umeng share SDK's platform keys: WeChat and Weibo are other apps, not here.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
