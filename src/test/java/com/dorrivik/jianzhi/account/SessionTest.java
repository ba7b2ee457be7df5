/*
 * Covers the session life cycle through the AccountBase helpers: a second login that takes over
 * the phone, logout from the settings screen, the handler for a tapped push notification, and how
 * a refused or failed login reaches the user. Each test acts on screens, waits for visible state
 * with waitUntil, and then checks the next started activity, the latest toast or the saved session
 * values.
 */
package com.dorrivik.jianzhi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.AddTagActivity;
import com.dorrivik.jianzhi.activity.LoginActivity;
import com.dorrivik.jianzhi.activity.MainActivity;
import com.dorrivik.jianzhi.activity.SettingActivity;
import com.dorrivik.jianzhi.activity.SplashActivity;
import com.dorrivik.jianzhi.util.MD5Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class SessionTest extends AccountBase {

    @Test
    public void loginElsewhereForcesReLogin() {
        loginAs("13800000001");
        // Logs the same phone in again with another token, so the session set up by loginAs is no
        // longer the current one; the settings screen opened next is expected to find this out and
        // drop it.
        call("cmd", "userLogin", "phone", "13800000001", "password", MD5Utils.getMD5Code("123456"), "token", "another-phone");
        SettingActivity setting = open(SettingActivity.class);
        // The check on the settings screen finishes later, so this polls until the saved uid is
        // empty before it expects LoginActivity to start.
        waitUntil(() -> saved("uid").isEmpty());
        next(setting, LoginActivity.class);
    }

    @Test
    public void logoutEndsTheSession() {
        loginAs("13800000001");
        SettingActivity setting = open(SettingActivity.class,
                new Intent(context, SettingActivity.class).putExtra("userPhone", "13800000001"));
        // On this screen bt_submit is the logout button; afterwards uid, token and phone must all
        // read as empty strings and the screen must be finishing.
        click(setting, R.id.bt_submit);
        next(setting, LoginActivity.class);
        assertEquals("", saved("uid"));
        assertEquals("", saved("userToken"));
        assertEquals("", saved("userPhone"));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void openingAPushNotificationOpensTheApp() {
        Application app = (Application) context;
        // Mimics the push SDK's notification-opened broadcast, limited to this package by the
        // category; its JSON extra must reach the started activity unchanged.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(context.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"1\"}");
        context.sendBroadcast(opened);
        // The receiver runs on the main looper, so the queue is drained before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("{\"type\":\"1\"}", main.getStringExtra("cn.jpush.android.EXTRA"));
        // With no running processes reported, the same broadcast must start SplashActivity instead
        // of MainActivity.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        context.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestsGoToTheSettingAndRefusalsAndFailuresReachTheScreen() {
        AddTagActivity tags = open(AddTagActivity.class);
        // The tag screen's hot grid gets its adapter only after a reply, which shows an ordinary
        // request being served under the current server setting.
        waitUntil(() -> ((GridView) tags.findViewById(R.id.gv_hot)).getAdapter() != null);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "654321");
        click(login, R.id.bt_submit);
        // Waiting for the submit button to be enabled again means the login reply has been handled
        // and its toast is shown.
        waitUntil(() -> login.findViewById(R.id.bt_submit).isEnabled());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // From here requests go to a local port where nothing answers, so even the right password
        // must end in the network-error toast and no screen may start.
        System.setProperty("jianzhi.server", "http://127.0.0.1:1");
        type(login, R.id.et_password, "123456");
        click(login, R.id.bt_submit);
        waitUntil(() -> login.findViewById(R.id.bt_submit).isEnabled());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
