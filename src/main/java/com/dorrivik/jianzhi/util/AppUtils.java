/*
 * Checks whether a process with exactly the given name appears in the ActivityManager's list of
 * running processes.
 */
package com.dorrivik.jianzhi.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {

    //判断应用进程是否存活
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        // A null list counts as not alive, and a process whose name adds a suffix after the
        // package name does not match.
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
