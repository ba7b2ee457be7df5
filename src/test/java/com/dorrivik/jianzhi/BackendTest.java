/*
 * Base for tests that run the app's screens under Robolectric against a BackendServer started
 * before each test. Setup publishes the server's URL in the jianzhi.server property. Helpers open
 * screens, poll the main looper until asynchronous replies land, send JSON commands straight to
 * the backend and write login state into preferences. Teardown waits for in-flight calls, cancels
 * activity timers, finishes and detaches every screen and window, then stops the server, so one
 * test's leftover work does not reach the next.
 */
package com.dorrivik.jianzhi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivik.billing.BillingClient;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.manager.MyActivityManager;
import com.dorrivik.jianzhi.util.MD5Utils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected BackendServer server;
    protected Context context;

    @Before
    public void startBackend() {
        server = BackendServer.start();
        // Set before any screen opens and cleared again in stopBackend.
        System.setProperty("jianzhi.server", server.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() throws IllegalAccessException {
        // Clears the paid flag a test may have turned on through BillingClient.setPaidForTest.
        BillingClient.setPaidForTest(false);
        // Replies are drained first so no callback runs on screens that are finished below or
        // against a stopped server.
        waitForReplies();
        // MyActivityManager's stack is read by reflection; a null field is treated as an empty
        // stack.
        Stack<BaseActivity> started = ReflectionHelpers.getField(MyActivityManager.getInstance(), "activityStack");
        for (BaseActivity activity : started == null ? new Stack<BaseActivity>() : started) {
            // getDeclaredFields covers only fields declared on the activity's own class, so a
            // Timer held in a superclass field is not cancelled here.
            for (Field field : activity.getClass().getDeclaredFields()) {
                if (field.getType() == Timer.class) {
                    field.setAccessible(true);
                    Timer timer = (Timer) field.get(activity);
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        }
        // Timers are cancelled before finishing so none fires into a finished activity.
        MyActivityManager.getInstance().finishAllActivity();
        shadowOf(Looper.getMainLooper()).idle();
        Glide.tearDown();
        // Every window still attached, such as a dialog a test left open, is removed so it does
        // not carry into the next test.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View window : windows.getWindowViews()) {
            windows.removeView(window, true);
        }
        // Runs what finishing and window removal posted before the server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("jianzhi.server");
        server.stop();
    }

    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is 15 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs the main looper's pending tasks so posted callbacks can change what
            // the condition checks, then sleeps 20 ms to give background threads time.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One final idle so work posted by the step that made the condition true also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForReplies() {
        OkHttpClient client = OkHttpHelper.getInstance().getHttpClient();
        // Done when the app's shared client has no call running and the main looper has nothing
        // pending.
        waitUntil(() -> client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Sends one command straight to the backend, bypassing the app. Arguments alternate key and
     * value: call("cmd", "userInfo", "uid", "1") posts {"cmd":"userInfo","uid":"1"} to
     * /api/service. An odd count throws out of bounds, and a non-String key fails its cast.
     */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> call(Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(server.getBaseUrl() + "/api/service")
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params))).build();
        // Uses a separate client executed synchronously, so these calls never show in
        // waitForReplies. The reply JSON becomes a Map, where Gson turns JSON numbers into Double.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), Map.class);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in through the backend with password 123456 hashed by MD5Utils, so it suits only
     * accounts with that password. It stores the reply's uid and tokens in preferences.
     * SPUtils.put keeps only String, Integer, Boolean, Float, Long or null values.
     */
    protected String loginAs(String phone) {
        Map<String, Object> reply = call("cmd", "userLogin", "phone", phone, "password", MD5Utils.getMD5Code("123456"),
                "token", JPushInterface.getRegistrationID(context));
        String uid = (String) reply.get("uid");
        SPUtils.put(context, "userPhone", phone);
        SPUtils.put(context, "uid", uid);
        SPUtils.put(context, "userToken", reply.get("rongYunToken"));
        SPUtils.put(context, "userMuct", reply.get("muct"));
        return uid;
    }

    protected void installWeChat() {
        // Registers a bare package record with Robolectric's package manager so the app finds this
        // package installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(context.getPackageManager()).installPackage(weChat);
    }

    /**
     * Grants storage read and write and camera permissions to the test application.
     */
    protected static void grantPhotoPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * setup runs create, start and resume; unlike start, this does not wait for replies.
     */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity the intent names, as the system would, and waits for its replies. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name a component, as an explicit intent does; its class is loaded by
            // name, built like open, and then replies are drained.
            T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            waitForReplies();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the
        // following one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A list of the screen, once it has rows. */
    protected static ListView list(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        // Blocks up to the waitUntil deadline; a list that stays empty fails with "timed out".
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    protected static View row(ListView list, int position) {
        // Builds a new row with no convertView, so it is a separate view from the one on screen,
        // filled from the same adapter item.
        return list.getAdapter().getView(position, null, list);
    }

    /** The view under {@code view} that shows exactly this text, or null. */
    protected static View find(View view, String text) {
        // Searches depth-first and returns the first match in child order; unlike AppStartTest's
        // text collection, it also looks inside hidden views.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
