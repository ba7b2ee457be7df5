/*
 * Shows a member's name and salary for a task from intent extras and sends a deduction reason for
 * that member to the server. Submit is enabled only while the reason field holds non-blank text.
 * It is disabled while a request runs and re-enabled on failure or error, and a successful reply
 * shows a toast and leaves the screen. The uid comes from shared preferences, while the task and
 * member ids come from the extras.
 */
package com.dorrivik.jianzhi.activity;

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
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class AuditActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_audit_name)
    TextView tvAuditName;
    @BindView(R.id.tv_audit_amount)
    TextView tvAudutAmount;
    @BindView(R.id.et_audit)
    EditText etAudut;
    @BindView(R.id.bt_submit)
    Button btSubmit;

    private String userID;
    private String merchantID;
    private String missionID;
    private String memberName;
    private String memberId;

    /**
     * Displayed with a prefix and a unit suffix, e.g. 200 becomes 薪资：200元.
     */
    private String amount; //薪资

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit);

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
        initFeedback();
    }


    private void initFeedback() {
        initFeedbackFromLocal();
        initFeedbackFromServer();
    }

    private void initFeedbackFromServer() {

    }


    private void initFeedbackFromLocal() {
        WindowUtils.darkThemeBar(this);

        // Extras are read before preferences; both finish before any submit can happen.
        getBundleData();

        getSharedPreferencesData();
    }


    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            merchantID = bundle.getString("merchantID");

            missionID = bundle.getString("missionID");

            memberName = bundle.getString("memberName");
            // A label keeps its layout text when its extra is missing or empty.
            if (!TextUtils.isEmpty(memberName)) {
                tvAuditName.setText("姓名：" + memberName);
            }

            memberId = bundle.getString("memberId");

            amount = bundle.getString("amount");
            if (!TextUtils.isEmpty(amount)) {
                tvAudutAmount.setText("薪资：" + amount + "元");
            }
        }
    }


    private void initTopBar() {
        tvTitle.setText("薪资审核");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        etAudut.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so whitespace-only input such as "   " leaves submit
                // disabled.
                btSubmit.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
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
    public void onClick(View v) {

    }

    @OnClick({R.id.ll_left, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.bt_submit:
                //提交
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // Disabled up front so repeated taps cannot send duplicate requests while this one is
        // pending.
        btSubmit.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "deduct");
        params.put("uid", userID);//雇主id
        params.put("tasksId", missionID);
        params.put("memberId", memberId);
        // Trimmed to match the enable check; missionID is sent under the key tasksId.
        params.put("deductReason", etAudut.getText().toString().trim());

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.1/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // Any non-null reply counts as success; the bean's contents are not checked.
                if (baseBean != null) {
                    setAudutData(baseBean);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Re-enabling lets the user retry; on success the button stays disabled because
                // the screen closes.
                btSubmit.setEnabled(true);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                btSubmit.setEnabled(true);
            }
        });
    }

    private void setAudutData(BaseBean baseBean) {
        // Shows the toast, then onBackPressed returns to the previous screen.
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }
}
