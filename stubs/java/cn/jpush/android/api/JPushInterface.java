// Stand-in for JPush: JPushInterface; the registration id is a per-install id kept in SharedPreferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String registrationId = sp.getString("registration_id", null);
        if (registrationId == null) {
            // Made locally at random; the real JPush gets this id from its servers.
            registrationId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registration_id", registrationId).apply();
        }
        return registrationId;
    }
}
