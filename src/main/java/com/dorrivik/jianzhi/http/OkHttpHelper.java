/*
 * Shared HTTP layer: one OkHttpClient and one Gson send JSON or multipart POSTs, after a known
 * host prefix is swapped for the jianzhi.server system property. doRequest runs each call
 * asynchronously, parses a 2xx body into the callback's captured type and checks its BaseBean
 * result. When a reply arrives, onResponse is posted to the main thread first, then one of
 * onSuccess, onRefused, onError or onFailure. A failed connection posts only onFailure.
 * onBeforeRequest alone runs on the caller's thread, before the call is queued.
 */
package com.dorrivik.jianzhi.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Content type given to each file part in post_file.
     */
    private static final MediaType FILE = MediaType.parse("application/octet-stream");
    /**
     * Host prefixes that getServerUrl recognises and may replace.
     */
    private static final String[] SERVER_HOSTS = {"http://203.0.113.10/", "http://203.0.113.1/"};

    private static OkHttpHelper mInstance;

    private OkHttpClient mHttpClient;
    private Gson mGson;

    private OkHttpHelper() {
        // The write timeout is three times the connect and read timeouts, which bounds how long a
        // slow multipart upload may stall.
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        mGson = new Gson();
    }

    /**
     * Synchronized lazy creation, so every caller shares one client and its connection pool.
     */
    public static synchronized OkHttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpHelper();
        }
        return mInstance;
    }

    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }

    //设置了 jianzhi.server 时，把服务器地址换成它
    public static String getServerUrl(String url) {
        // With the property set, a URL made of a known prefix plus api/login becomes the property
        // value followed by /api/login. If the property is unset or empty, or no prefix matches,
        // the URL comes back unchanged.
        String server = System.getProperty("jianzhi.server");
        if (server != null && !server.isEmpty()) {
            for (String host : SERVER_HOSTS) {
                if (url.startsWith(host)) {
                    // Cutting at length - 1 keeps the prefix's trailing slash, so the property
                    // value needs none of its own.
                    return server + url.substring(host.length() - 1);
                }
            }
        }
        return url;
    }

    public <T> void post_json(Context context, String url, Map<String, Object> params, BaseCallback<T> callback) {
        RequestBody body = RequestBody.create(JSON, mGson.toJson(params));
        Request request = new Request.Builder()
                .url(getServerUrl(url))
                .post(body)
                .build();
        doRequest(request, callback);
    }

    /**
     * Each file in each list becomes one part named by its map key, so a key holding three files
     * sends three parts with that name. An empty map leaves no parts, and OkHttp's MultipartBody
     * build throws in that case.
     */
    public <T> void post_file(Context context, String url, Map<String, List<File>> files, BaseCallback<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<File>> entry : files.entrySet()) {
            for (File file : entry.getValue()) {
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(FILE, file));
            }
        }
        Request request = new Request.Builder()
                .url(getServerUrl(url))
                .post(builder.build())
                .build();
        doRequest(request, callback);
    }

    /**
     * The handler targets the main looper, so every posted callback runs on the UI thread in the
     * order posted. onBeforeRequest runs synchronously here, so callers that show UI in it must be
     * on the main thread.
     */
    private <T> void doRequest(final Request request, final BaseCallback<T> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        callback.onBeforeRequest(request);
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callbackFailure(handler, callback, request, e);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // Posted before any status check, so it precedes whichever outcome callback is
                // posted below. SpotsCallBack relies on this to close its dialog for any HTTP
                // reply.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });

                // A non-2xx status is reported to onError with that code and a null exception; the
                // body is not read.
                if (!response.isSuccessful()) {
                    response.close();
                    callbackError(handler, callback, response, null);
                    return;
                }

                String resultStr;
                try {
                    // A failure while reading the body is reported as onFailure, the same as a
                    // network failure.
                    resultStr = response.body().string();
                } catch (IOException e) {
                    callbackFailure(handler, callback, request, e);
                    return;
                }

                final T t;
                try {
                    // Malformed JSON goes to onError with the 2xx code and the parse exception. An
                    // empty body makes Gson return null, which then counts as a refusal.
                    t = mGson.fromJson(resultStr, callback.mType);
                } catch (JsonParseException e) {
                    callbackError(handler, callback, response, e);
                    return;
                }

                // Assumes the callback's type argument is BaseBean or a subclass of it.
                final BaseBean baseBean = (BaseBean) t;
                final String result = baseBean == null ? null : baseBean.getResult();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only result "0" or "1" counts as success; any other value, a null result
                        // or a null bean goes to onRefused.
                        if ("0".equals(result) || "1".equals(result)) {
                            callback.onSuccess(response, t);
                        } else {
                            callback.onRefused(response, baseBean);
                        }
                    }
                });
            }
        });
    }

    private <T> void callbackFailure(Handler handler, final BaseCallback<T> callback, final Request request, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }

    private <T> void callbackError(Handler handler, final BaseCallback<T> callback, final Response response, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(response, response.code(), e);
            }
        });
    }
}
