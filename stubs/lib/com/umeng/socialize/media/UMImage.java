// Stand-in for the Umeng share SDK's image: it holds the bitmap, or the image's URL, to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Bitmap bitmap;
    private final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.url = url;
    }
}
