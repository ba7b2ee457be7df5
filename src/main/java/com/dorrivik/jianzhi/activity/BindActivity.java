/*
 * Lets a signed-in user bind a phone number and an email. The phone field is prefilled from stored
 * preferences. The code button sends an SMS request and starts a one-second countdown on a Timer.
 * Submit posts the binding and then opens PerfectActivity. Four flags (phone entered, code
 * requested, code entered, email entered) are set by the text watchers and the code flow, and
 * enableHandIn turns submit on only when all four are true. The phone watcher, the countdown and
 * the reset methods share getVerifyCodeTimerTask, so each cancels and nulls it before it is
 * replaced.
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

public class BindActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.bt_code)
    Button btCode;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.et_email)
    EditText etEmail;

    /**
     * Set by the code field's watcher whenever that field is non-empty; one of the four conditions
     * enableHandIn checks.
     */
    private boolean isVerifyCodeAdded;
    /**
     * True from the moment a code request is sent, without waiting for the server's reply, until
     * the countdown runs out or the phone number is edited.
     */
    private boolean isGotVerifyCode;
    private boolean isPhoneAdded;
    private boolean isEmailAdded;
    /**
     * Countdown length in seconds. With one tick per second the button shows 59 down to 0, and the
     * tick after that restores it.
     */
    private static final int RE_GET_VERIFY_CODE_TIME = 60;
    /**
     * Created once in initBindFromLocal and reused for every code request; only the scheduled task
     * is replaced.
     */
    private Timer getVerifyCodeTimer;
    private TimerTask getVerifyCodeTimerTask;
    /**
     * Counted down on the UI thread by each tick of the current countdown task.
     */
    private int getVerifyCodeTimerCount;
    /**
     * Code carried in the send-SMS reply. gotoSubmit compares the typed code against it, and it
     * stays null until a reply arrives.
     */
    private String code;
    private String userID;
    private String userPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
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

        initBind();
    }

    private void initBind() {

        initBindFromLocal();

        initBindFromServer();
    }

    private void initBindFromServer() {
    }

    private void initBindFromLocal() {
        WindowUtils.darkThemeBar(this);

        getBundleData();

        getSharedPreferencesData();

        // gotoGetVerifyCode schedules on this Timer without a null check, so it must exist before
        // the code button can be clicked.
        if (getVerifyCodeTimer == null) {
            getVerifyCodeTimer = new Timer();
        }
    }

    private void getSharedPreferencesData() {
        // Both values are read as Strings with an empty default; the uid is sent with the bind
        // request.
        userID = (String) SPUtils.get(this, "uid", "");
        userPhone = (String) SPUtils.get(this, "userPhone", "");
        // A stored phone is put in the field with the cursor at its end and marked as entered, so
        // the user can request a code without typing.
        if (!TextUtils.isEmpty(userPhone)) {
            etPhone.setText(userPhone);
            etPhone.setSelection(userPhone.length());

            btCode.setEnabled(true);

            isPhoneAdded = true;
            enableHandIn();
        }
    }

    private void enableHandIn() {
        // Example: phone and email typed and a code requested, but the code field empty, gives
        // false and keeps submit disabled.
        btSubmit.setEnabled(isPhoneAdded && isGotVerifyCode && isVerifyCodeAdded && isEmailAdded);
    }

    private void getBundleData() {
    }

    private void initTopBar() {
        tvTitle.setText("绑定手机号");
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
                // Any edit to the phone invalidates a code requested for the previous number,
                // clearing the requested flag and stopping a running countdown.
                reSetGetVerifyCode();
                if (TextUtils.isEmpty(s)) {
                    isPhoneAdded = false;
                } else {
                    isPhoneAdded = true;
                    // reSetGetVerifyCode has just nulled the task, so any non-empty number
                    // re-enables the code button here.
                    if (getVerifyCodeTimerTask == null) {
                        btCode.setEnabled(true);
                    }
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

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEmailAdded = !TextUtils.isEmpty(s);
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void reSetGetVerifyCode() {
        isGotVerifyCode = false;
        // The phone watcher re-enables the button afterwards if the number is non-empty.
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
    public void onClick(View v) {
    }

    @OnClick({R.id.ll_left, R.id.bt_code, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left://finish
                onBackPressed();
                break;
            case R.id.bt_code://获取验证码
                gotoGetVerifyCode();
                break;
            case R.id.bt_submit://提交
                gotoSubmit();
                break;
        }
    }

    private void gotoSubmit() {
        // Fails both when no code reply has arrived yet and when the trimmed input differs; the
        // field is then cleared and focused for a new entry.
        if (!TextUtils.isEmpty(code) && code.equals(etCode.getText().toString().trim())) {
            submit();
        } else {
            Toast.makeText(this, "验证码有误，请重新获取", Toast.LENGTH_SHORT).show();
            etCode.setText("");
            etCode.requestFocus();
        }
    }

    private void submit() {
        // Disabled while the post is in flight so it can't be sent twice; failure and error turn
        // it back on, and success leaves this screen.
        btSubmit.setEnabled(false);

        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "bindPhone");
        params.put("uid", userID);
        params.put("phone", etPhone.getText().toString().trim());
        params.put("email", etEmail.getText().toString().trim());
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setBindData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                btSubmit.setEnabled(true);
            }
        });
    }

    /**
     * Only the trimmed phone is passed on, under "userPhone"; finish removes this screen so Back
     * does not return to it.
     */
    private void setBindData(BaseBean baseBean) {
        Intent perfectIntent = new Intent(this, PerfectActivity.class);
        perfectIntent.putExtra("userPhone", etPhone.getText().toString().trim());
        startActivity(perfectIntent);
        finish();
    }

    private void gotoGetVerifyCode() {
        // Clearing the code field fires its watcher, which clears isVerifyCodeAdded and so turns
        // submit off until a new code is typed.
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Post-decrement: with the count at 60 the test passes and the label shows
                        // 59. At 1 it shows 0. On the next tick 0 fails the test, the count drops
                        // to -1, and the button is restored.
                        if (getVerifyCodeTimerCount-- > 0) {
                            btCode.setText("已发送(" + getVerifyCodeTimerCount + "s)");
                        } else {
                            reGetVerifyCode();
                        }
                    }
                });
            }
        };
        getVerifyCodeTimerCount = RE_GET_VERIFY_CODE_TIME;
        // A delay of 0 makes the first tick run immediately; later ticks follow every 1000 ms.
        getVerifyCodeTimer.schedule(getVerifyCodeTimerTask, 0, 1000);

        getVerifyCode();
        // Set right after the request is sent, before any reply, so submit can be enabled as soon
        // as the other fields are filled.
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
                    setVerifyCodeData(verifyCodeBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    private void setVerifyCodeData(VerifyCodeBean verifyCodeBean) {
        Toast.makeText(this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
        // Kept for the comparison in gotoSubmit; the log line records only that a code arrived,
        // not the code itself.
        code = verifyCodeBean.getCode();
        LogUtils.e("[ForgetPassword]", "[code] received");
    }

    /**
     * Runs from the countdown tick once the count passes zero. It frees the button for another
     * request and clears the typed code, whose watcher then disables submit.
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
        // The task is cancelled first, then the Timer itself, so no tick can reach the views after
        // the activity is torn down.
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
