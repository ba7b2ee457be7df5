/*
 * Collects registration details, checks them locally and posts them as a JSON command to the
 * server. On a non-null reply it saves the session values and opens MainActivity. getData reads an
 * optional "userPhone" extra; when present it fills and hides the phone field, so submit still
 * reads the phone from that field. submit checks its inputs in a fixed order and stops at the
 * first failure with a toast. It disables the submit button while the request is in flight and
 * re-enables it on error or failure.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.LoginBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.MD5Utils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;


import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Function:完善资料（注册）
 */
public class PerfectActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_password2)
    EditText etPassword2;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.bt_submit)
    Button btSubmit;

    /**
     * Phone number passed in by the previous screen; it stays null when the intent has no extras
     * or no such key.
     */
    private String userPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect);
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
        WindowUtils.darkThemeBar(this);
        tvTitle.setText("完善资料");
        getBundleData();
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userPhone = bundle.getString("userPhone", null);
        }
        // An empty or missing phone leaves the field visible so the user types the number in.
        if (!TextUtils.isEmpty(userPhone)) {
            etPhone.setText(userPhone);
            // The text stays in the hidden field, and submit reads it like any typed input.
            etPhone.setVisibility(View.GONE);
        }
    }

    private void submit() {
        // Every input is trimmed first, so leading and trailing spaces are never sent and never
        // count toward a length.
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String password2 = etPassword2.getText().toString().trim();
        String nickname = etNickname.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is counted after trimming: "12345 " becomes "12345", five characters, and is
        // rejected.
        if (password.length() < 6) {
            Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison is exact and case-sensitive on the trimmed values, so "abc123" and
        // "ABC123" do not match.
        if (!password.equals(password2)) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabling the button stops repeated taps from sending duplicate registrations while the
        // request runs.
        btSubmit.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "userRegister");
        params.put("phone", phone);
        // Only the value returned by MD5Utils.getMD5Code is sent for the password, never the typed
        // text itself.
        params.put("password", MD5Utils.getMD5Code(password));
        params.put("nickname", nickname);
        // The code field is not checked above, so an empty string is sent as is.
        params.put("code", etCode.getText().toString().trim());
        // This device's JPush registration ID is sent under the "token" key.
        params.put("token", JPushInterface.getRegistrationID(this));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<LoginBean>(this) {
            @Override
            public void onSuccess(Response response, LoginBean loginBean) {
                // A null body skips both saving and navigation.
                if (loginBean != null) {
                    setRegisterData(loginBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Re-enabling lets the user correct the input and submit again.
                btSubmit.setEnabled(true);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Runs SpotsCallBack's own failure handling first, then re-enables the button.
                super.onFailure(request, e);
                btSubmit.setEnabled(true);
            }
        });
    }

    private void setRegisterData(LoginBean loginBean) {
        // The phone is read from the field rather than from userPhone, so it is correct whether it
        // was passed in or typed.
        SPUtils.put(this, "userPhone", etPhone.getText().toString().trim());
        SPUtils.put(this, "uid", loginBean.getUid());
        SPUtils.put(this, "userToken", loginBean.getRongYunToken());
        SPUtils.put(this, "userMuct", loginBean.getMuct());
        // Current time in milliseconds since the epoch, saved alongside the session values.
        SPUtils.put(this, "loginTimestamp", System.currentTimeMillis());
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        // Finishing removes this screen, so pressing back in MainActivity does not return to
        // registration.
        finish();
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

    @OnClick({R.id.ll_left, R.id.bt_submit})
    public void onViewClicked(View view) {
        // Dispatches the two bound clicks by view id: the back arrow or the submit button.
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.bt_submit:
                submit();
                break;
        }
    }
}
