/*
 * Error-log wrapper; String.valueOf turns a null message into "null".
 */
package com.dorrivik.jianzhi.util;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
