/*
 * Lets a user replace the account phone number after proving control of both the email passed in
 * the launching Intent and the new phone. Two code requests post JSON commands to the service and
 * keep the codes the server returns. The text watchers and those responses each set one of six
 * flags, and enableHandIn recomputes the submit button from all of them. Submit checks the typed
 * codes against the stored ones locally, then posts the new phone with the uid read from
 * SharedPreferences and hands it back to the caller as the activity result. A single Timer,
 * created in initChangePhoneFromLocal and cancelled in onDestroy, drives the one-second countdown
 * that controls resending the SMS code.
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
import com.dorrivik.jianzhi.util.LogUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

public class ChangePhoneActivity_v3 extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.bt_code)
    Button btCode;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code2)
    EditText etCode2;
    @BindView(R.id.bt_code2)
    Button btCode2;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    /**
     * Readiness flags for the submit button: email present, email code typed, phone typed and SMS
     * code typed. The two flags on the next lines record whether a code has actually arrived from
     * the server.
     */
    private boolean isEmailAdded, isEmailVerifyCodeAdded, isPhoneAdded, isVerifyCodeAdded;

    private Timer getVerifyCodeTimer;
    /**
     * Countdown length in ticks; each tick of the timer lasts 1000 ms, so this is roughly seconds.
     */
    private static final int RE_GET_VERIFY_CODE_TIME = 60;
    private TimerTask getVerifyCodeTimerTask;
    /**
     * Decremented on the UI thread once per tick; goes below zero on the final tick, which ends
     * the countdown.
     */
    private int getVerifyCodeTimerCount;
    private boolean isGotEmailVerifyCode, isGotVerifyCode;
    /**
     * code and code2 hold the email and SMS codes returned by the server; gotoSubmit compares the
     * typed input against them.
     */
    private String userID, code, code2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_v3);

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

        // Runs after the title is set; the local setup reads the bundle, which needs the bound
        // views.
        initChangePhone();
    }

    private void initChangePhone() {
        initChangePhoneFromLocal();
        initChangePhoneFromServer();
    }

    private void initChangePhoneFromServer() {

    }

    private void initChangePhoneFromLocal() {
        WindowUtils.darkThemeBar(this);

        getBundleData();
        getSharedPreferencesData();

        // Created only once so that the countdown can be scheduled repeatedly on the same Timer.
        if (getVerifyCodeTimer == null) {
            getVerifyCodeTimer = new Timer();
        }
    }

    private void getSharedPreferencesData() {
        // Falls back to an empty string when no uid is stored; that value is then sent as is by
        // submit.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String userEmail = bundle.getString("userEmail", null);
            // Only a non-empty email enables the email-code button and counts as the first
            // readiness flag. With no extras or an empty email, the flag stays false and submit
            // can never be enabled.
            if (!TextUtils.isEmpty(userEmail)) {
                tvEmail.setText(userEmail);
                btCode.setEnabled(true);

                isEmailAdded = true;
                enableHandIn();
            }
        }
    }

    private void enableHandIn() {
        LogUtils.e("[enableHandIn]", "[isEmailAdded]" + isEmailAdded);
        LogUtils.e("[enableHandIn]", "[isGotEmailVerifyCode]" + isGotEmailVerifyCode);
        LogUtils.e("[enableHandIn]", "[isEmailVerifyCodeAdded]" + isEmailVerifyCodeAdded);
        LogUtils.e("[enableHandIn]", "[isPhoneAdded]" + isPhoneAdded);
        LogUtils.e("[enableHandIn]", "[isGotVerifyCode]" + isGotVerifyCode);
        LogUtils.e("[enableHandIn]", "[isVerifyCodeAdded]" + isVerifyCodeAdded);

        // Every one of the six conditions must hold. Clearing any input or restarting the SMS flow
        // turns the button off again.
        btSubmit.setEnabled(isEmailAdded && isGotEmailVerifyCode && isEmailVerifyCodeAdded &&
                isPhoneAdded && isGotVerifyCode && isVerifyCodeAdded);
    }

    private void initTopBar() {
        tvTitle.setText("修改手机号");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the programmatic clear in gotoSubmit, so clearing
                // the field also disables submit.
                isEmailVerifyCodeAdded = !TextUtils.isEmpty(s);

                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the phone number invalidates an SMS code already sent and stops
                // its countdown. After the reset the task is null, so a non-empty phone
                // immediately re-enables the send button.
                reSetGetVerifyCode2();
                if (TextUtils.isEmpty(s)) {
                    isPhoneAdded = false;
                } else {
                    isPhoneAdded = true;
                    if (getVerifyCodeTimerTask == null) {
                        btCode2.setEnabled(true);
                    }
                }
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires when setVerifyCodeData and reGetVerifyCode clear this field, which
                // resets the flag to false.
                isVerifyCodeAdded = !TextUtils.isEmpty(s);

                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Brings the SMS step back to its initial state: no code received, button disabled, default
     * label, and no running countdown.
     */
    private void reSetGetVerifyCode2() {
        isGotVerifyCode = false;

        btCode2.setEnabled(false);
        btCode2.setText("获取验证码");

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
    public void onClick(View v) {

    }

    @OnClick({R.id.ll_left, R.id.bt_code, R.id.bt_code2, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.bt_code:
                gotoGetEmailVerifyCode();
                break;
            case R.id.bt_code2:
                getVerifyCode();
                break;
            case R.id.bt_submit:
                gotoSubmit();
                break;
        }
    }

    private void gotoSubmit() {
        // The email code is checked first; only if it matches is the SMS code checked. A mismatch
        // clears that field, and through its watcher this disables submit until a code is typed
        // again.
        if (TextUtils.isEmpty(code) || !code.equals(etCode.getText().toString().trim())) {
            Toast.makeText(this, "验证码有误，请重新获取", Toast.LENGTH_SHORT).show();
            etCode.setText("");
            etCode.requestFocus();
        } else {
            if (TextUtils.isEmpty(code2) || !code2.equals(etCode2.getText().toString().trim())) {
                Toast.makeText(this, "验证码有误，请重新获取", Toast.LENGTH_SHORT).show();
                etCode2.setText("");
                etCode2.requestFocus();
            } else {
                submit();
            }
        }
    }

    private void submit() {
        // Disabled while the request is in flight so that it cannot be sent twice. It is
        // re-enabled only by the failure and error callbacks, because success closes the screen.
        btSubmit.setEnabled(false);

        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "editPhone");
        params.put("uid", userID);
        params.put("phone", etPhone.getText().toString().trim());

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);

                btSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean o) {
                if (o != null) {
                    setChangePhoneData(o);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                btSubmit.setEnabled(true);
            }
        });
    }

    /**
     * The server bean is not read. The trimmed phone text is returned to the caller under
     * "userPhone" with RESULT_OK before the activity finishes.
     */
    private void setChangePhoneData(BaseBean baseBean) {
        Intent intent = new Intent();
        intent.putExtra("userPhone", etPhone.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getVerifyCode() {
        // Stays disabled on success, and the countdown then controls it. Failure or error turns it
        // back on so the user can retry.
        btCode2.setEnabled(false);

        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "sendSms");
        params.put("phone", etPhone.getText().toString().trim());

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<VerifyCodeBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);

                btCode2.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, VerifyCodeBean verifyCodeBean) {
                if (verifyCodeBean != null) {
                    setVerifyCodeData(verifyCodeBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                btCode2.setEnabled(true);
            }
        });
    }

    private void setVerifyCodeData(VerifyCodeBean verifyCodeBean) {
        Toast.makeText(this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
        // Clearing the field first makes its watcher reset isVerifyCodeAdded, so an old entry
        // cannot satisfy the new code.
        etCode2.setText("");
        etCode2.requestFocus();

        code2 = verifyCodeBean.getCode();
        LogUtils.e("[ChangePhone]", "[phone][code] received");

        // Any earlier countdown is cancelled so that only one task ever updates the button.
        if (getVerifyCodeTimerTask != null) {
            getVerifyCodeTimerTask.cancel();
            getVerifyCodeTimerTask = null;
        }

        getVerifyCodeTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Post-decrement: starting at 60, the first tick shows 59s and the tick
                        // that starts at 1 shows 0s. On the next tick 0 > 0 is false, so the count
                        // drops to -1 and the SMS step reopens, about 61 seconds after scheduling.
                        if (getVerifyCodeTimerCount-- > 0) {
                            btCode2.setText("已发送(" + getVerifyCodeTimerCount + "s)");
                        } else {
                            reGetVerifyCode();
                        }
                    }
                });
            }
        };

        // Set before scheduling because a delay of 0 lets the first tick run at once.
        getVerifyCodeTimerCount = RE_GET_VERIFY_CODE_TIME;
        if (getVerifyCodeTimer != null) {
            getVerifyCodeTimer.schedule(getVerifyCodeTimerTask, 0, 1000);
        }

        isGotVerifyCode = true;

        enableHandIn();
    }

    /**
     * When the countdown ends, the received SMS code no longer counts as valid for submitting
     * (isGotVerifyCode becomes false). The user must request a new one.
     */
    private void reGetVerifyCode() {
        etCode2.setText("");
        etCode2.requestFocus();

        isGotVerifyCode = false;

        btCode2.setEnabled(true);
        btCode2.setText("重新发送");

        getVerifyCodeTimerTask.cancel();
        getVerifyCodeTimerTask = null;
    }

    private void gotoGetEmailVerifyCode() {
        // The label changes before the request is sent, and the button stays enabled, so repeated
        // taps send repeated requests. Only the latest successful response is kept in code.
        btCode.setText("重新发送");

        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "sendems");
        params.put("email", tvEmail.getText().toString().trim());

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<VerifyCodeBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, VerifyCodeBean verifyCodeBean) {
                if (verifyCodeBean != null) {
                    setEmailVerifyCodeData(verifyCodeBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    private void setEmailVerifyCodeData(VerifyCodeBean verifyCodeBean) {
        Toast.makeText(this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();

        code = verifyCodeBean.getCode();
        LogUtils.e("[ChangePhone]", "[email][code] received");

        // Together with isEmailVerifyCodeAdded, this is what completes the email half of the
        // submit condition.
        isGotEmailVerifyCode = true;

        enableHandIn();
    }

    @Override
    protected void onDestroy() {
        // The task and then the Timer are cancelled so that no countdown tick touches views after
        // the activity is destroyed.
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
