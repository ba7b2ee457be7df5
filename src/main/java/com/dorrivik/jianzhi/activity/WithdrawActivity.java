/*
 * Drives a withdrawal form where the user takes money out either by WeChat authorization or by
 * entering an Alipay name and account. Intent extras supply the balance and the lower bound for
 * the amount. Text watchers and the WeChat authorization listener set readiness flags, and
 * enableHandIn turns them into the submit button's enabled state for the selected channel.
 * Submitting either opens a pay-password popup or first sends the user to a screen that sets a
 * password; that result comes back through onActivityResult or an EventBus Bundle. The MD5 digest
 * of the password is posted with the form fields, and on success the activity opens a success
 * screen, returns the amount to its caller and finishes.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.MD5Utils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.InputPayPasswordView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Of the BaseActivity hooks overridden below, only getData and setListener do any work; the others
 * are empty.
 */
public class WithdrawActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_wx)
    TextView tvWx;
    @BindView(R.id.ll_wx)
    LinearLayout llWx;
    @BindView(R.id.v_wx)
    View vWx;
    @BindView(R.id.tv_ali)
    TextView tvAli;
    @BindView(R.id.ll_ali)
    LinearLayout llAli;
    @BindView(R.id.v_ali)
    View vAli;
    @BindView(R.id.iv_wxAthor)
    ImageView ivWxAthor;
    @BindView(R.id.ll_wxInfor)
    LinearLayout llWxInfor;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.ll_aliInfor)
    LinearLayout llAliInfor;
    @BindView(R.id.et_money)
    EditText etMoney;
    private String userID;
    private String userPhone;
    private boolean isPassword;
    /**
     * Upper bound, inclusive, for a valid amount, parsed from the "balance" extra; it stays 0.0
     * when the extra is missing, so no positive amount passes.
     */
    private double balance;
    /**
     * Lower bound, inclusive, for a valid amount, parsed from the "money" extra and shown in
     * tvMoney; 0.0 when absent.
     */
    private double money;
    /**
     * Selected channel, 1 or 2; it chooses the rule in enableHandIn, is posted as "type" and is
     * passed to the success screen as "payModeType".
     */
    private int currentWithdrawType;
    private boolean isWXAuthorAdded;
    private UMShareAPI umShareAPI;
    private UMAuthListener umAuthListener;
    private boolean isAccountAdded;
    private boolean isNameAdded;
    private boolean isMoneyAdded;
    /**
     * Openid from the WeChat authorization; null until authorization succeeds, and it is posted as
     * "openId" whichever channel is selected.
     */
    private String WXID;
    /**
     * Used as the request code for the set-password screen and matched again in onActivityResult.
     */
    private static final int RESULT_CODE_SET_PAY_PASSWORD = 0;
    private String WXName;
    private String WXIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // Binding comes before initView so the annotated view fields are assigned before any code
        // here touches them.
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
        initWithdraw();
    }

    private void initWithdraw() {
        initWithdrawFromLocal();
        initWithdrawFromServer();
    }

    private void initWithdrawFromServer() {
    }

    private void initWithdrawFromLocal() {
        WindowUtils.darkThemeBar(this);
        // Bundle data must be read before the amount watcher runs, because its bounds come from
        // the balance and money fields filled here.
        getBundleData();
        getSharedPreferencesData();
        initUM();
        // 1 = WeChat, 2 = Alipay
        currentWithdrawType = 2;
        // Alipay is the starting tab; these styles match what ali() applies when the user switches
        // back to it.
        tvAli.setTextColor(getResources().getColor(R.color.appColor));
        tvAli.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        vAli.setVisibility(View.VISIBLE);
        tvWx.setTextColor(getResources().getColor(R.color.dark_AA));
        tvWx.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        vWx.setVisibility(View.INVISIBLE);
        llAliInfor.setVisibility(View.VISIBLE);
        llWxInfor.setVisibility(View.GONE);
        // Every readiness flag is still false here, so this leaves submit disabled until the form
        // is filled.
        enableHandIn();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initUM() {
        umShareAPI = UMShareAPI.get(this);
        umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.e("onStart", "onStart: ");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                Log.e("onComplete", "onComplete: 授权成功 [map]" + map.toString());
                if (SHARE_MEDIA.WEIXIN.equals(share_media)) {
                    WXID = map.get("openid");
                    WXName = map.get("name");
                    WXIcon = map.get("iconurl");//头像
                    // An empty or missing openid is treated like a failure and clears the flag.
                    if (!TextUtils.isEmpty(WXID)) {
                        Toast.makeText(WithdrawActivity.this, "授权成功", Toast.LENGTH_LONG).show();
                        isWXAuthorAdded = true;
                        enableHandIn();
                    } else {
                        Toast.makeText(WithdrawActivity.this, "授权失败", Toast.LENGTH_LONG).show();
                        isWXAuthorAdded = false;
                        enableHandIn();
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                Log.e("onError", "onError: 授权失败");
                Toast.makeText(WithdrawActivity.this, "授权失败", Toast.LENGTH_LONG).show();
                isWXAuthorAdded = false;
                enableHandIn();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.e("onCancel", "onCancel: 授权取消");
                Toast.makeText(WithdrawActivity.this, "授权取消", Toast.LENGTH_LONG).show();
                isWXAuthorAdded = false;
                enableHandIn();
            }
        };
    }

    /**
     * WeChat needs authorization plus a valid amount; Alipay needs a name, an account and a valid
     * amount. For example, on Alipay with a name and account but an amount of 0, submit stays
     * disabled when money is above zero. An unknown type leaves the button as it was.
     */
    private void enableHandIn() {
        switch (currentWithdrawType) {
            case 1:
                btSubmit.setEnabled(isWXAuthorAdded && isMoneyAdded);
                break;
            case 2:
                btSubmit.setEnabled(isNameAdded && isAccountAdded && isMoneyAdded);
                break;
            default:
                break;
        }
    }

    private void getSharedPreferencesData() {
        // Stored user id, empty string if none was saved; it is posted as "uid".
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userPhone = bundle.getString("userPhone", null);
            TextUtils.isEmpty(userPhone);
            // Whether a pay password already exists; it decides whether submit opens the password
            // popup or the set-password screen.
            isPassword = bundle.getBoolean("isSet", false);
            String balance = bundle.getString("balance", null);
            if (!TextUtils.isEmpty(balance)) {
                tvBalance.setText(balance);
                this.balance = Double.parseDouble(balance);
            }
            String money = bundle.getString("money", null);
            if (!TextUtils.isEmpty(money)) {
                tvMoney.setText(money);
                this.money = Double.parseDouble(money);
            }
        }
    }

    private void initTopBar() {
        tvTitle.setText("申请提现");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-blank change counts; whitespace alone still counts as a name because
                // only emptiness is tested.
                isNameAdded = !TextUtils.isEmpty(charSequence);
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isAccountAdded = !TextUtils.isEmpty(charSequence);
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both bounds are inclusive: with money 10 and balance 120.5, "10", "50" and
                // "120.5" pass, while "5" and "200" fail. Text such as "." or "abc" throws
                // NumberFormatException and is treated as invalid.
                if (TextUtils.isEmpty(charSequence)) {
                    isMoneyAdded = false;
                } else {
                    try {
                        double moneyString = Double.parseDouble(charSequence.toString().trim());
                        isMoneyAdded = moneyString >= money && moneyString <= balance;
                    } catch (NumberFormatException e) {
                        isMoneyAdded = false;
                    }
                }
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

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
    public void onClick(View view) {

    }

    @OnClick({R.id.ll_left, R.id.bt_submit, R.id.iv_wxAthor, R.id.ll_wx, R.id.ll_ali})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.ll_wx:
                wx();
                break;
            case R.id.ll_ali:
                ali();
                break;
            case R.id.bt_submit:
                submit();
                break;
            case R.id.iv_wxAthor:
                wxAthor();
                break;
        }
    }

    private void submit() {
        // With a password already set the popup asks for it; otherwise the user must first create
        // one, and returning with RESULT_OK flips isPassword.
        if (isPassword) {
            enterPayPassword();
        } else {
            Intent setPayPasswordIntent = new Intent(WithdrawActivity.this, SetPayPasswordActivity.class);
            setPayPasswordIntent.putExtra("userPhone", userPhone);
            startActivityForResult(setPayPasswordIntent, RESULT_CODE_SET_PAY_PASSWORD);
        }
    }

    private void enterPayPassword() {
        // The popup can be closed by tapping outside or by pressing back, and each dismissal runs
        // onDismiss below.
        new XPopup.Builder(this)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onCreated() {

                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onDismiss() {
                        // Every dismissal sets submit back to enabled.
                        if (btSubmit != null) {
                            btSubmit.setEnabled(true);
                        }
                    }

                    @Override
                    public boolean onBackPressed() {
                        // Returning false means this callback does not consume the back press
                        // itself.
                        return false;
                    }
                })
                .asCustom(new InputPayPasswordView(WithdrawActivity.this, "请输入支付密码", new DecimalFormat("0.00").format(Double.parseDouble(etMoney.getText().toString().trim())), null, R.layout.input_pay_password, new InputPayPasswordView.Callback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onSuccess(String password) {
                        // Only the MD5 digest of the entered password goes on to withdraw.
                        withdraw(MD5Utils.getMD5Code(password));
                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {
                        // Shown when the popup reports a wrong password; the popup stays the place
                        // to retry.
                        Toast.makeText(WithdrawActivity.this, "密码不正确，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                }))
                .show();
    }

    private void withdraw(String payword) {
        // Submit is disabled while the request runs; the failure and error callbacks enable it
        // again.
        btSubmit.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "saveBill");
        params.put("uid", userID);
        params.put("payword", payword);
        params.put("amount", etMoney.getText().toString().trim());
        params.put("realName", etName.getText().toString().trim());
        params.put("number", etAccount.getText().toString().trim());
        // Name, account and openid are sent together for both channels; "type" tells which ones
        // apply.
        params.put("openId", WXID);
        params.put("type", String.valueOf(currentWithdrawType));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // A null body does nothing further, leaving submit disabled.
                if (baseBean != null) {
                    setWithdrawData(baseBean);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btSubmit.setEnabled(true);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                btSubmit.setEnabled(true);
            }
        });
    }

    /**
     * The contents of baseBean are not inspected; any non-null response is treated as a completed
     * withdrawal.
     */
    private void setWithdrawData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        Intent successIntent = new Intent(this, SuccessActivity.class);
        successIntent.putExtra("money", etMoney.getText().toString().trim());
        successIntent.putExtra("payModeType", currentWithdrawType);
        startActivity(successIntent);
        // The caller that started this activity receives RESULT_OK with the withdrawn amount as
        // "money".
        Intent resultIntent = new Intent();
        resultIntent.putExtra("money", etMoney.getText().toString().trim());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void wxAthor() {
        // Authorization is only started when WeChat is installed; its result arrives later in
        // umAuthListener.
        if (umShareAPI.isInstall(WithdrawActivity.this, SHARE_MEDIA.WEIXIN)) {
            umShareAPI.getPlatformInfo(WithdrawActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
        } else {
            Toast.makeText(WithdrawActivity.this, "暂未安装微信", Toast.LENGTH_LONG).show();
        }
    }

    private void wx() {
        // Re-selecting the current tab does nothing. Switching keeps the other channel's flags, so
        // values entered earlier still count when the user switches back.
        if (currentWithdrawType != 1) {
            currentWithdrawType = 1;
            tvAli.setTextColor(getResources().getColor(R.color.dark_AA));
            tvAli.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            vAli.setVisibility(View.INVISIBLE);
            tvWx.setTextColor(getResources().getColor(R.color.appColor));
            tvWx.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            vWx.setVisibility(View.VISIBLE);
            llAliInfor.setVisibility(View.GONE);
            llWxInfor.setVisibility(View.VISIBLE);
            // Re-evaluated because the newly selected channel uses a different set of flags.
            enableHandIn();
        }
    }

    private void ali() {
        if (currentWithdrawType != 2) {
            currentWithdrawType = 2;
            tvWx.setTextColor(getResources().getColor(R.color.dark_AA));
            tvWx.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            vWx.setVisibility(View.INVISIBLE);
            tvAli.setTextColor(getResources().getColor(R.color.appColor));
            tvAli.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            vAli.setVisibility(View.VISIBLE);
            llWxInfor.setVisibility(View.GONE);
            llAliInfor.setVisibility(View.VISIBLE);
            enableHandIn();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_CODE_SET_PAY_PASSWORD && resultCode == RESULT_OK) {//设置支付密码关闭且当前没有支付密码
            // The next submit goes straight to the password popup instead of the set-password
            // screen.
            isPassword = true;
        }
    }

    @Subscribe
    public void onEvent(Bundle bundle) {
        // Only Bundles whose requestCode is 1003 are used; a missing "isSet" key reads as false
        // and clears isPassword.
        if (bundle.getInt("requestCode", -1) == 1003) {
            isPassword = bundle.getBoolean("isSet", false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching this activity after it
        // is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

}
