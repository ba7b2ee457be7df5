// Stand-in for XPopup 1.x: a popup placed under the view given to XPopup.Builder.atView().
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class AttachPopupView extends BasePopupView {

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * Always placed below atView here; XPopup shows it above when space is short.
     */
    @Override
    void applyWindowParams(WindowManager.LayoutParams params) {
        if (popupInfo.atView == null) {
            super.applyWindowParams(params);
            return;
        }
        int[] location = new int[2];
        popupInfo.atView.getLocationOnScreen(location);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0];
        params.y = location[1] + popupInfo.atView.getHeight();
    }
}
