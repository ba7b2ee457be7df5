/*
 * Settings screen that sends each tapped row to its own screen, clears the app cache, and logs the
 * user out. getData styles the status bar and reads the uid from SharedPreferences. It also reads
 * userPhone and userEmail from the launching Intent's extras and shows the current cache size. The
 * password and phone rows pass those extras on unchanged. Logout posts a logout command with the
 * stored uid. On a non-null response it clears the stored session keys, logs out of RongIM, calls
 * MyActivityManager.finishAllActivity and opens LoginActivity.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.manager.MyActivityManager;
import com.dorrivik.jianzhi.util.MemoryUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_login)
    LinearLayout llLogin;
    @BindView(R.id.ll_withdraw)
    LinearLayout llWithdraw;
    @BindView(R.id.ll_data)
    LinearLayout llData;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.ll_feedback)
    LinearLayout llFeedback;
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    @BindView(R.id.ll_kefu)
    LinearLayout llKefu;

    @BindView(R.id.bt_submit)
    Button btSubmit;



    private String userID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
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
        initSetting();
    }

    private void initSetting() {
        initSettingFromLocal();
        initSettingFromServer();
    }


    private void initSettingFromServer() {

    }

    /**
     * Both come from the launching Intent's extras. They stay null when the extras or the key are
     * absent, and are then passed on as null extras.
     */
    private String userPhone;
    private String userEmail;
    private void initSettingFromLocal() {

        WindowUtils.darkThemeBar(this);

        getBundleData();
        getSharedPreferencesData();

        // Any exception from the size lookup is only printed, and the label keeps its layout text.
        try {
            String totalCacheSize = MemoryUtils.getTotalCacheSize(this);
            tvData.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void getSharedPreferencesData() {
        //SharedPreferences值获取
        userID = (String) SPUtils.get(this, "uid", "");

    }

    private void getBundleData() {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            userPhone = bundle.getString("userPhone", null);

            if (!TextUtils.isEmpty(userPhone)) {
            }

            userEmail = bundle.getString("userEmail", null);

            if (!TextUtils.isEmpty(userEmail)) {
            }
        }
    }

    private void initTopBar() {
        tvTitle.setText("设置");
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
    public void onClick(View view) {

    }


    /**
     * A single handler serves every row, the back arrow and the logout button, dispatching on the
     * view id.
     */
    @OnClick({R.id.ll_left, R.id.ll_phone, R.id.ll_login, R.id.ll_withdraw, R.id.ll_data, R.id.ll_feedback, R.id.ll_about, R.id.ll_kefu,R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.ll_phone:
                phone();
                break;
            case R.id.ll_login:
                login();
                break;
            case R.id.ll_withdraw:
                withdraw();
                break;
            case R.id.ll_data:
                data();
                break;
            case R.id.ll_feedback:
                feedback();
                break;
            case R.id.ll_about:
                about();
                break;
            case R.id.ll_kefu:
                kefu();

                break;

            case R.id.bt_submit:

                submit();

                break;
        }
    }

    /**
     * 退出、清除登陆状态信息等本地数据
     */
    private void submit() {
        // The button is disabled first so repeated taps cannot send a second logout while one is
        // pending. Only the failure and error paths turn it back on.
        btSubmit.setEnabled(false);

        Map<String, Object> params = new HashMap<>();

        params.put("cmd", "logout");
        // userID is the empty string when no uid is stored, because that is the default passed to
        // SPUtils.get.
        params.put("uid", userID);

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {

                // Local logout happens only for a non-null response bean; its fields are not
                // inspected.
                if (baseBean != null) {

                    setLogoutData(baseBean);

                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                btSubmit.setEnabled(true);
            }
        });

    }


    /**
     * Clears the session in a fixed order: the chat session first, then the stored keys, then the
     * tracked activities. LoginActivity starts only after that, so it is not finished along with
     * the others.
     */
    private void setLogoutData(BaseBean baseBean) {

        //退出后清掉个人数据
        RongIM.getInstance().logout();
        SPUtils.put(this, "uid", "");
        SPUtils.put(this, "userToken", "");
        SPUtils.put(this, "userMuct", "");
        // The cast makes the boxed value a Long rather than an Integer; -1 stands in place of a
        // login time.
        SPUtils.put(this, "loginTimestamp", (long) -1);
        SPUtils.put(this, "userPhone", "");

        MyActivityManager.getInstance().finishAllActivity();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
    }


    /**
     * 我的客服
     */
    private void kefu() {
        Intent kefuIntent = new Intent(this, SetkefuActivity.class);
        startActivity(kefuIntent);
    }

    /**
     * 关于我们
     */
    private void about() {
        // Reuses the generic web screen, passing the page title and address as extras.
        Intent webIntent=new Intent(this, WebActivity.class);
        webIntent.putExtra("title","关于我们");
        webIntent.putExtra("url","http://203.0.113.10/a/agreement/agreement/disPlayDetail?id=1");
        startActivity(webIntent);
    }

    /**
     * 意见反馈
     */
    private void feedback() {

        Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
        startActivity(feedbackIntent);


    }

    /**
     * 清除缓存
     */
    private void data() {
        // The cache is cleared before its size is read again, so the label shows what is left
        // afterwards. If either step throws, the toast is skipped and the error is only printed.
        try {
            MemoryUtils.clearAllCache(this);
            String totalCacheSize = MemoryUtils.getTotalCacheSize(this);
            tvData.setText(totalCacheSize);
            Toast.makeText(this, "缓存已清理！", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 提现密码设置
     */
    private void withdraw() {
        Intent changePayPasswordIntent = new Intent(this, ChangePayPasswordActivity.class);
        // Passes on the phone number from this screen's extras, which may be null.
        changePayPasswordIntent.putExtra("userPhone",userPhone);
        startActivity(changePayPasswordIntent);
    }

    private void login() {
        Intent changeLoginPasswordIntent = new Intent(this, ChangeLoginPasswordActivity.class);
        changeLoginPasswordIntent.putExtra("userPhone",userPhone);
        startActivity(changeLoginPasswordIntent);
    }

    private void phone() {
        Intent changePhoneIntent = new Intent(this, ChangePhoneActivity_v3.class);
        // Unlike the two password rows, this passes the email extra rather than the phone.
        changePhoneIntent.putExtra("userEmail",userEmail);
        startActivity(changePhoneIntent);
    }


}
