/*
 * Shows a centred XPopup dialog built from a caller-given layout, fills its optional title and
 * price text, and checks the pay password typed into an EnterPayPasswordView. When a stored
 * password hash is given, the input's MD5 is compared with it and Callback gets onSuccess() or
 * onFailure(); with no stored hash the raw input goes to onSuccess(String). The cancel and confirm
 * views dismiss the popup and then notify Callback. Each view is looked up by id and skipped when
 * the layout lacks it.
 */
package com.dorrivik.jianzhi.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.util.MD5Utils;

public class InputPayPasswordView extends CenterPopupView {

    /**
     * Which success method fires depends on the constructor's password: onSuccess() after a match
     * against a stored hash, onSuccess(String) with the typed text when none is stored.
     */
    public interface Callback {
        void onCancel();

        void onConfirm();

        void onSuccess();

        void onFailure();

        void onSuccess(String psd);

    }

    private Callback callback;
    private String title;
    private String price;
    /**
     * Expected MD5 hash of the pay password, compared as a string; null or empty switches to
     * passing the input through.
     */
    private String password;
    /**
     * Layout resource the popup inflates through getImplLayoutId; onCreate looks its views up by
     * id.
     */
    private int layout;

    public InputPayPasswordView(@NonNull Context context, String title, String price, String password, int layout, Callback callback) {
        super(context);
        this.title=title;
        this.price=price;
        this.password=password;
        this.layout=layout;
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return layout;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // An empty title keeps whatever text the layout already holds.
        if (tv_title != null && !TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        if (tv_content != null && !TextUtils.isEmpty(price)) {
            tv_content.setText(price);
        }

        EnterPayPasswordView ePPV_password = (EnterPayPasswordView) findViewById(R.id.ePPV_password);
        if (ePPV_password != null) {
            ePPV_password.setComparePassword(new EnterPayPasswordView.onPasswordListener() {
                @Override
                public void onDifference(String oldPsd, String newPsd) {

                }

                @Override
                public void onEqual(String psd) {

                }

                @Override
                public void inputFinished(String inputPsd) {
                    // Without a callback the finished input is ignored.
                    if (callback!=null){
                        if (TextUtils.isEmpty(password)){
                            callback.onSuccess(inputPsd);
                        }else {
                            // An empty input goes to onFailure without hashing; otherwise the hash
                            // string must equal the stored one exactly, letter case included.
                            if (!TextUtils.isEmpty(inputPsd) && password.equals(MD5Utils.getMD5Code(inputPsd))) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                    }
                }
            });
        }

        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        if (tv_cancel != null) {
            tv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first, then notifies, so the callback runs with the popup already
                    // closing.
                    dismiss();
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        }

        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        if (tv_confirm != null) {
            tv_confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            });
        }
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    /**
     * Width and height are reported as 0, while the max sizes and animator defer to
     * CenterPopupView.
     */
    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

}
