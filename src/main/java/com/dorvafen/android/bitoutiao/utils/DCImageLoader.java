package com.dorvafen.android.bitoutiao.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

public class DCImageLoader {
    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Round image; the placeholder stays for an empty url, and datetime keys the cache so a new
     * upload under the same url shows.
     */
    public static void loadRound(Context context, String url, ImageView imageView, int placeholder, long datetime) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(placeholder)
                        .error(placeholder)
                        .signature(new ObjectKey(datetime)))
                .into(imageView);
    }
}
