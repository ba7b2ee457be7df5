// Stand-in for PictureSelector 2.x: the (non-generic) result listener of forResult(listener).
package com.luck.picture.lib.listener;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface OnResultCallbackListener {

    void onResult(List<LocalMedia> result);

    void onCancel();
}
