/*
 * Lets the user replace the account phone number by confirming two SMS codes. One code goes to the
 * current number passed in the starting intent, and the other goes to the new number typed into
 * etPhone2. Each side has its own Timer, TimerTask, countdown counter, stored server code and
 * three flags: number present, code requested and code typed. enableHandIn combines all six flags
 * to gate the submit button. Submitting checks both typed codes against the codes kept from the
 * sendSms replies, then posts editPhone and, on success, returns the new number to the caller and
 * finishes.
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

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 修改手机号
 */
public class ChangePhoneActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Flags for the new-number side; together with the unsuffixed flags below, all six must be
     * true before enableHandIn enables submit.
     */
    private boolean isPhoneAdded2;
    private boolean isVerifyCodeAdded2;
    private boolean isGotVerifyCode2;
    private String userID;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    private String userPhone;
    /**
     * Countdown length in ticks; with the one-second schedule period, a code button stays
     * unavailable for about 60 seconds.
     */
    private static final int RE_GET_VERIFY_CODE_TIME = 60;
    /**
     * The unsuffixed timer, task and counter drive the current-number countdown, and the
     * 2-suffixed ones drive the new-number countdown; a non-null task means that countdown is
     * running.
     */
    private Timer getVerifyCodeTimer, getVerifyCodeTimer2;
    private TimerTask getVerifyCodeTimerTask, getVerifyCodeTimerTask2;
    private int getVerifyCodeTimerCount, getVerifyCodeTimerCount2;
    @BindView(R.id.et_phone2)
    EditText etPhone2;
    @BindView(R.id.bt_code2)
    Button btCode2;
    @BindView(R.id.et_code2)
    EditText etCode2;
    @BindView(R.id.bt_code)
    Button btCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    /**
     * Codes taken from the sendSms replies; they stay null until a reply arrives, and gotoSubmit
     * treats null or empty as a mismatch.
     */
    private String code2;
    private String code;
    private boolean isPhoneAdded;
    private boolean isVerifyCodeAdded;
    private boolean isGotVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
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

        initChangePhone();
    }

    /**
     * Local setup runs first; the server step has an empty body.
     */
    private void initChangePhone() {
        initChangePhoneFromLocal();
        initChangePhoneFromServer();
    }

    private void initChangePhoneFromServer() {

    }

    /**
     * Timers are created once here and released only in onDestroy; the null checks keep a repeat
     * call from replacing a Timer that already has tasks scheduled.
     */
    private void initChangePhoneFromLocal() {
        getBundleData();
        getSharedPreferencesData();
        if (getVerifyCodeTimer == null) {
            getVerifyCodeTimer = new Timer();
        }

        if (getVerifyCodeTimer2 == null) {
            getVerifyCodeTimer2 = new Timer();
        }
    }

    private void getSharedPreferencesData() {
        // Falls back to an empty string when no uid is stored, and that value is sent as is in the
        // editPhone request.
        userID = (String) SPUtils.get(ChangePhoneActivity.this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userPhone = bundle.getString("userPhone", null);
            if (!TextUtils.isEmpty(userPhone)) {
                // Masks the middle digits, so 13812345678 shows as 138****5678; these substrings
                // need the number to have at least four characters.
                tvPhone.setText(userPhone.substring(0, 3) + "****" + userPhone.substring(userPhone.length() - 4));

                // Only a non-empty passed-in number enables the current-number code button and
                // sets isPhoneAdded; without it, submit never becomes enabled.
                btCode.setEnabled(true);
                isPhoneAdded = true;

                enableHandIn();
            }
        }
    }

    private void enableHandIn() {
        // Recomputed after every flag change; submit is enabled only when both numbers are
        // present, both codes were requested and both code fields are non-empty.
        btSubmit.setEnabled(isPhoneAdded && isGotVerifyCode && isVerifyCodeAdded && isPhoneAdded2 && isGotVerifyCode2 && isVerifyCodeAdded2);
    }

    private void initTopBar() {
        tvTitle.setText("修改手机号");

    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        initEditText();
    }

    private void initEditText() {
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked here; the match against the stored code happens in
                // gotoSubmit.
                isVerifyCodeAdded = !TextUtils.isEmpty(s);

                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPhone2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the new number cancels its running countdown and clears
                // isGotVerifyCode2, so a code requested for an earlier number no longer counts
                // toward submit.
                reSetGetVerifyCode2();
                if (TextUtils.isEmpty(s)) {
                    isPhoneAdded2 = false;

                } else {
                    isPhoneAdded2 = true;

                    // reSetGetVerifyCode2 has just cleared the task, so a non-empty number makes
                    // the button usable again.
                    if (getVerifyCodeTimerTask2 == null) {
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
                isVerifyCodeAdded2 = !TextUtils.isEmpty(s);

                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void reSetGetVerifyCode2() {
        // Restores the button's initial label; unlike reGetVerifyCode2, the typed code is left in
        // place.
        isGotVerifyCode2 = false;
        btCode2.setEnabled(false);
        btCode2.setText("获取");
        if (getVerifyCodeTimerTask2 != null) {
            getVerifyCodeTimerTask2.cancel();
            getVerifyCodeTimerTask2 = null;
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

    /**
     * ButterKnife routes clicks on these four views here rather than to onClick.
     */
    @OnClick({R.id.bt_code2, R.id.ll_left, R.id.bt_code, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.bt_code:
                gotoGetVerifyCode();
                break;
            case R.id.bt_code2:
                gotoGetVerifyCode2();
                break;
            case R.id.bt_submit:
                gotoSubmit();
                break;

        }
    }

    private void gotoSubmit() {
        // Compares the trimmed input with the stored server code, checking the current-number code
        // first; on a mismatch, only the field that failed is cleared and focused.
        if (TextUtils.isEmpty(code) || !code.equals(etCode.getText().toString().trim())) {
            Toast.makeText(ChangePhoneActivity.this, "验证码有误，请重新获取", Toast.LENGTH_SHORT).show();
            etCode.setText("");
            etCode.requestFocus();
        } else if (TextUtils.isEmpty(code2) || !code2.equals(etCode2.getText().toString().trim())) {
            Toast.makeText(ChangePhoneActivity.this, "验证码有误，请重新获取", Toast.LENGTH_SHORT).show();
            etCode2.setText("");
            etCode2.requestFocus();
        } else {
            submit();
        }
    }

    private void submit() {
        // Disabled while the request is in flight to block a second submission; failure and error
        // make it usable again, while success finishes the activity.
        btSubmit.setEnabled(false);

        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "editPhone");
        // Only the uid and the new number are sent; the verification codes stay on the device.
        params.put("uid", userID);
        params.put("phone", etPhone2.getText().toString().trim());
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setChangePhoneData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                btSubmit.setEnabled(true);

            }
        });

    }

    /**
     * The reply's content is not read, so any non-null reply counts as success.
     */
    private void setChangePhoneData(BaseBean baseBean) {
        Intent intent = new Intent();
        intent.putExtra("userPhone", etPhone2.getText().toString().trim());
        // -1 is the value of Activity.RESULT_OK, and the caller reads the new number from the
        // userPhone extra.
        setResult(-1, intent);
        finish();
    }


    private void gotoGetVerifyCode2() {
        // Runs the same steps as gotoGetVerifyCode, but for the new number; the button stays
        // disabled until the countdown ends.
        btCode2.setEnabled(false);
        etCode2.setText("");
        etCode2.requestFocus();

        // Cancels any earlier countdown so that two tasks never decrement the same counter.
        if (getVerifyCodeTimerTask2 != null) {
            getVerifyCodeTimerTask2.cancel();
            getVerifyCodeTimerTask2 = null;
        }
        getVerifyCodeTimerTask2 = new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on the Timer's own thread, so the button update is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Post-decrement example: the first tick runs immediately, sees 60 and
                        // shows 59s, and the sixtieth tick shows 0s. The next tick, about 60
                        // seconds in, finds 0, leaves the counter at -1 and restores the button.
                        if (getVerifyCodeTimerCount2-- > 0) {
                            btCode2.setText("已发送(" + getVerifyCodeTimerCount2 + "s)");
                        } else {
                            reGetVerifyCode2();
                        }
                    }
                });
            }
        };
        // The counter is set before scheduling because the first tick runs with zero delay.
        getVerifyCodeTimerCount2 = RE_GET_VERIFY_CODE_TIME;
        getVerifyCodeTimer2.schedule(getVerifyCodeTimerTask2, 0, 1000);

        getVerifyCode2();
        // Marked as requested as soon as the request is sent, not when the reply arrives; code2
        // stays null until onSuccess, so submitting earlier fails the code check.
        isGotVerifyCode2 = true;
    }

    private void getVerifyCode2() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "sendSms");
        // Sends the number as currently typed; editing it afterwards resets the request through
        // reSetGetVerifyCode2.
        params.put("phone", etPhone2.getText().toString().trim());
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<VerifyCodeBean>(this) {

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, VerifyCodeBean verifyCodeBean) {
                if (verifyCodeBean != null) {
                    setVerifyCodeData2(verifyCodeBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void setVerifyCodeData2(VerifyCodeBean verifyCodeBean) {
        Toast.makeText(ChangePhoneActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
        code2 = verifyCodeBean.getCode();
        // Logs only that a code arrived, not its value.
        LogUtils.e("[ChangePhone]", "[code2] received");
    }

    private void reGetVerifyCode2() {
        etCode2.setText("");
        etCode2.requestFocus();
        isGotVerifyCode2 = false;
        btCode2.setEnabled(true);
        btCode2.setText("重新发送");
        // Called from the task's own tick; cancelling stops further ticks, and clearing the field
        // lets the etPhone2 watcher enable the button again.
        getVerifyCodeTimerTask2.cancel();
        getVerifyCodeTimerTask2 = null;
    }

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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
        getVerifyCodeTimer.schedule(getVerifyCodeTimerTask, 0, 1000);

        getVerifyCode();
        isGotVerifyCode = true;
    }

    private void getVerifyCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "sendSms");
        // Uses the full number from the intent, not the masked text shown in tvPhone.
        params.put("phone", userPhone);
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
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void setVerifyCodeData(VerifyCodeBean verifyCodeBean) {
        Toast.makeText(ChangePhoneActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
        code = verifyCodeBean.getCode();
        LogUtils.e("[ChangePhone]", "[code] received");
    }

    /**
     * Does for the current number what reGetVerifyCode2 does for the new one: clears the typed
     * code, since a fresh code is needed, and relabels the button for resending.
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
        // Tasks are cancelled before their Timers; Timer.cancel also ends the Timer's thread,
        // which would otherwise keep running after the activity is gone.
        if (getVerifyCodeTimerTask != null) {
            getVerifyCodeTimerTask.cancel();
            getVerifyCodeTimerTask = null;
        }
        if (getVerifyCodeTimerTask2 != null) {
            getVerifyCodeTimerTask2.cancel();
            getVerifyCodeTimerTask2 = null;
        }
        if (getVerifyCodeTimer != null) {
            getVerifyCodeTimer.cancel();
            getVerifyCodeTimer = null;
        }
        if (getVerifyCodeTimer2 != null) {
            getVerifyCodeTimer2.cancel();
            getVerifyCodeTimer2 = null;
        }
        super.onDestroy();
    }
}
