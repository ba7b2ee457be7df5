/*
 * Resets the login password after an SMS check. The code button sends sendSms for the entered
 * phone and starts a 60-second countdown on a Timer, and the code from the reply is kept in the
 * code field. Submit compares the typed code and both password fields locally, then posts
 * forgotPassword with the phone and the MD5 of the password. Text watchers and the code button
 * update five flags, and enableHandIn turns the submit button on only when all five are true.
 * Editing the phone cancels the countdown and clears the sent-code state; on success the phone is
 * saved and the login screen opens.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.VerifyCodeBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.MD5Utils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件名：ForgetLoginPasswordActivity
 * 描    述：找回登录密码
 */
public class ForgetLoginPasswordActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.bt_code)
    Button btCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_password2)
    EditText etPassword2;
    @BindView(R.id.bt_submit)
    Button btSubmit;

    private String userID;

    private String userPhone;
    /**
     * Code from the sendSms reply. It is null until a reply arrives, so gotoSubmit rejects any
     * input before then.
     */
    private String code;

    /**
     * One Timer, created once, runs every countdown. Each new countdown needs a fresh TimerTask,
     * because a cancelled task cannot be scheduled again.
     */
    private Timer getVerifyCodeTimer;
    private TimerTask getVerifyCodeTimerTask;
    /**
     * Countdown length in seconds, with one tick per second.
     */
    private final static int RE_GET_VERIFY_CODE_TIME = 60;
    /**
     * Seconds left, decremented on the UI thread by each tick.
     */
    private int getVerifyCodeTimerCount;

    /**
     * The five submit conditions; enableHandIn requires all of them.
     */
    private boolean isPhoneAdded;
    /**
     * Set as soon as a code request is sent, not when its reply arrives. Cleared when the phone
     * changes or the countdown ends.
     */
    private boolean isGotVerifyCode;
    private boolean isVerifyCodeAdded;
    private boolean isPasswordAdded;
    private boolean isPassword2Added;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_login_password);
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
        initTopBar();
        initForgetLoginPassword();
    }

    private void initForgetLoginPassword() {
        initForgetLoginPasswordFromLocal();
        initForgetLoginPasswordFromServer();
    }

    private void initForgetLoginPasswordFromServer() {
    }

    private void initForgetLoginPasswordFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        // Guarded so an existing timer is reused rather than replaced.
        if(getVerifyCodeTimer == null)
            getVerifyCodeTimer = new Timer();
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
        userPhone = (String) SPUtils.get(this, "userPhone", "");
        // A saved phone is filled in and its flag set directly, with the cursor placed at the end
        // and the code button enabled.
        if (!TextUtils.isEmpty(userPhone)) {
            etPhone.setText(userPhone);
            etPhone.setSelection(userPhone.length());

            btCode.setEnabled(true);
            isPhoneAdded = true;
            enableHandIn();
        }
    }

    /**
     * Recomputed after each flag change so the button reflects all five conditions together.
     */
    private void enableHandIn() {
        btSubmit.setEnabled(isPhoneAdded && isGotVerifyCode && isVerifyCodeAdded && isPasswordAdded && isPassword2Added);
    }

    private void getBundleData() {

    }

    private void initTopBar() {
        tvTitle.setText("找回密码");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit to the phone clears the code state first: a code sent to the old number
                // no longer counts, and its countdown stops.
                reSetGetVerifyCode();

                if (TextUtils.isEmpty(s))
                    isPhoneAdded = false;
                else {
                    isPhoneAdded = true;
                    // reSetGetVerifyCode has just cleared the task, so a non-empty phone always
                    // re-enables the code button here.
                    if (getVerifyCodeTimerTask == null)
                        btCode.setEnabled(true);
                }
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                isVerifyCodeAdded = !TextUtils.isEmpty(s);
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isPasswordAdded = !TextUtils.isEmpty(s);
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isPassword2Added = !TextUtils.isEmpty(s);
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns the code button to its initial state: disabled, labelled 获取, with no running
     * countdown and the sent-code flag cleared. Recomputing the submit button is left to the
     * caller.
     */
    private void reSetGetVerifyCode() {
        isGotVerifyCode = false;
        btCode.setEnabled(false);
        btCode.setText("获取");
        if (getVerifyCodeTimerTask != null) {
            getVerifyCodeTimerTask.cancel();
            getVerifyCodeTimerTask = null;
        }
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

    @OnClick({R.id.ll_left, R.id.bt_code, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.bt_code:
                gotoGetVerifyCode();
                break;
            case R.id.bt_submit:
                gotoSubmit();
                break;
        }
    }

    private void gotoSubmit() {
        // The entered code, trimmed, must equal the code from the server. An empty or missing
        // stored code fails this check even when the field is also empty.
        if (!TextUtils.isEmpty(code) && code.equals(etCode.getText().toString().trim())) {
            // Both password fields are compared after trimming. On a mismatch both are cleared so
            // the user must type them again, and their watchers then reset the password flags.
            if(etPassword.getText().toString().trim().equals(etPassword2.getText().toString().trim())) {
                submit();
            }
            else {
                Toast.makeText(this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                etPassword.setText("");
                etPassword2.setText("");
            }
        } else {
            Toast.makeText(this, "验证码有误，请重新获取", Toast.LENGTH_SHORT).show();
            etCode.setText("");
            etCode.requestFocus();
        }
    }

    private void submit() {
        // Disabled during the request to block a second submit. Only the failure and error paths
        // turn it back on, so after success it stays off while the login screen opens.
        btSubmit.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "forgotPassword");
        params.put("phone", etPhone.getText().toString().trim());
        // The password is trimmed, as in the comparison in gotoSubmit, and sent as its MD5 hash.
        params.put("password", MD5Utils.getMD5Code(etPassword.getText().toString().trim()));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    ForgetLoginPasswordActivity.this.setForgetLoginPasswordData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                btSubmit.setEnabled(true);
            }
        });
    }

    private void setForgetLoginPasswordData(BaseBean baseBean) {
        // The untrimmed phone text is saved as userPhone, which this screen reads back to prefill
        // the phone field on its next start.
        SPUtils.put(this, "userPhone", etPhone.getText().toString());
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Locks the code button, clears the code field, replaces any running countdown with a new one
     * and sends the SMS request. The button stays disabled until the countdown ends or the phone
     * is edited.
     */
    private void gotoGetVerifyCode() {
        btCode.setEnabled(false);

        etCode.setText("");
        etCode.requestFocus();

        if (getVerifyCodeTimerTask != null) {
            getVerifyCodeTimerTask.cancel();
            getVerifyCodeTimerTask = null;
        }
        getVerifyCodeTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on the timer's own thread, so the button update is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Post-decrement: the first tick, which runs at once, sees 60 and shows
                        // 59s, the 60th tick shows 0s, and the 61st, about 60 seconds in, sees 0
                        // and ends the countdown.
                        if (getVerifyCodeTimerCount-- > 0)
                            btCode.setText("已发送(" + getVerifyCodeTimerCount + "s)");
                        else {
                            reGetVerifyCode();
                        }
                    }
                });
            }
        };
        // Reset before scheduling, because the first tick runs with no delay.
        getVerifyCodeTimerCount = RE_GET_VERIFY_CODE_TIME;
        getVerifyCodeTimer.schedule(getVerifyCodeTimerTask, 0, 1000);
        getVerifyCode();
        // Set before the reply arrives, so submit can become enabled while the code is still on
        // its way; until code is stored, gotoSubmit rejects the input.
        isGotVerifyCode = true;
    }

    private void getVerifyCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "sendSms");
        params.put("phone", etPhone.getText().toString().trim());
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<VerifyCodeBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, VerifyCodeBean verifyCodeBean) {
                if (verifyCodeBean != null) {
                    ForgetLoginPasswordActivity.this.setVerifyCodeData(verifyCodeBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * Stores the code from the reply; a later request overwrites it with the newer code.
     */
    private void setVerifyCodeData(VerifyCodeBean verifyCodeBean) {
        Toast.makeText(this, "验证码已发送，请注意查收", Toast.LENGTH_LONG).show();
        code = verifyCodeBean.getCode();
    }

    /**
     * Ends the countdown: the code field is cleared and the button re-enabled with the label 重新发送.
     * It is called from the tick on the UI thread, so it cancels the task that is running it.
     */
    private void reGetVerifyCode() {
        etCode.setText("");
        etCode.requestFocus();
        isGotVerifyCode = false;
        btCode.setEnabled(true);
        btCode.setText("重新发送");
        getVerifyCodeTimerTask.cancel();
        getVerifyCodeTimerTask = null;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and the timer thread so no tick posts UI updates after the activity
        // is gone.
        if (getVerifyCodeTimerTask != null) {
            getVerifyCodeTimerTask.cancel();
            getVerifyCodeTimerTask = null;
        }
        if (getVerifyCodeTimer != null) {
            getVerifyCodeTimer.cancel();
            getVerifyCodeTimer = null;
        }
        super.onDestroy();
    }
}
