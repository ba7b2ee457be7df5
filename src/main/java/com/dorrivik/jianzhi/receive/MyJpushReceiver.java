/*
 * Receives JPush broadcasts, logs all their extras and branches on the action string.
 * Registration, notification-received, rich-push and connection actions are only logged. A custom
 * message is logged and passed to processCustomMessage. Opening a notification starts an activity,
 * choosing MainActivity or the launcher entry depending on whether the app process is alive. Any
 * exception thrown while handling is caught and printed, so a malformed broadcast does not crash
 * the receiver.
 */
package com.dorrivik.jianzhi.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrivik.jianzhi.activity.MainActivity;
import com.dorrivik.jianzhi.util.AppUtils;
import com.dorrivik.jianzhi.util.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送 消息接收 广播
 */
public class MyJpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before the action check and walks every extra key, so all branches
            // see the full dump in the log.
            LogUtils.e(TAG, "[MyReceiver][onReceive] - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Comparing from the constant side means a null action falls through to the unhandled
            // branch instead of throwing.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                LogUtils.e(TAG, "[MyReceiver][ACTION_REGISTRATION_ID]");
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtils.e(TAG, "[MyReceiver][ACTION_REGISTRATION_ID][接收Registration Id]" + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtils.e(TAG, "[MyReceiver][ACTION_MESSAGE_RECEIVED][接收到推送下来的自定义消息]" + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtils.e(TAG, "[MyReceiver][ACTION_NOTIFICATION_RECEIVED][接收到推送下来的通知]");
                // getInt returns 0 when the notification id extra is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtils.e(TAG, "[MyReceiver][ACTION_NOTIFICATION_RECEIVED][接收到推送下来的通知ID]" + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtils.e(TAG, "[MyReceiver][ACTION_NOTIFICATION_OPENED][用户点击打开了通知]");

                //判断app进程是否存活,跳转到指定Activity
                if (AppUtils.isAppAlive(context, context.getPackageName())) {
                    // The push extras are copied onto the MainActivity intent so it can read the
                    // notification data.
                    Intent i = new Intent(context, MainActivity.class);
                    i.putExtras(bundle);
                    // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP
                    // removes activities above an existing MainActivity so it comes to the front.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);

                } else {
                    // When the process is not alive, the app starts from its launcher entry
                    // instead, with RESET_TASK_IF_NEEDED.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle args = new Bundle();
                    // Only an empty Bundle under "args" is attached here; the notification extras
                    // are not forwarded on this path.
                    launchIntent.putExtra("args", args);
                    context.startActivity(launchIntent);
                }


            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtils.e(TAG, "[MyReceiver][ACTION_RICHPUSH_CALLBACK][用户收到到RICH PUSH CALLBACK]" + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                LogUtils.e(TAG, "[MyReceiver][ACTION_CONNECTION_CHANGE]");
                // Defaults to false when the connection extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtils.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtils.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id and the connection flag are read with typed getters; other keys
            // go through the generic get.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA is logged and skipped, so no line is added for it.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtils.e(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each JSON key becomes its own line, e.g. EXTRA {"type":"1"} adds
                    // "key:cn.jpush.android.EXTRA, value: [type - 1]".
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // On a parse error only the log is written and the loop continues with the
                    // remaining keys.
                    LogUtils.e(TAG, "Get message extra JSON error!");
                }
            } else {
                // Any other value is appended through string concatenation, which prints null as
                // "null".
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    //推送消息 自定义处理
    private void processCustomMessage(Context context, Bundle bundle) {

    }
}
