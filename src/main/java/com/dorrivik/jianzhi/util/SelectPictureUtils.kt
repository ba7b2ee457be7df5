/*
 * Opens the PictureSelector gallery for picking images or mixed media, from either an Activity or
 * a Fragment. Each entry point builds one chain of picker options and ends with forResult, so the
 * chosen files come back to the caller's result handler under the given request code. The image
 * and media variants share most settings. They differ in media type, cropping, rotation and the
 * video length limits.
 */
package com.dorrivik.jianzhi.util

import android.app.Activity
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

object SelectPictureUtils {


    /**
     * Image-only picker started from an Activity. Cropping follows isCut and compression is always
     * on, so the returned entries may carry cropped or compressed paths as well as the original.
     */
    fun selectPicture(activity: Activity, maxNum: Int, requestCode: Int,isCut:Boolean)
    {
        // Only a maxNum of exactly 1 gives single mode. For example, 1 gives SINGLE, while 9, 0 or
        // -3 all give MULTIPLE, and the same value is also passed on as the selection cap.
        val  isSingle = if (maxNum ==1){
            PictureConfig.SINGLE;

        }else{
            PictureConfig.MULTIPLE;

        }
        // forResult must stay last in the chain, since it launches the picker with the options set
        // before it. The requestCode is how the caller tells this result apart from its other
        // results.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(maxNum)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数


                        .selectionMode(
                                isSingle)
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(false)// 是否可预览视频
                        .enablePreviewAudio(false) // 是否可播放音频
                        .isCamera(true)
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .sizeMultiplier(0.5f)
                        .enableCrop(isCut)// 是否裁剪 true or false
                        .compress(true)// 是否压缩 true or false
                        .hideBottomControls(true)
                        .isGif(false)
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .circleDimmedLayer(true)// 是否圆形裁剪
                        .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .synOrAsy(true)
                        .rotateEnabled(true) // 裁剪是否可旋转图片
                        .scaleEnabled(true)//裁剪是否可放大缩小图片
                        .videoMaxSecond(15)
                        .videoMinSecond(10)
                        .isDragFrame(false)
                        .forResult(requestCode)

    }
    /**
     * Same image picker as selectPicture, but started from a Fragment, so the result returns to
     * that Fragment and not to its Activity. Keep its option chain in step with selectPicture when
     * changing either one.
     */
    fun selectPictureInFragment(fragment: Fragment, maxNum: Int, requestCode: Int, isCut: Boolean) {
        val isSingle = if (maxNum == 1) PictureConfig.SINGLE else PictureConfig.MULTIPLE
        PictureSelector.create(fragment)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(maxNum)
            .minSelectNum(1)
            .imageSpanCount(3)
            .selectionMode(isSingle)
            .previewImage(true)
            .previewVideo(false)
            .enablePreviewAudio(false)
            .isCamera(true)
            .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
            .sizeMultiplier(0.5f)
            .enableCrop(isCut)
            .compress(true)
            .hideBottomControls(true)
            .isGif(false)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(true)
            .previewEggs(true)
            .minimumCompressSize(100)
            .synOrAsy(true)
            .rotateEnabled(true)
            .scaleEnabled(true)
            .videoMaxSecond(15)
            .videoMinSecond(10)
            .isDragFrame(false)
        .forResult(requestCode)
    }

    /**
     * Picker over all media types, started from an Activity. Cropping is fixed off here, so the
     * crop and rotation options in the chain have no effect. Video preview is on, and the video
     * options cap picked clips at 11 seconds and in-picker recording at 10.
     */
    fun selectVodeoPicture(activity: Activity, maxNum: Int, code: Int)
    {
        // The maxNum rule is the same as in selectPicture: exactly 1 gives single mode and any
        // other value, zero included, gives multiple.
        val  isSingle = if (maxNum ==1){
            PictureConfig.SINGLE;

        }else{
            PictureConfig.MULTIPLE;

        }
        //视频选择
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(maxNum)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(isSingle)
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)//裁剪是否可放大缩小图片
                .videoMaxSecond(11)
                .recordVideoSecond(10)
                .isDragFrame(false)
                .forResult(code)
    }

    /**
     * Fragment version of selectVodeoPicture with identical options. The result is sent to the
     * given Fragment under code, so the caller must match that code when handling the result.
     */
    fun selectVodeoInFragment(fragment: Fragment, maxNum: Int, code: Int) {
        val isSingle = if (maxNum == 1) PictureConfig.SINGLE else PictureConfig.MULTIPLE
        PictureSelector.create(fragment)
            .openGallery(PictureMimeType.ofAll())
            .maxSelectNum(maxNum)
            .minSelectNum(1)
            .imageSpanCount(3)
            .selectionMode(isSingle)
            .previewImage(true)
            .previewVideo(true)
            .enablePreviewAudio(false)
            .isCamera(true)
            .isZoomAnim(true)
            .sizeMultiplier(0.5f)
            .enableCrop(false)
            .compress(true)
            .hideBottomControls(true)
            .isGif(false)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(true)
            .previewEggs(true)
            .minimumCompressSize(100)
            .synOrAsy(true)
            .rotateEnabled(false)
            .scaleEnabled(true)
            .videoMaxSecond(11)
            .recordVideoSecond(10)
            .isDragFrame(false)
        .forResult(code)
    }
}
