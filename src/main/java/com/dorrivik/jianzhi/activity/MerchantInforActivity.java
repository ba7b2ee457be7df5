/*
 * Loads one merchant's profile by the ID passed in the intent and fills the logo, name, category,
 * deposit and state views. The only interaction is the back button. A null bean or an error
 * response leaves the views as the layout defines them.
 */
package com.dorrivik.jianzhi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Function:店铺信息
 */
public class MerchantInforActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_clazz)
    TextView tvClazz;
    @BindView(R.id.tv_deposit)
    TextView tvDeposit;
    @BindView(R.id.tv_state)
    TextView tvState;

    private String merchantID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_infor);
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
        tvTitle.setText("店铺信息");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Stays null when the extra is missing, and the request is still sent with a null id.
            merchantID = bundle.getString("merchantID", null);
        }
        getMerchantInfor();
    }

    private void getMerchantInfor() {
        Map<String, Object> param = new HashMap<>();
        param.put("cmd", "merchantInfo");
        param.put("id", merchantID);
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

            // Errors are ignored, so the screen keeps its layout defaults.
            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * The logo loads only when non-empty, cropped to a circle. Name and category are set as
     * returned. An empty deposit shows "0.00". State "1" shows "可解封", and any other value,
     * including null, shows "不可解封".
     */
    private void setMerchantInforData(MerchantInforBean merchantInforBean) {
        String logo = merchantInforBean.getLogo();
        if (!TextUtils.isEmpty(logo)) {
            GlideUtils.getInstance().glideLoad(this, logo, ivIcon, new RequestOptions().circleCrop().autoClone());
        }
        tvName.setText(merchantInforBean.getName());
        tvClazz.setText(merchantInforBean.getCategory());
        String margin = merchantInforBean.getMargin();
        tvDeposit.setText(TextUtils.isEmpty(margin) ? "0.00" : margin);
        tvState.setText("1".equals(merchantInforBean.getState()) ? "可解封" : "不可解封");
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

    @OnClick(R.id.ll_left)
    public void onViewClicked() {
        onBackPressed();
    }
}
