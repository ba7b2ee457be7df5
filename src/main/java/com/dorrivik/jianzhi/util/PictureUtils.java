/*
 * Grabs a frame from a local or remote video with MediaMetadataRetriever, and writes bitmaps into
 * the cache directory as JPEG files.
 */
package com.dorrivik.jianzhi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class PictureUtils {

    //获取视频第一帧
    public static Bitmap getVideoThumbnail(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any string starting with http, https included, uses the network overload with no
            // extra headers; anything else is treated as a local path.
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            LogUtils.e("getVideoThumbnail", e.getMessage());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                LogUtils.e("getVideoThumbnail", e.getMessage());
            }
        }
    }

    public static File convertBitmapToFile(Context context, Bitmap bitmap, String fileName) {
        // An existing cache file with the same name is overwritten. Quality 100 keeps the most
        // detail, and a write failure returns null.
        File file = new File(context.getCacheDir(), fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return file;
        } catch (IOException e) {
            LogUtils.e("convertBitmapToFile", e.getMessage());
            return null;
        }
    }
}
