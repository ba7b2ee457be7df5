package com.dorrivik.jianzhi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.bumptech.glide.Glide;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.manager.MyActivityManager;
import com.dorrivik.jianzhi.util.MD5Utils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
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
        System.setProperty("jianzhi.server", server.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() throws IllegalAccessException {
        waitForReplies();
        Stack<BaseActivity> started = ReflectionHelpers.getField(MyActivityManager.getInstance(), "activityStack");
        for (BaseActivity activity : started == null ? new Stack<BaseActivity>() : started) {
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
        MyActivityManager.getInstance().finishAllActivity();
        shadowOf(Looper.getMainLooper()).idle();
        Glide.tearDown();
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("jianzhi.server");
        server.stop();
    }

    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForReplies() {
        OkHttpClient client = ReflectionHelpers.getField(OkHttpHelper.getInstance(), "mHttpClient");
        waitUntil(() -> client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> call(Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(server.getBaseUrl() + "/api/service")
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), Map.class);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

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
}
