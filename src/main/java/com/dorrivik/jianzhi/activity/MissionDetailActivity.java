/*
 * Fetches one part-time mission by ID, together with the user's uid and stored coordinates, fills
 * the detail views and keeps the bean. The submit button then opens ChatDetailActivity with the
 * mission's fields. missionDetail is the shared state between loading and sign(): it is null until
 * a load succeeds, and sign() does nothing before then. getData reads the intent and preferences
 * before building the request because the request uses missionID, userID and the coordinates.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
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
import com.dorrivik.jianzhi.adapter.ImageGridViewAdapter;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.MissionDetailBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Function:兼职详情
 */
public class MissionDetailActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_missionTitle)
    TextView tvMissionTitle;
    @BindView(R.id.tv_clazz)
    TextView tvClazz;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_workTime)
    TextView tvWorkTime;
    @BindView(R.id.tv_hour)
    TextView tvHour;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_workAddress)
    TextView tvWorkAddress;
    @BindView(R.id.tv_condition)
    TextView tvCondition;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.gv_image)
    MyGridView gvImage;
    @BindView(R.id.tv_publishTime)
    TextView tvPublishTime;
    @BindView(R.id.bt_submit)
    Button btSubmit;

    private String userID;
    /**
     * Both coordinates are strings from preferences, empty if never stored, and are sent
     * unchanged.
     */
    private String longitude;//经度
    private String latitude;//纬度

    private String missionID;
    /**
     * Set only by a successful load and read only by sign().
     */
    private MissionDetailBean missionDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_detail);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void findView() {
        tvTitle.setText("兼职详情");
    }

    @Override
    protected void addView() {

    }

    @Override
    protected void getData() {
        WindowUtils.darkThemeBar(this);
        // This order matters: the request below reads missionID and the preference values, so both
        // must be loaded first.
        getBundleData();
        getSharedPreferencesData();
        getMissionDetailData();
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
        longitude = (String) SPUtils.get(this, "longitude", "");
        latitude = (String) SPUtils.get(this, "latitude", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Stays null when the extra is missing, and the request still goes out with a null id.
            missionID = bundle.getString("missionID", null);
        }
    }

    private void getMissionDetailData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getTaskById");
        params.put("uid", userID);
        params.put("id", missionID);
        params.put("lon", longitude);
        params.put("lat", latitude);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MissionDetailBean>(this) {
            @Override
            public void onSuccess(Response response, MissionDetailBean missionDetailBean) {
                if (missionDetailBean != null) {
                    setMissionDetailData(missionDetailBean);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            // Errors are ignored, so missionDetail stays null and sign() keeps doing nothing.
            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

        });
    }

    /**
     * Every text view is filled only when its value is non-empty, so missing values leave the
     * layout's own text in place.
     */
    private void setMissionDetailData(MissionDetailBean missionDetailBean) {
        missionDetail = missionDetailBean;

        String missionTitle = missionDetailBean.getName();
        if (!TextUtils.isEmpty(missionTitle)) {
            tvMissionTitle.setText(missionTitle);
        }

        String categoryName = missionDetailBean.getCategoryName();
        if (!TextUtils.isEmpty(categoryName)) {
            tvClazz.setText(categoryName);
        }

        String type = missionDetailBean.getType();
        // Type "1" shows "竞价" and "2" shows "定价". Any other value leaves tvType unchanged.
        if ("1".equals(type)) {
            tvType.setText("竞价");
        } else if ("2".equals(type)) {
            tvType.setText("定价");
        }

        String salary = missionDetailBean.getSalary();
        if (!TextUtils.isEmpty(salary)) {
            tvPrice.setText(salary);
        }

        String workStartTime = missionDetailBean.getWorkStartDate();
        String workEndTime = missionDetailBean.getWorkEndDate();
        // Both ends are required. Start "A" and end "B" give "A - B", and if either is empty the
        // view is left alone.
        if (!TextUtils.isEmpty(workStartTime) && !TextUtils.isEmpty(workEndTime)) {
            tvWorkTime.setText(workStartTime + " - " + workEndTime);
        }

        String workDuration = missionDetailBean.getWorkDuration();
        if (!TextUtils.isEmpty(workDuration)) {
            tvHour.setText(workDuration);
        }

        String recruitNumber = missionDetailBean.getNumber();
        if (!TextUtils.isEmpty(recruitNumber)) {
            tvCount.setText(recruitNumber);
        }

        String address = missionDetailBean.getAddress();
        if (!TextUtils.isEmpty(address)) {
            tvWorkAddress.setText(address);
        }

        String qualifications = missionDetailBean.getQualifications();
        if (!TextUtils.isEmpty(qualifications)) {
            tvCondition.setText(qualifications);
        }

        String content = missionDetailBean.getContent();
        if (!TextUtils.isEmpty(content)) {
            tvDetail.setText(content);
        }

        ArrayList<String> images = missionDetailBean.getImages();
        // The grid is hidden when there are no images so it takes no space. A new adapter replaces
        // the old one on each load.
        if (images != null && !images.isEmpty()) {
            gvImage.setAdapter(new ImageGridViewAdapter(this, R.layout.item_image, images));
            gvImage.setVisibility(View.VISIBLE);
        } else {
            gvImage.setVisibility(View.GONE);
        }

        String publishTime = missionDetailBean.getCreateDate();
        if (!TextUtils.isEmpty(publishTime)) {
            tvPublishTime.setText(publishTime);
        }

        // Turned on once a bean has been stored, since sign() needs it.
        btSubmit.setEnabled(true);
    }

    /**
     * 报名：进入兼职群聊
     */
    private void sign() {
        if (missionDetail == null) {
            return;
        }
        Intent chatDetailIntent = new Intent(this, ChatDetailActivity.class);
        chatDetailIntent.putExtra("chatType", 2);//2---兼职群聊
        // Values come straight from the loaded bean and may be null. merchantID, isOwner, isShow
        // and isDisturb use the same key names that GroupSettingActivity reads, and the mission's
        // group flag is passed under "isOwner".
        chatDetailIntent.putExtra("missionID", missionDetail.getId());
        chatDetailIntent.putExtra("missionName", missionDetail.getName());
        chatDetailIntent.putExtra("missionType", missionDetail.getType());
        chatDetailIntent.putExtra("missionStatus", missionDetail.getStatus());
        chatDetailIntent.putExtra("missionState", missionDetail.getState());

        chatDetailIntent.putExtra("isClose", missionDetail.getClose());
        chatDetailIntent.putExtra("isShow", missionDetail.getIs_show());
        chatDetailIntent.putExtra("merchantID", missionDetail.getMerchantId());
        chatDetailIntent.putExtra("isOwner", missionDetail.getGroup());
        chatDetailIntent.putExtra("isBid", missionDetail.getIsBid());

        chatDetailIntent.putExtra("isSign", missionDetail.getSign());
        chatDetailIntent.putExtra("isDisturb", missionDetail.getDisturb());
        chatDetailIntent.putExtra("money", missionDetail.getSalary());//薪资
        chatDetailIntent.putExtra("time", missionDetail.getTime());//截止时间
        startActivity(chatDetailIntent);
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
     * ll_left goes back and bt_submit calls sign().
     */
    @OnClick({R.id.ll_left, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.bt_submit:
                sign();
                break;
        }
    }
}
