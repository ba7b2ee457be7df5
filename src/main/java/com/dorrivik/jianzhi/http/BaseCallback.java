/*
 * Base for request callbacks: it captures the generic type that OkHttpHelper parses replies into,
 * and defines the hooks that helper invokes.
 */
package com.dorrivik.jianzhi.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseCallback<T> {

    Type mType;

    /**
     * Must be built through a subclass that names a concrete type argument, such as an anonymous
     * subclass of SpotsCallBack<Foo>; otherwise the cast to ParameterizedType fails.
     */
    public BaseCallback() {
        Type superclass = getClass().getGenericSuperclass();
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    void onBeforeRequest(Request request) {

    }

    //服务器拒绝（result 非 0/1）
    void onRefused(Response response, BaseBean baseBean) {
        // By default a refusal reaches onError with the HTTP status code and no exception.
        onError(response, response.code(), null);
    }

    public abstract void onFailure(Request request, Exception e);

    public abstract void onResponse(Response response);

    public abstract void onSuccess(Response response, T t);

    public abstract void onError(Response response, int code, Exception e);
}
