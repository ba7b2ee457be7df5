/*
 * Lets the user edit their nickname, pre-filled from the launching intent, and save it to the
 * server as an editNickname request carrying the user id from shared preferences. The top-bar
 * right text acts as the save button: it starts disabled and is enabled only while the field is
 * non-empty. On save, a nickname containing any listed special character shows a blocking dialog
 * instead of being sent. A successful save returns the trimmed nickname to the caller as a
 * RESULT_OK intent extra and finishes the activity.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

public class ChangeNicknameActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    private String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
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
        // initTopBar must run first because it disables save, and getBundleData then re-enables it
        // when a nickname is passed in.
        initTopBar();//初始化顶部栏
        initChangeNickname();//初始化修改昵称
    }

    private void initChangeNickname() {
        initChangeNicknameFromLocal();//从本地初始化修改昵称
        initChangeNicknameFromServer();//从服务端初始化修改昵称
    }

    private void initChangeNicknameFromServer() {

    }

    private void initChangeNicknameFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String nickname = bundle.getString("userNickname", null);
            if (!TextUtils.isEmpty(nickname)) {
                // Pre-fills the current nickname and puts the cursor after its last character so
                // the user can edit at the end.
                etNickname.setText(nickname);
                etNickname.setSelection(nickname.length());
                tvRight.setEnabled(true);
            }
        }
    }

    private void initTopBar() {
        tvTitle.setText("修改昵称");
        tvRight.setText("保存");
        tvRight.setEnabled(false);
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {

        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save follows the field: empty text disables it, any text enables it.
                tvRight.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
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
    public void onClick(View view) {

    }

    @OnClick({R.id.ll_left, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                gotoSubmit();
                break;
        }
    }

    private void gotoSubmit() {
        Pattern p;
        Matcher m;
        // Matches when at least one listed character appears anywhere in the text, so "Tom!" is
        // rejected and "小明" goes on to right(); the check runs on the untrimmed text.
        p = Pattern.compile(".*[~!@#$%^&*()_+|<>,.?/:;'·`！…（）—\\-【】、“”‘’：；？。，《》=\\-_\\[\\]{}\"]+.*");
        m = p.matcher(etNickname.getText().toString());
        if (m.matches()) {
            // Hides the soft keyboard first so it does not cover the popup.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The dialog can be closed only through its confirm button, because outside touches
            // and the back key are both set not to dismiss it.
            new XPopup.Builder(this)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .hasShadowBg(true).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                    .asCustom(new CenterPopupView(this) {
                        @Override
                        protected int getImplLayoutId() {
                            return R.layout.pop_confirm_text_single;
                        }

                        @Override
                        protected void onCreate() {
                            super.onCreate();
                            TextView tv_content = findViewById(R.id.tv_content);
                            if (tv_content != null) {
                                tv_content.setText("昵称中不可包含\n\n  ~!@#$%^&*()_+|<>,.?/:;'·`！…（）—\\-【】、“”‘’：；？。，《》=-_\\[\\]{}\"  \n\n等特殊字符哦~");
                            }
                            TextView tv_confirm = findViewById(R.id.tv_confirm);
                            if (tv_confirm != null) {
                                tv_confirm.setText("确认");
                                tv_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }
                                });
                            }
                        }
                    }).show();
        } else {
            right();
        }
    }

    private void right() {
        // Disabled while the request is in flight to block duplicate saves; failure and error
        // callbacks turn it back on.
        tvRight.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "editNickname");
        params.put("uid", userID);
        // The trimmed nickname is sent, so leading or trailing spaces are dropped from the saved
        // value.
        params.put("nickname", etNickname.getText().toString().trim());
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                tvRight.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // Only a non-null response body counts as success and ends the screen.
                if (baseBean != null) {
                    setChangeNicknameData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                tvRight.setEnabled(true);
            }
        });
    }

    private void setChangeNicknameData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        // Returns the same trimmed text that was sent, under the key the screen reads on start, so
        // the caller can show the new nickname without reloading.
        intent.putExtra("userNickname", etNickname.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
