// Stand-in for Umeng share: UMShareAPI; WeChat/QQ sign-in answers with an identity derived from this install's id.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform == SHARE_MEDIA.QQ ? "com.tencent.mobileqq" : "com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String installId = getInstallId();
        boolean isQQ = platform == SHARE_MEDIA.QQ;
        final Map<String, String> data = new HashMap<>();
        data.put("uid", (isQQ ? "qq-" : "wx-") + installId);
        data.put("openid", (isQQ ? "qq-" : "wx-") + installId);
        data.put("name", (isQQ ? "QQ用户" : "微信用户") + installId.substring(0, 4));
        data.put("iconurl", "");
        data.put("gender", "");
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, 2, data));
    }

    /**
     * Empty here because sign-in results are posted straight to the listener; Umeng needs this
     * call to deliver them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private String getInstallId() {
        SharedPreferences sp = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
        String installId = sp.getString("install_id", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("install_id", installId).apply();
        }
        return installId;
    }
}
