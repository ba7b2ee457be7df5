/*
 * Shows a payment result screen that fills its amount and payment-method labels from the launching
 * Intent's extras. It also switches the status bar to a dark theme, sets the title, and reads the
 * stored uid. The back arrow and the submit button both just close the page.
 */
package com.dorrivik.jianzhi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

//支付成功页面
public class SuccessActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_moneyPre)
    TextView tvMoneyPre;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_typePre)
    TextView tvTypePre;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    private String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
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
        initSuccess();
    }

    private void initSuccess() {
        initSuccessFromLocal();
        initSuccessFromServer();
    }

    private void initSuccessFromServer() {

    }

    private void initSuccessFromLocal() {
        // Runs before the labels are filled, so the status bar styling applies as soon as the
        // screen is built.
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();

    }

    private void getSharedPreferencesData() {
        // An empty string is the fallback when no uid has been saved.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, every label keeps its layout text.
        if (null != bundle) {
            String money = bundle.getString("money", null);
            // A missing or empty money extra leaves the amount label as the layout sets it, rather
            // than clearing it.
            if (!TextUtils.isEmpty(money)) {
                tvMoney.setText(money);
            }
            // -1 is the default when the extra is absent. Only the values 1 and 2 map to a
            // payment-method name, and any other value leaves the label untouched.
            int payType = bundle.getInt("payModeType", -1);
            switch (payType) {
                case 1:
                    tvType.setText("微信");
                    break;
                case 2:
                    tvType.setText("支付宝");
                    break;
                default:
                    break;
            }
        }

    }

    private void initTopBar() {
        tvTitle.setText("我的帖子");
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

    @OnClick({R.id.ll_left, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
            case R.id.bt_submit:
                // Both ids fall through to the same case, so the submit button acts exactly like
                // the back arrow.
                super.onBackPressed();
                break;
            default:
                break;
        }
    }
}
