// Stand-in for the Umeng share SDK: WeChat and Weibo are other apps, not here. share() logs what
// it was handed and reports the result to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private String text;
    private UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        Log.i("ShareAction", platform + " " + text + " image:" + (media != null));
        callback.onStart(platform);
        if (media == null && text == null) {
            callback.onError(platform, new IllegalArgumentException("nothing to share"));
        } else {
            callback.onResult(platform);
        }
    }
}
