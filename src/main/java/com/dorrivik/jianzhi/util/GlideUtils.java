/*
 * Lazily created shared instance that forwards image loads to Glide with options supplied by the
 * caller.
 */
package com.dorrivik.jianzhi.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    private static GlideUtils instance;

    public static synchronized GlideUtils getInstance() {
        if (instance == null) {
            instance = new GlideUtils();
        }
        return instance;
    }

    /**
     * Glide.with binds the request to the given context's or fragment's lifecycle, so the overload
     * should match the view's owner.
     */
    public void glideLoad(Context context, Object model, ImageView imageView, RequestOptions options) {
        Glide.with(context).load(model).apply(options).into(imageView);
    }

    public void glideLoad(Fragment fragment, Object model, ImageView imageView, RequestOptions options) {
        Glide.with(fragment).load(model).apply(options).into(imageView);
    }
}
