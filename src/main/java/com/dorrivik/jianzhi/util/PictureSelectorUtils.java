/*
 * Opens the PictureSelector gallery for images only, offering a camera entry and compression but
 * no cropping or GIFs, and hands the chosen media to the listener.
 */
package com.dorrivik.jianzhi.util;

import android.app.Activity;
import android.content.Context;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public class PictureSelectorUtils {

    public static void selectMenuPicture(Context context, int maxSelectNum, OnResultCallbackListener listener) {
        // context must be an Activity or the cast throws. A maxSelectNum of 1 or less selects
        // single mode, and larger values allow multiple picks with at least one required.
        PictureSelector.create((Activity) context)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(maxSelectNum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .isCamera(true)
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .isGif(false)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)
                .forResult(listener);
    }
}
