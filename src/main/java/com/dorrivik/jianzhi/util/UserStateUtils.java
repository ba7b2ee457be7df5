/*
 * Treats the user as logged in when the stored uid value is non-empty.
 */
package com.dorrivik.jianzhi.util;

import android.content.Context;
import android.text.TextUtils;

public class UserStateUtils {

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty((String) SPUtils.get(context, "uid", ""));
    }
}
