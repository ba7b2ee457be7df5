/*
 * Shows a merchant's management screen and sends the user on to the related merchant and agent
 * screens. getBundleData copies agent and merchant IDs, amounts and states from the launching
 * Intent into fields, and the user id is read from shared preferences. Each onResume posts a
 * merchantInfo request keyed by merchantId. The reply fills the logo, name and category, and
 * stores margin and state. merchantId has to be read from the extras before onResume runs, or the
 * request carries a null id. The click handlers forward merchantId and the stored values as extras
 * to the next screen.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.MerchantInforBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class MerchantManagerActivity extends BaseActivity {

    @BindView(R.id.bt_user)
    Button btUser;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.iv_upgrade)
    ImageView ivUpgrade;
    @BindView(R.id.tv_clazz)
    TextView tvClazz;


    @BindView(R.id.ll_infor)
    LinearLayout llInfor;
    @BindView(R.id.ll_comment)
    LinearLayout llComment;
    @BindView(R.id.ll_money)
    LinearLayout llMoney;
    @BindView(R.id.ll_ing)
    LinearLayout llIng;
    @BindView(R.id.ll_ed)
    LinearLayout llEd;
    @BindView(R.id.ll_deposit)
    LinearLayout llDeposit;
    /**
     * Read from shared preferences under "uid"; it is an empty string when nothing is saved.
     */
    private String userID;
    private String agentId;
    private String agentType;
    /**
     * Hold the agentMoney and agentMoney_2 extras, which upgrade passes on under the same keys.
     */
    private String money2;
    private String money3;
    private String agentStatus;
    private String merchantId;
    /**
     * Filled only by the server reply, not by the extras, so deposit passes null here if tapped
     * before the first reply arrives.
     */
    private String margin;
    /**
     * Holds the merchantMoney extra, passed on unchanged by upgrade.
     */
    private String money1;
    private String merchantStatus;
    private String state;
    private String balance;

    /**
     * Runs on every return to the foreground, so edits made in the screens opened from here show
     * up again.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMerchantInfor();
    }

    /**
     * Posts the JSON body {cmd: "merchantInfo", id: merchantId}. Only a non-null bean is applied,
     * and onError does nothing, so after a failure the screen keeps whatever it showed before.
     */
    private void getMerchantInfor() {
        Map<String, Object> param = new HashMap<>();
        param.put("cmd", "merchantInfo");
        param.put("id", merchantId);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", param, new SpotsCallBack<MerchantInforBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }


            @Override
            public void onSuccess(Response response, MerchantInforBean merchantInforBean) {
                if (merchantInforBean != null) {
                    setMerchantInforData(merchantInforBean);
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * Each view is overwritten only when its value is non-empty; otherwise it keeps its current
     * text or image.
     */
    private void setMerchantInforData(MerchantInforBean merchantInforBean) {
        String logo = merchantInforBean.getLogo();
        if (!TextUtils.isEmpty(logo)) {
            // A logo such as "a/b.png" gets the media base prepended, while anything starting with
            // "http" (https included) is used as is; circleCrop shows it round.
            GlideUtils.getInstance().glideLoad(this, logo.startsWith("http") ? logo :
                    "https://media-bucket.example/" + logo, ivIcon,
                    new RequestOptions().circleCrop().autoClone());
        }
        String name = merchantInforBean.getName();
        if (!TextUtils.isEmpty(name)) {
            tvNickname.setText(name);
        }
        String category = merchantInforBean.getCategory();
        if (!TextUtils.isEmpty(category)) {
            tvClazz.setText(category);
        }
        // Stored even when empty, so a later reply with no margin clears the old one before
        // deposit forwards it.
        margin = merchantInforBean.getMargin();
        if (TextUtils.isEmpty(margin)) {

        }
        state = merchantInforBean.getState();
        if (TextUtils.isEmpty(state)) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_manager);
        // Binding has to come before initView so the views are set before any code touches them.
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
        initMerchantManager();
    }

    /**
     * Local data (status bar, extras, preferences) is set up before the server step.
     */
    private void initMerchantManager() {
        //页面信息布局
        initMerchantManagerFromLocal();
        initMerchantManagerFromServer();
    }

    private void initMerchantManagerFromServer() {
    }

    private void initMerchantManagerFromLocal() {
        WindowUtils.darkThemeBar(this);

        getBundleData();
        getSharedPreferencesData();
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    /**
     * Each missing key leaves its field null, and if there are no extras at all, every field stays
     * null.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            agentId = bundle.getString("agentID", null);
            if (TextUtils.isEmpty(agentId)) {

            }

            agentType = bundle.getString("agentType", null);
            if (TextUtils.isEmpty(agentType)) {

            }

            money2 = bundle.getString("agentMoney", null);
            if (TextUtils.isEmpty(money2)) {

            }

            money3 = bundle.getString("agentMoney_2", null);
            if (TextUtils.isEmpty(money3)) {

            }

            agentStatus = bundle.getString("agentState", null);
            if (TextUtils.isEmpty(agentStatus)) {

            }

            // This id is what getMerchantInfor and every navigation method send on.
            merchantId = bundle.getString("merchantID", null);
            if (TextUtils.isEmpty(merchantId)) {

            }

            money1 = bundle.getString("merchantMoney", null);
            if (TextUtils.isEmpty(money1)) {

            }

            merchantStatus = bundle.getString("merchantState", null);
            if (TextUtils.isEmpty(merchantStatus)) {

            }

            balance = bundle.getString("balance", null);
            if (TextUtils.isEmpty(balance)) {

            }

        }
    }

    private void initTopBar() {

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


    /**
     * Routes taps on the bound views and on fl_message, which has no field of its own here.
     */
    @OnClick({R.id.bt_user, R.id.iv_upgrade, R.id.ll_infor, R.id.ll_comment, R.id.ll_money, R.id.ll_ing,
            R.id.ll_ed, R.id.fl_message, R.id.ll_deposit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_user:
                // The back button just closes this screen.
                onBackPressed();
                break;
            case R.id.iv_upgrade:
                // 升级合伙人
                upgrade();
                break;
            case R.id.ll_infor:
                //信息管理
                infor();
                break;
            case R.id.ll_comment:
                // 评价管理
                comment();
                break;
            case R.id.ll_money:
                // 资金管理
                money();
                break;
            case R.id.ll_ing:
                // 进行中
                ing();
                break;
            case R.id.ll_ed:
                // 已结束
                ed();
                break;
            case R.id.fl_message:
                //消息
                message();
                break;
            case R.id.ll_deposit:
                //保证金
                deposit();
                break;
        }
    }

    private void message() {
        Intent intent = new Intent(this, UnJudgeCustomerActivity.class);
        startActivity(intent);
    }

    /**
     * depositType 1 goes with the merchant id, the balance from the extras, and the margin and
     * state from the latest server reply.
     */
    private void deposit() {
        Intent intent = new Intent(this, DepositActivity.class);
        intent.putExtra("depositType", 1);
        intent.putExtra("merchantID", merchantId);
        intent.putExtra("balance", balance);
        intent.putExtra("margin", margin);
        intent.putExtra("state", state);
        startActivity(intent);
    }

    private void money() {
        Intent intent = new Intent(this, CashHistoryActivity.class);
        intent.putExtra("merchantID", merchantId);
        startActivity(intent);
    }

    /**
     * ed and ing open the same screen and differ only in missionType: 6 here, 2 in ing.
     */
    private void ed() {
        Intent intent = new Intent(this, MerchantMissionActivity.class);
        intent.putExtra("merchantID", merchantId);
        intent.putExtra("missionType", 6);
        startActivity(intent);
    }

    private void ing() {
        Intent intent = new Intent(this, MerchantMissionActivity.class);
        intent.putExtra("merchantID", merchantId);
        intent.putExtra("missionType", 2);
        startActivity(intent);
    }

    private void comment() {
        Intent intent = new Intent(this, MerchantCommentActivity.class);
        intent.putExtra("merchantID", merchantId);
        startActivity(intent);
    }

    private void infor() {
        Intent intent = new Intent(this, MerchantInforActivity.class);
        intent.putExtra("merchantID", merchantId);
        startActivity(intent);
    }

    /**
     * Re-sends the same extra keys getBundleData read, so MyCooperationActivity gets the agent and
     * merchant values this screen was launched with.
     */
    private void upgrade() {
        Intent intent = new Intent(MerchantManagerActivity.this, MyCooperationActivity.class);
        intent.putExtra("agentID", agentId);
        intent.putExtra("agentType", agentType);
        intent.putExtra("agentMoney", money2);
        intent.putExtra("agentMoney_2", money3);
        intent.putExtra("agentState", agentStatus);

        intent.putExtra("merchantID", merchantId);
        intent.putExtra("merchantMoney", money1);
        intent.putExtra("merchantState", merchantStatus);
        startActivity(intent);
    }
}
