/*
 * Callback that shows a modal progress spinner while a request runs and gives the user feedback.
 * The dialog opens in onBeforeRequest and is dismissed in onResponse or onFailure. Subclasses
 * still supply onSuccess and onError.
 */
package com.dorrivik.jianzhi.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import okhttp3.Request;
import okhttp3.Response;

public abstract class SpotsCallBack<T> extends BaseCallback<T> {

    private Context mContext;
    private Dialog mDialog;

    public SpotsCallBack(Context context) {
        mContext = context;
    }

    @Override
    void onBeforeRequest(Request request) {
        // Only a live Activity gets a dialog; with any other context, dismissDialog later finds
        // mDialog null and does nothing.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                mDialog = new Dialog(activity);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(new ProgressBar(activity));
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }
    }

    @Override
    void onRefused(Response response, BaseBean baseBean) {
        // A non-empty server note is toasted before the default handling forwards the refusal to
        // onError.
        if (baseBean != null && !TextUtils.isEmpty(baseBean.getResultNote())) {
            Toast.makeText(mContext, baseBean.getResultNote(), Toast.LENGTH_SHORT).show();
        }
        super.onRefused(response, baseBean);
    }

    private void dismissDialog() {
        // Repeated calls do nothing once the dialog is closed, because isShowing is then false.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        dismissDialog();
        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Response response) {
        dismissDialog();
    }
}
