/*
 * Loads one task by id and shows its fields. The task id comes from the "missionID" extra, and uid
 * plus longitude/latitude come from SharedPreferences. All of these go in a single getTaskById
 * post, and setMissionDetailData copies the reply into the bound text views. The request runs once
 * from getData, after the extras and preferences have been read, because its parameters come from
 * those fields.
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
import com.dorrivik.jianzhi.bean.MissionDetailBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Function:任务详情列表
 */
public class MissionDetailListActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_missionTitle)
    TextView tvMissionTitle;
    @BindView(R.id.tv_workAddress)
    TextView tvWorkAddress;
    @BindView(R.id.tv_condition)
    TextView tvCondition;
    @BindView(R.id.tv_workTime)
    TextView tvWorkTime;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_publishTime)
    TextView tvPublishTime;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.tv_detail)
    TextView tvDetail;

    private String userID;
    private String longitude;//经度
    private String latitude;//纬度

    private String missionID;
    private String merchantID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_detail_list);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void findView() {
        // The page title is set in findView, not in getData as the other screens do.
        tvTitle.setText("任务详情");
    }

    @Override
    protected void addView() {

    }

    @Override
    protected void getData() {
        WindowUtils.darkThemeBar(this);
        // Extras and preferences must be read before the request is built, or id, uid and
        // coordinates would go out as null.
        getBundleData();
        getSharedPreferencesData();
        getMissionDetailData();
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
        // Coordinates are kept as strings and default to "" when none have been stored.
        longitude = (String) SPUtils.get(this, "longitude", "");
        latitude = (String) SPUtils.get(this, "latitude", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key must match what the caller put in the intent; without it missionID stays
            // null and is sent as such.
            missionID = bundle.getString("missionID", null);
            if (TextUtils.isEmpty(missionID)) {

            }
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
                // A null reply changes nothing on screen.
                if (missionDetailBean != null) {
                    setMissionDetailData(missionDetailBean);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

        });
    }

    private void setMissionDetailData(MissionDetailBean missionDetailBean) {
        // Each field is written only when non-empty, so a missing value leaves whatever text the
        // layout already shows.
        String missionTitle = missionDetailBean.getName();
        if (!TextUtils.isEmpty(missionTitle)) {
            tvMissionTitle.setText(missionTitle);
        }

        String merchantAddress = missionDetailBean.getAddress();
        if (!TextUtils.isEmpty(merchantAddress)) {
            tvWorkAddress.setText(merchantAddress);
        }

        String jobTerm = missionDetailBean.getQualifications();
        if (!TextUtils.isEmpty(jobTerm)) {
            tvCondition.setText(jobTerm);
        }

        String workStartTime = missionDetailBean.getWorkStartDate();
        String workEndTime = missionDetailBean.getWorkEndDate();
        // The time range needs both ends, shown as "start - end"; if either is missing, neither is
        // shown.
        if (!TextUtils.isEmpty(workStartTime) && !TextUtils.isEmpty(workEndTime)) {
            tvWorkTime.setText(workStartTime + " - " + workEndTime);
        }

        String recruitNumber = missionDetailBean.getNumber();
        if (!TextUtils.isEmpty(recruitNumber)) {
            tvCount.setText(recruitNumber);
        }

        String publishTime = missionDetailBean.getCreateDate();
        if (!TextUtils.isEmpty(publishTime)) {
            tvPublishTime.setText(publishTime);
        }

        // Fixed label, not taken from the reply.
        tvType.setText("日结");

        String salary = missionDetailBean.getSalary();
        if (!TextUtils.isEmpty(salary)) {
            tvPrice.setText(salary);
        }

        String missionDetail = missionDetailBean.getContent();
        if (!TextUtils.isEmpty(missionDetail)) {
            tvDetail.setText(missionDetail);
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

    @OnClick({R.id.ll_left, R.id.tv_right})
    public void onViewClicked(View view) {
        // Only ll_left has a case; a click on tv_right matches nothing and does nothing.
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
        }
    }
}
