/*
 * Lets the signed-in user send free-text feedback. The uid comes from shared preferences, and the
 * submit button is enabled only while the trimmed note is non-empty. Submitting posts a saveAdvise
 * command with that uid and text. On success a toast is shown and the screen closes; on failure or
 * error the button is re-enabled so the user can try again.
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

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_note)
    EditText etNote;
    @BindView(R.id.bt_submit)
    Button btSubmit;

    /**
     * Read from shared preferences with an empty-string default, and sent as "uid" with each
     * submission.
     */
    private String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(FeedbackActivity.this);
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

    /**
     * Local data is loaded before initFeedbackFromServer runs.
     */
    private void initFeedback() {
        initFeedbackFromLocal();

        initFeedbackFromServer();
    }

    private void initFeedbackFromServer() {

    }

    private void initFeedbackFromLocal() {
        WindowUtils.darkThemeBar(FeedbackActivity.this);

        getBundleData();

        getSharedPreferencesData();
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(FeedbackActivity.this, "uid", "");
    }

    private void getBundleData() {

    }

    private void initTopBar() {
        tvTitle.setText("意见反馈");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        // Drives btSubmit's enabled state from the note text, which is why the submit click needs
        // no emptiness check of its own.
        etNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Whitespace-only input such as "   " trims to empty and keeps the button
                // disabled, while " ok " enables it.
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

                submit();
                break;
        }
    }

    private void submit() {

        // Disabled for the duration of the request so a double tap cannot send the same feedback
        // twice.
        btSubmit.setEnabled(false);

        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "saveAdvise");
        map.put("uid", userID);
        // The content is trimmed in the same way the watcher trims it, so what is sent matches
        // what enabled the button.
        map.put("content", etNote.getText().toString().trim());

        OkHttpHelper.getInstance().post_json(FeedbackActivity.this, "http://203.0.113.10/api/service", map, new SpotsCallBack<BaseBean>(FeedbackActivity.this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);

                btSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {

                if (baseBean != null) {

                    setFeedbackData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

                btSubmit.setEnabled(true);
            }
        });
    }

    /**
     * Shows a success toast, then leaves the screen through onBackPressed. The button is therefore
     * not re-enabled on this path.
     */
    private void setFeedbackData(BaseBean baseBean) {
        Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }
}
