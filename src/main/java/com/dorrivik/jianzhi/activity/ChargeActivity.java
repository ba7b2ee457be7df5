/*
 * Takes an amount, runs a payment through BillingClient, and only after that reports success
 * records the deposit with the server through payMargin. The server call then returns the amount
 * to the calling screen with setResult. depositType and merchantID come from the intent and choose
 * between a user deposit and a merchant deposit. The money field carries the formatted amount from
 * pay() into payMargin() and the result intent.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrivik.billing.BillingClient;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Function:缴纳保证金
 */
public class ChargeActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.bt_pay)
    Button btPay;

    private String userID;
    /**
     * Defaults to 0 when the extra is missing, so any value other than 1 is treated as a user
     * deposit.
     */
    private int depositType;//0用户 1商家
    private String merchantID;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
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
        tvTitle.setText("缴纳保证金");
        // Read from shared preferences, with an empty string if nothing was stored.
        userID = (String) SPUtils.get(this, "uid", "");
        getBundleData();
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            depositType = bundle.getInt("depositType", 0);
            merchantID = bundle.getString("merchantID", null);
        }
    }

    private void pay() {
        String moneyStr = etMoney.getText().toString().trim();
        // amount stays 0 when parsing fails (empty or non-numeric text), so bad input falls into
        // the amount <= 0 check below.
        double amount = 0;
        try {
            amount = Double.parseDouble(moneyStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (amount <= 0) {
            Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // Normalises the amount to two decimals, for example input "12.5" becomes "12.50" and "5"
        // becomes "5.00". This same string goes to the billing call, the server and the result
        // intent.
        money = new DecimalFormat("0.00").format(amount);

        // Stays disabled through both the payment and the server call. It is turned back on when
        // payment is not completed, on failure and on error. On success it stays off because the
        // activity finishes.
        btPay.setEnabled(false);
        BillingClient.pay(this, money, new BillingClient.Callback() {
            @Override
            public void onResult(boolean paid) {
                if (paid) {
                    payMargin();
                } else {
                    btPay.setEnabled(true);
                    Toast.makeText(ChargeActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void payMargin() {
        Map<String, Object> map = new HashMap<>();
        // A merchant deposit uses a different command and also sends merchantID as "id". A user
        // deposit sends no id.
        if (depositType == 1) {
            map.put("cmd", "payMerchantMargin");
            map.put("id", merchantID);
        } else {
            map.put("cmd", "payUserMargin");
        }
        map.put("uid", userID);
        map.put("money", money);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", map, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                Toast.makeText(ChargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("money", money);
                // Returns RESULT_OK with the formatted amount under "money" for the screen that
                // started this one.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btPay.setEnabled(true);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                btPay.setEnabled(true);
            }
        });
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

    @OnClick({R.id.ll_left, R.id.bt_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.bt_pay:
                pay();
                break;
        }
    }
}
