/*
 * Writes a bitmap to a new JPEG file on external storage and then asks the media scanner to index
 * that file.
 */
package com.dorvafen.android.bitoutiao.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.dorvafen.android.bitoutiao.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Saves a JPEG under external storage's app folder and tells the media scanner about it.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // The file comes from App.createFile, given the App.filepath folder under external
        // storage, "img" and ".jpg".
        File file = App.createFile(new File(Environment.getExternalStorageDirectory(), App.filepath), "img", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting. A false from compress returns false before
            // any broadcast, and try-with-resources closes the stream on every path.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        // The broadcast goes out only after the stream has closed, so the scanner reads the
        // finished file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
