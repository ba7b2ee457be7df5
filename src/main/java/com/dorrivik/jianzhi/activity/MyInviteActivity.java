/*
 * Shows the user's invite page: an invite code and a QR poster image arrive as intent extras, and
 * four rows open the sub-user list, a popup with the code, a popup with the QR image, or the
 * reward history. The code popup copies the code to the clipboard. The QR popup can save the image
 * to the gallery; that first checks both external-storage permissions and, once they are granted,
 * runs the save again from onRequestPermissionsResult. The fields code and qrcode are filled in
 * getData and read later by the popups and actions, so a missing extra leaves one null and its row
 * only shows a toast.
 */
package com.dorrivik.jianzhi.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.util.FileUtils;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

/**
 * 类描述：我的邀请页面文件 Activity
 */
public class MyInviteActivity extends BaseActivity {

    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.ll_invite)
    LinearLayout llInvite;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.ll_post)
    LinearLayout llPost;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;

    /**
     * Invite code from the "inviteCode" extra; it stays null when the extra is absent, and code()
     * then shows a toast instead of the popup.
     */
    private String code;
    /**
     * Image path or absolute URL from the "inviteImage" extra; a value not starting with "http" is
     * joined to a fixed base URL before it is loaded or saved.
     */
    private String qrcode;
    private String userID;

    /**
     * REQUEST_PERMISSIONS_SAVE tags the storage-permission request so that
     * onRequestPermissionsResult can route the answer back to saveInviteQR.
     */
    private final int REQUEST_PERMISSIONS_COPY = 0, REQUEST_PERMISSIONS_SAVE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite);
        // ButterKnife fills the @BindView fields and wires @OnClick here, so this must run before
        // any code that reads them, such as initTopBar setting tvTitle.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void addView() {

    }

    @Override
    protected void getData() {
        // The title is set first, then the extras and the stored user id are read.
        initTopBar();
        initMyInvite();
    }

    private void initMyInvite() {
        initMyInviteFromLocal();
        initMyInviteFromServer();
    }

    private void initMyInviteFromServer() {

    }

    private void initMyInviteFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        // getExtras returns null when the intent carries no extras, and both fields then stay
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key leaves code null, which TextUtils.isEmpty treats the same as an empty
            // string.
            code = bundle.getString("inviteCode",null);
            if (!TextUtils.isEmpty(code)) {

            }
            qrcode = bundle.getString("inviteImage",null);
            if (!TextUtils.isEmpty(qrcode)) {

            }
        }
    }

    private void initTopBar() {
        tvTitle.setText("我的邀请");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void startService() {

    }

    @Override
    protected void reGetData() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * ButterKnife sends taps on the back arrow and the four rows here, and the switch maps each
     * view id to its action.
     */
    @OnClick({R.id.ll_left, R.id.ll_invite, R.id.ll_code, R.id.ll_post, R.id.ll_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.ll_invite:
                invite();
                break;
            case R.id.ll_code:
                code();
                break;
            case R.id.ll_post:
                post();
                break;
            case R.id.ll_history:
                history();
                break;
        }
    }

    private void history() {
        Intent myInviteHistoryIntent = new Intent(this, MyInviteHistoryActivity.class);
        startActivity(myInviteHistoryIntent);
    }

    private void invite() {
        Intent mySubUserIntent = new Intent(this, MySubUserActivity.class);
        startActivity(mySubUserIntent);

    }

    private void code() {
        // With no code, for example when the intent had no "inviteCode" extra, only a short toast
        // is shown.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "暂无邀请码", Toast.LENGTH_SHORT).show();
        } else {
            showInviteCode();
        }
    }

    private void showInviteCode() {
        // The soft keyboard is hidden from whichever view holds focus before the popup opens; with
        // no focused view there is nothing to hide.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The popup scales in from the center over a shadow and closes on a tap outside it or on
        // the back key.
        new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(new CenterPopupView(this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_invite_code;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        // Views are looked up in the popup's own layout, and each lookup is
                        // null-checked, so a layout without that id just skips that setup.
                        final TextView tv_code = (TextView) findViewById(R.id.tv_code);
                        if (tv_code != null) {
                            tv_code.setText(code);
                        }
                        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                        if (tv_confirm != null) {
                            tv_confirm.setText("复制");
                            // code() already returns early when code is empty, so the button is
                            // enabled whenever this popup is shown.
                            tv_confirm.setEnabled(!TextUtils.isEmpty(code));
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The popup closes first, then the copy and its toast run on
                                    // the activity.
                                    dismiss();
                                    copyInviteCode();
                                }
                            });
                        }
                    }
                }).show();
    }

    private void copyInviteCode() {
        //复制
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // "code" is only the clip's label; the clip text is the invite code.
            ClipData myClip = ClipData.newPlainText("code", code);
            // 修改剪贴板内容
            clipboard.setPrimaryClip(myClip);
        }
        Toast.makeText(this, "邀请码已复制", Toast.LENGTH_SHORT).show();
    }

    private void post() {
        // Same guard as code(): with no image value only a toast appears.
        if (TextUtils.isEmpty(qrcode)) {
            Toast.makeText(this, "暂无邀请二维码", Toast.LENGTH_SHORT).show();
        } else {
            showInviteQR();
        }
    }

    private void showInviteQR() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(new CenterPopupView(this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_post_code;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        ImageView iv_invite = (ImageView) findViewById(R.id.iv_invite);
                        if (iv_invite != null) {
                            // A relative path is prefixed with the base URL, while a value
                            // starting with "http" is used as is; Glide then center-crops the
                            // image and rounds its corners with a 10-pixel radius.
                            GlideUtils.getInstance().glideLoad(
                                    MyInviteActivity.this,
                                    qrcode.startsWith("http") ? qrcode : "https://images.example/" + qrcode,
                                    iv_invite,
                                    new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))
                            );
                        }
                        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
                        if (tv_cancel != null) {
                            tv_cancel.setText("取消");
                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
                        }
                        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                        if (tv_confirm != null) {
                            tv_confirm.setText("保存到相册");
                            // post() already rejected an empty qrcode, so the save button is
                            // enabled whenever this popup is shown.
                            tv_confirm.setEnabled(!TextUtils.isEmpty(qrcode));
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                    // The popup closes, then the save starts, which may open the
                                    // permission request instead.
                                    saveInviteQR();
                                }
                            });
                        }
                    }
                }).show();
    }

    private void saveInviteQR() {
        // Saving needs both read and write external-storage permission; if either one is missing,
        // both are requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // Same URL rule as the preview. The file goes under "/jianzhi/invite" and is named
            // inviteQRCode_<current millis>.jpg, so repeated saves get distinct names.
            FileUtils.saveURLImageToGallery(this, qrcode.startsWith("http") ? qrcode : "https://images.example/" + qrcode, "/jianzhi/invite", "inviteQRCode_" + System.currentTimeMillis() + ".jpg");
            Toast.makeText(this, "邀请二维码已保存", Toast.LENGTH_SHORT).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_SAVE);
            // The request is always made; the rationale toast is added only when the system
            // reports that READ_EXTERNAL_STORAGE was denied before.
            if (ActivityCompat.shouldShowRequestPermissionRationale(MyInviteActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(MyInviteActivity.this, "授予相关权限，方可保存二维码", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as Android delivers when the request is cancelled, counts as
        // denied, and the loop keeps allGranted true only while each entry is PERMISSION_GRANTED.
        boolean allGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            allGranted = allGranted && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        // For a granted save request saveInviteQR runs again, its permission check now passes and
        // the image is saved; other request codes are ignored here.
        if (requestCode == REQUEST_PERMISSIONS_SAVE) {
            if (allGranted) {
                saveInviteQR();
            } else {
                Toast.makeText(MyInviteActivity.this, "授予相关权限，方可保存二维码", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
