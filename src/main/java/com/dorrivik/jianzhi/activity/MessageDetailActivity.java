/*
 * Shows one message's title and content. The message comes as a serialized
 * MessageBean.DataListBean under the "messageBean" extra, which MessageActivity supplies. The
 * views are filled once during setup, and the title line is hidden when the message has no title.
 */
package com.dorrivik.jianzhi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.MessageBean;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

/**
 * Function:消息详情
 */
public class MessageDetailActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    @BindView(R.id.tv_content)
    TextView tvContent;

    private String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // Binding precedes initView so the views filled by getBundleData are set.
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
        initMessageDetail();
    }

    private void initMessageDetail() {
        initMessageDetailFromLocal();
        initMessageDetailFromServer();
    }

    private void initMessageDetailFromServer() {

    }

    private void initMessageDetailFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this,"uid","");
    }

    private void getBundleData() {
        // Without extras, or without a "messageBean" entry, nothing is filled and the layout's
        // defaults stay.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            MessageBean.DataListBean messageBean = (MessageBean.DataListBean) bundle.getSerializable("messageBean");
            if(messageBean != null) {
                String title = messageBean.getTitle();
                // An empty or null title hides the second title line instead of showing a blank
                // row.
                if (!TextUtils.isEmpty(title)) {
                    tvTitle2.setText(title);
                    tvTitle2.setVisibility(View.VISIBLE);
                } else {
                    tvTitle2.setVisibility(View.GONE);
                }

                String content = messageBean.getContent();
                // Empty content leaves tvContent unchanged and shows the no-data label instead.
                if (!TextUtils.isEmpty(content)) {
                    tvContent.setText(content);
                    tvNoData.setVisibility(View.GONE);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initTopBar() {
        tvTitle.setText("消息详情");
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
