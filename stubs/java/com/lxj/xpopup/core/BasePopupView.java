// Stand-in for XPopup 1.x: a popup is this FrameLayout (holding getImplLayoutId()) shown in an android.app.Dialog; onDismiss follows the dismissal, as after XPopup's animation.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.animator.PopupAnimator;

public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;
    private boolean isShowing;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    /**
     * getMaxWidth and getMaxHeight are never read in this stub, so no size cap applies; XPopup
     * limits the popup to these values.
     */
    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    /**
     * Never used here, so the Dialog shows and hides without the animation XPopup would run.
     */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    void applyWindowParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
    }

    public BasePopupView show() {
        if (isShowing) {
            return this;
        }
        if (dialog == null) {
            dialog = new Dialog(getContext()) {
                @Override
                public void onBackPressed() {
                    if (popupInfo.xPopupCallback != null && popupInfo.xPopupCallback.onBackPressed()) {
                        return;
                    }
                    if (popupInfo.dismissOnBackPressed) {
                        BasePopupView.this.dismiss();
                    }
                }

                @Override
                public void dismiss() {
                    super.dismiss();
                    new Handler(Looper.getMainLooper()).post(BasePopupView.this::onDialogDismissed);
                }
            };
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
            if (popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onCreated();
            }
            dialog.setContentView(this);
        }
        dialog.setCanceledOnTouchOutside(popupInfo.dismissOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (popupInfo.hasShadowBg) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            applyWindowParams(params);
            if (getPopupWidth() != 0) {
                params.width = getPopupWidth();
            }
            if (getPopupHeight() != 0) {
                params.height = getPopupHeight();
            }
            window.setAttributes(params);
        }
        isShowing = true;
        dialog.show();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && isShowing) {
            dialog.dismiss();
        }
    }

    public boolean isDismiss() {
        return !isShowing;
    }

    private void onDialogDismissed() {
        if (!isShowing) {
            return;
        }
        isShowing = false;
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss();
        }
    }
}
