/*
 * Replaces the Rong image plugin's picker with PictureSelectorUtils while keeping the stock icon
 * and title. A click checks storage and camera permissions, then either opens the picker for up to
 * 9 items or asks the extension for them with request code 255. The permission result comes back
 * to onRequestPermissionResult, which retries the picker or shows the denial alert. Picked items
 * become a JSON map of file URIs that is handed back to the extension as if an activity had
 * returned it.
 */
package com.dorrivik.jianzhi.listener;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.util.LogUtils;
import com.dorrivik.jianzhi.util.PictureSelectorUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.utilities.PermissionCheckUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 重写ImagePlugin
 */
public class MyImagePlugin_v2 extends ImagePlugin {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_image);
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permissions)) {
            selectPicture(currentFragment, extension,9);
        } else {
            // The extension routes the grant result to onRequestPermissionResult on this plugin,
            // which is passed as the handler.
            extension.requestPermissionForPluginResult(permissions, 255, this);
        }
    }

    private void selectPicture(final Fragment fragment, final RongExtension rongExtension,int count) {
        PictureSelectorUtils.selectMenuPicture(fragment.getContext(), count, new OnResultCallbackListener() {

            @Override
            public void onResult(List<LocalMedia> result) {
                // A null or empty pick is dropped without calling the extension, the same as a
                // cancel.
                if (result == null || result.isEmpty()) {
                    return;
                }
                // Insertion order is kept, so the JSON lists images in the order picked; two items
                // with the same compress path collapse into one key.
                LinkedHashMap<String, Integer> mLinkedHashMap = new LinkedHashMap<>();
                for (LocalMedia media : result) {
                    LogUtils.e("[onResult]", "[getPath]" + media.getPath());
                    LogUtils.e("[onResult]", "[getAndroidQToPath]" + media.getAndroidQToPath());
                    LogUtils.e("[onResult]", "[getRealPath]" + media.getRealPath());
                    LogUtils.e("[onResult]", "[getOriginalPath]" + media.getOriginalPath());
                    LogUtils.e("[onResult]", "[getCompressPath]" + media.getCompressPath());
                    LogUtils.e("[onResult]", "[getCutPath]" + media.getCutPath());
                    mLinkedHashMap.put("file://" + media.getCompressPath(), 1);
                }

                Gson gson = new Gson();
                String mediaList = gson.toJson(mLinkedHashMap);

                // 返回结果回调的map
                int position = 0;
                int requestCode = 23;
                Intent data = new Intent();
                // sendOrigin false tells the receiver not to send the original image.
                data.putExtra("sendOrigin", false);
                data.putExtra(Intent.EXTRA_RETURN_RESULT, mediaList);
                // Addition binds tighter than shift, so this is ((0+1)<<8) + (23 & 0xff) = 256 +
                // 23 = 279, packing the plugin position above the low 8-bit request code.
                rongExtension.onActivityPluginResult((position + 1 << 8) + (requestCode & 0xff), Activity.RESULT_OK, data);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permissions are rechecked against the system rather than read from grantResults, so the
        // picker opens only if all three are held now.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            selectPicture(fragment, extension,9);
        } else {
            extension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), permissions, grantResults));
        }
        // Returning true marks the permission result as handled by this plugin.
        return true;
    }
}
