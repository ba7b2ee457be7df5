/*
 * Real-name verification screen that shows the user's name, ID number, phone and two card images,
 * then submits a certification command. getData takes the phone from SharedPreferences and the
 * name, ID number and image URLs from the launching Intent's extras. Each image loads through
 * Glide only when its URL is non-empty. The next button posts the command with the stored uid; on
 * success it toasts the server's result note and returns to the previous screen.
 */
package com.dorrivik.jianzhi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class ShiMingActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_card)
    TextView tvCard;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.iv_ocr_zhengmian)
    ImageView ivOcrZhengmian;
    @BindView(R.id.iv_ocr_fanmian)
    ImageView ivOcrFanmian;
    @BindView(R.id.bt_next)
    TextView btNext;



    /**
     * These four are set from the launching Intent's extras in getData, and stay null when absent.
     */
    private String ICCard;
    private String name;
    private String merchantIDCardFront;
    private String merchantIDCardBack;


    private String userID;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shimingrenzheng);
        ButterKnife.bind(this);
        initView();
    }




    @Override
    protected void findView() {

        // Sets the fixed screen title.
        tvTitle.setText("实名认证");
    }

    @Override
    protected void addView() {

    }

    @Override
    protected void getData() {

        //SharedPreferences值获取
        userID = (String) SPUtils.get(this, "uid", "");
        if (!TextUtils.isEmpty(userID)) {
            tvCard.setText(ICCard);
        }

        //SharedPreferences值获取
        phone = (String) SPUtils.get(this, "userPhone", "");
        // The phone comes from the stored userPhone, which SettingActivity's logout resets to the
        // empty string. In that case the view keeps its layout text.
        if (!TextUtils.isEmpty(phone)) {
            tvTel.setText(phone);
        }

        Bundle bundle = getIntent().getExtras();

        // Without extras, the name, ID and image views keep their layout content.
        if (bundle != null) {
            ICCard = bundle.getString("ICCard", null);
            name = bundle.getString("name", null);
            merchantIDCardFront = bundle.getString("merchantIDCardFront", null);
            merchantIDCardBack = bundle.getString("merchantIDCardBack", null);

            if (!TextUtils.isEmpty(ICCard)) {

                tvCard.setText(ICCard);
            }

            if (!TextUtils.isEmpty(name)) {
                tvName.setText(name);
            }

            if (!TextUtils.isEmpty(merchantIDCardFront)) {
                // The front and back images load through the shared GlideUtils helper with default
                // request options.
                GlideUtils.getInstance().glideLoad(this,merchantIDCardFront,ivOcrZhengmian,new RequestOptions());
            }

            if (!TextUtils.isEmpty(merchantIDCardBack)) {
                GlideUtils.getInstance().glideLoad(this,merchantIDCardBack,ivOcrFanmian,new RequestOptions());
            }




        }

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


    @OnClick({R.id.ll_left, R.id.bt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;

            case R.id.bt_next:

                submit();

                break;
        }
    }

    private void submit() {

        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "certification");
        // Only the uid is sent; the displayed name, ID number and images are not part of the
        // request.
        params.put("uid", userID);

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {

                // Shows the server's result note, then backs out of the screen whatever that note
                // says.
                Toast.makeText(ShiMingActivity.this,baseBean.getResultNote(),Toast.LENGTH_SHORT).show();

                //提交认证后返回上一页
                onBackPressed();


            }

            // Errors are ignored, leaving the user on this screen with no message.
            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });

    }
}
