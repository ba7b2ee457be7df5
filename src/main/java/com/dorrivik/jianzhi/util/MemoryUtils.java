/*
 * Measures and empties the app's internal cache directory, and adds the external cache directory
 * whenever external storage is mounted. Sizes are summed recursively in bytes and returned as text
 * in KB or MB with one decimal.
 */
package com.dorrivik.jianzhi.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class MemoryUtils {

    //获取缓存大小
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    //清除缓存
    public static void clearAllCache(Context context) {
        deleteDirContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDirContents(context.getExternalCacheDir());
        }
    }

    /**
     * Children are emptied before they are deleted, because File.delete fails on a non-empty
     * directory. dir itself is kept, and failed deletes are ignored.
     */
    private static void deleteDirContents(File dir) {
        if (dir != null && dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDirContents(child);
                    child.delete();
                }
            }
        }
    }

    /**
     * A null file or a plain file yields 0, since listFiles returns null for anything that is not
     * a directory.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        if (file != null) {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (File child : fileList) {
                    if (child.isDirectory()) {
                        size = size + getFolderSize(child);
                    } else {
                        size = size + child.length();
                    }
                }
            }
        }
        return size;
    }

    /**
     * Below 1 MB the result is in KB: 1536 bytes gives 1.5KB, while 3145728 bytes gives 3.0MB.
     * Rounding is half-up to one decimal.
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(1, RoundingMode.HALF_UP).toPlainString() + "KB";
        }
        return new BigDecimal(megaByte).setScale(1, RoundingMode.HALF_UP).toPlainString() + "MB";
    }
}
