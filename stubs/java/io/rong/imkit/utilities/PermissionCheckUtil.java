// Stand-in for RongCloud IMKit 2.x: PermissionCheckUtil, runtime permission checks on the platform.
package io.rong.imkit.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionCheckUtil {

    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String getNotGrantedPermissionMsg(Context context, String[] permissions, int[] grantResults) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (names.length() > 0) {
                    names.append("、");
                }
                // Names each denied permission by the text after its last dot, so
                // android.permission.CAMERA gives CAMERA, instead of IMKit's readable permission
                // labels.
                names.append(permissions[i].substring(permissions[i].lastIndexOf('.') + 1));
            }
        }
        return "请在设置中开启权限：" + names;
    }
}
