/*
 * Runs the deposit (margin) screen for either a user or a merchant. It reads the deposit type,
 * current margin, unseal state and balance from the launching Intent, and the uid and verification
 * flag from shared preferences, into fields that the click handlers and request builders read
 * later. The pay button opens ChargeActivity for verified accounts; otherwise it shows a popup
 * that leads to AddICCardActivity. gotoPay collects an amount, checks it against the balance and
 * posts a pay command. Unsealing asks for confirmation, then posts a user or merchant unblock
 * command chosen by userType.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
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

public class DepositActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.bt_pay)
    Button btPay;
    @BindView(R.id.bt_unseal)
    Button btUnseal;

    /**
     * Deposit type from the "depositType" extra: 0 is a user deposit and 1 is a merchant deposit.
     * It picks the tip text, the pay command and the unseal command, and any other value matches
     * none of those branches.
     */
    private int userType;
    /**
     * Merchant id from the Intent, null when the extra is absent. It is sent as "id" only in
     * merchant requests and passed on to ChargeActivity.
     */
    private String merchantID;
    private String userID;
    /**
     * Verification flag from shared preferences, defaulting to an empty string. The pay button
     * goes straight to ChargeActivity only when it equals "1".
     */
    private String isIdent;
    /**
     * Margin parsed from the Intent, or 0 when the extra is missing. After a payment the displayed
     * amount is this value plus the paid amount.
     */
    private double margin;
    /**
     * Available balance from the Intent, or 0 when the extra is missing. It is the upper bound for
     * an amount entered in gotoPay and is reduced locally after a successful payment.
     */
    private double balance;
    /**
     * Last amount entered in the gotoPay popup. The popup's confirm click, pay() and setPayData
     * all share it, so it must be set before pay() runs.
     */
    private double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        // Binds the @BindView fields and @OnClick handler, so tvTip, tvMoney, btUnseal and the
        // other views must not be touched before this call.
        ButterKnife.bind(DepositActivity.this);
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

        initDeposit();
    }

    /**
     * Local values are loaded first, so the fields hold Intent and preference data before
     * initDepositFromServer runs.
     */
    private void initDeposit() {
        initDepositFromLocal();

        initDepositFromServer();
    }

    private void initDepositFromServer() {

    }

    private void initDepositFromLocal() {
        WindowUtils.darkThemeBar(DepositActivity.this);

        getBundleData();

        getSharedPreferencesData();
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(DepositActivity.this, "uid", "");

        isIdent = (String) SPUtils.get(DepositActivity.this, "isIdent", "");
    }

    /**
     * Fills userType, merchantID, margin and balance, and sets up the tip, amount and unseal
     * button. With no extras at all, every field keeps its default and the views keep their layout
     * state.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            // A missing extra gives 0, so the screen falls back to the user-deposit tip.
            userType = bundle.getInt("depositType", 0);

            if (userType == 0) {//用户保证金

                tvTip.setText("保证金代表能接取任务金额最大值\n接取任务期间不能解封，任务完成三天后方可解封");
            } else if (userType == 1) {//发布商保证金

                tvTip.setText("保证金代表能发布任务金额最大值\n发布任务期间不能解封，任务完成三天后方可解封");
            }

            merchantID = bundle.getString("merchantID", null);

            String marginStr = bundle.getString("margin", null);

            // When the margin extra is missing or empty, margin stays 0, tvMoney keeps its layout
            // text, and btUnseal keeps whatever enabled state the layout gives it.
            if (!TextUtils.isEmpty(marginStr)) {

                margin = Double.parseDouble(marginStr);

                tvMoney.setText(new DecimalFormat("0.00").format(margin));

                String state = bundle.getString("state", null);

                // Unsealing is offered only for a positive margin whose state is "1". For example,
                // margin "100" with state "1" enables the button, while margin "0" or state "0"
                // disables it.
                if (margin > 0 && !TextUtils.isEmpty(state) && "1".equals(state)) {

                    btUnseal.setEnabled(true);
                } else {

                    btUnseal.setEnabled(false);
                }
            }

            String balanceStr = bundle.getString("balance", null);

            // Without a balance extra, balance stays 0, so any positive amount entered in gotoPay
            // fails the balance check.
            if (!TextUtils.isEmpty(balanceStr)) {

                balance = Double.parseDouble(balanceStr);
            }
        }
    }

    private void initTopBar() {
        tvTitle.setText("保证金");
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

    @OnClick({R.id.ll_left, 2131297495, R.id.bt_pay, R.id.bt_unseal})
    public void onViewClicked(View view) {
        // A click on any view id without a case here does nothing.
        switch (view.getId()) {
            case R.id.ll_left:

                onBackPressed();
                break;

            case R.id.bt_unseal:

                unseal();
                break;

            case R.id.bt_pay:

                // A verified account goes to ChargeActivity with the deposit type and merchant id.
                // Otherwise a popup opens that ignores outside taps and the back key, so the user
                // must press cancel or go to verification.
                if (isIdent.equals("1")) {
                    //去充值中心
                    Intent intent = new Intent(DepositActivity.this, ChargeActivity.class);
                    intent.putExtra("depositType", userType);
                    intent.putExtra("merchantID", merchantID);
                    startActivity(intent);
                } else {

                    new XPopup.Builder(DepositActivity.this)
                            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                            .hasShadowBg(true)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .asCustom(new CenterPopupView(DepositActivity.this) {
                                @Override
                                protected int getImplLayoutId() {
                                    return R.layout.pop_confirm_text;
                                }

                                @Override
                                protected void onCreate() {
                                    super.onCreate();

                                    TextView tv_content = findViewById(R.id.tv_content);

                                    if (tv_content != null) {

                                        tv_content.setText("您还没有实名认证，请先前去实名认证哦！");
                                    }

                                    TextView tv_cancel = findViewById(R.id.tv_cancel);

                                    if (tv_cancel != null) {

                                        tv_cancel.setText("取消");

                                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                dismiss();
                                            }
                                        });
                                    }

                                    TextView tv_confirm = findViewById(R.id.tv_confirm);

                                    if (tv_confirm != null) {

                                        tv_confirm.setText("认证");

                                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                dismiss();

                                                // The activity is started from the popup's own
                                                // context right after it dismisses itself.
                                                Intent groupIntent = new Intent(getContext(), AddICCardActivity.class);
                                                getContext().startActivity(groupIntent);
                                            }
                                        });
                                    }
                                }

                            })
                            .show();
                }
                break;
        }
    }

    /**
     * Hides the soft keyboard so it does not cover the popup. It then shows an amount-entry popup
     * that closes on an outside tap or back press and calls pay() only for an amount within the
     * balance.
     */
    private void gotoPay() {

        View view = getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        new XPopup.Builder(DepositActivity.this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(new CenterPopupView(DepositActivity.this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_input_trans_score;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();

                        TextView tv_title = findViewById(R.id.tv_title);

                        if (tv_title != null) {

                            tv_title.setText("缴纳保证金");
                        }

                        TextView tv_confirm = findViewById(R.id.tv_confirm);

                        EditText et_content = findViewById(R.id.et_content);

                        if (et_content != null) {

                            et_content.setHint("请输入缴纳金额");

                            et_content.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    if (tv_confirm != null) {

                                        // Confirm is enabled only while the field has text. A lone
                                        // "." still enables it but then fails parsing below.
                                        tv_confirm.setEnabled(!TextUtils.isEmpty(s));
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                        }

                        if (tv_confirm != null) {

                            tv_confirm.setText("确定");

                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (et_content != null) {

                                        try {

                                            // Non-numeric input such as "abc" throws here, shows
                                            // the prompt toast, and leaves the popup open for
                                            // another try.
                                            money = Double.parseDouble(et_content.getText().toString().trim());
                                        } catch (NumberFormatException e) {

                                            Toast.makeText(DepositActivity.this, "请输入缴纳金额", Toast.LENGTH_SHORT).show();

                                            return;
                                        }

                                        // With a balance of 50.00, an amount of 50 dismisses the
                                        // popup and pays. An amount of 50.01 shows the
                                        // insufficient-balance toast and keeps the popup open.
                                        if (money <= balance) {

                                            dismiss();

                                            pay();
                                        } else {

                                            Toast.makeText(DepositActivity.this, "余额不足", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                        }
                    }
                })
                .show();
    }

    /**
     * Posts the deposit payment for the amount held in money. btPay stays disabled from now until
     * one of the three callbacks runs, which blocks repeated submissions.
     */
    private void pay() {

        btPay.setEnabled(false);

        Map<String, Object> map = new HashMap<>();

        // User deposits send only uid and amount, while merchant deposits also send the merchant
        // id. Any other userType sends no cmd.
        if (userType == 0) {

            map.put("cmd", "payUserMargin");
        } else if (userType == 1) {

            map.put("cmd", "payMerchantMargin");
            map.put("id", merchantID);
        }
        map.put("uid", userID);
        // Sends the amount with exactly two decimals, so an entry of 12.5 goes out as "12.50".
        map.put("amount", new DecimalFormat("0.00").format(money));

        OkHttpHelper.getInstance().post_json(DepositActivity.this, "http://203.0.113.10/api/service", map, new SpotsCallBack<BaseBean>(DepositActivity.this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);

                btPay.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {

                // Re-enabled before checking the body, so the button comes back even when baseBean
                // is null.
                btPay.setEnabled(true);

                if (baseBean != null) {

                    setPayData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

                btPay.setEnabled(true);
            }
        });
    }

    /**
     * Updates the screen locally without reloading. For example, with margin 100, balance 50 and a
     * payment of 20, the amount shows "120.00" and balance drops to 30.
     */
    private void setPayData(BaseBean baseBean) {
        Toast.makeText(DepositActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

        balance -= money;

        tvMoney.setText(new DecimalFormat("0.00").format(margin + money));
    }

    /**
     * Acts only while the button label is "解封". After a successful unblock the label becomes "提现",
     * so later taps fall through this check and do nothing here.
     */
    private void unseal() {

        String buttonStr = btUnseal.getText().toString().trim();

        if ("解封".equals(buttonStr)) {

            View view = getCurrentFocus();

            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            new XPopup.Builder(DepositActivity.this)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .hasShadowBg(true)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new CenterPopupView(DepositActivity.this) {
                        @Override
                        protected int getImplLayoutId() {
                            return R.layout.pop_confirm_text;
                        }

                        @Override
                        protected void onCreate() {
                            super.onCreate();

                            TextView tv_content = findViewById(R.id.tv_content);

                            if (tv_content != null) {

                                tv_content.setText("是否确认解封保证金？");
                            }

                            TextView tv_cancel = findViewById(R.id.tv_cancel);

                            if (tv_cancel != null) {

                                tv_cancel.setText("取消");

                                tv_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dismiss();
                                    }
                                });
                            }

                            TextView tv_confirm = findViewById(R.id.tv_confirm);

                            if (tv_confirm != null) {

                                tv_confirm.setText("确定");

                                tv_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The popup closes before the request starts. A userType
                                        // other than 0 or 1 sends nothing.
                                        dismiss();

                                        if (userType == 0) {

                                            unsealCustomer();
                                        } else if (userType == 1) {

                                            unsealMerchant();
                                        }
                                    }
                                });
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Disables btUnseal for the duration of the request. Failure and error re-enable it, while on
     * success it is re-enabled through setUnsealMerchantData.
     */
    private void unsealMerchant() {

        btUnseal.setEnabled(false);

        Map<String, Object> map = new HashMap<>();

        map.put("cmd", "merchantUnblockMargin");
        map.put("uid", userID);
        map.put("id", merchantID);

        OkHttpHelper.getInstance().post_json(DepositActivity.this, "http://203.0.113.10/api/service", map, new SpotsCallBack<BaseBean>(DepositActivity.this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);

                btUnseal.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {

                if (baseBean != null) {

                    setUnsealMerchantData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

                btUnseal.setEnabled(true);
            }
        });
    }

    /**
     * Relabels and re-enables the button, which stops unseal() from offering the confirmation
     * again.
     */
    private void setUnsealMerchantData(BaseBean baseBean) {
        Toast.makeText(DepositActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
        btUnseal.setText("提现");
        btUnseal.setEnabled(true);
    }

    /**
     * Same flow as unsealMerchant, but it sends only the uid under the user unblock command.
     */
    private void unsealCustomer() {

        btUnseal.setEnabled(false);

        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "userUnblockMargin");
        map.put("uid", userID);

        OkHttpHelper.getInstance().post_json(DepositActivity.this, "http://203.0.113.10/api/service", map, new SpotsCallBack<BaseBean>(DepositActivity.this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);

                btUnseal.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {

                if (baseBean != null) {

                    setUnsealCustomerData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

                btUnseal.setEnabled(true);
            }
        });
    }

    private void setUnsealCustomerData(BaseBean baseBean) {
        Toast.makeText(DepositActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
        btUnseal.setText("提现");
        btUnseal.setEnabled(true);
    }
}
