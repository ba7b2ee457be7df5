/*
 * Shows the user's VIP page: a header filled from intent extras and a paged list that
 * pull-to-refresh and load-more keep up to date. On startup it fills the header from the extras,
 * reads the stored uid, enables both pull gestures and posts a request for page 1. A shared
 * callback stops the refresh animations, takes the total page count and merges each page into one
 * list, whose adapter opens a detail screen for a tapped row. The fields currentIndex, maxIndex,
 * dataList and dataListAdapter link the refresh listener, the callback and the merge step.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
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

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.MyVIPBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的会员界面
 */
public class MyVIPActivity extends BaseActivity {
    private final int LIST_PAGE_COUNT = 10;

    private String userID;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    /**
     * Left uninitialized, so it holds 0 until initMyVIPFromServer sets 1 before the first request.
     */
    private int currentIndex;
    private ArrayList<MyVIPBean.DataListBean> dataList;
    private MyVIPBean.DataListAdapter dataListAdapter;
    /**
     * Page count from the last response with a non-empty totalPage; while it is 0, every load-more
     * is refused.
     */
    private int maxIndex;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.iv_iconBG)
    ImageView ivIconBG;
    @BindView(R.id.iv_iconMarker)
    ImageView ivIconMarker;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.iv_vipMarker)
    ImageView ivVipMarker;
    @BindView(R.id.tv_rank)
    TextView tvRank;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip);
        // Views must be bound before initView so any hook that uses them sees non-null fields.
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
        initMyVIP();
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                tvNoData.setVisibility(View.GONE);
                // Resetting to page 1 makes setDataListData replace the list contents rather than
                // append to them.
                currentIndex = 1;
                getMyVIPData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                currentIndex++;
                // For example, with maxIndex 2 after page 1, one pull loads page 2; the next makes
                // currentIndex 3, so loading stops and the toast is shown.
                if (currentIndex <= maxIndex) {
                    getMyVIPData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(MyVIPActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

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
    public void onClick(View v) {

    }

    /**
     * 获取我的会员数据
     */
    private void initMyVIP() {
        // Local setup runs first because it sets userID, which every request sends, and fills the
        // header before any network reply.
        initMyVIPFromLocal();
        initMyVIPFromServer();
    }

    /**
     * 从服务器获取我的会员数据
     */
    private void initMyVIPFromServer() {
        currentIndex = 1;
        getMyVIPData();
    }

    /**
     * 获取我的会员数据
     */
    private void getMyVIPData() {
        Map<String, Object> params = new HashMap<>();
        // Uses the same endpoint and paging fields as the subordinate list; only the cmd value and
        // the bean type differ.
        params.put("cmd", "getMyTaskList");
        params.put("uid", userID);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MyVIPBean>(this) {

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Undoes the increment made by load-more so a retry asks for the same page, for
                // example a failed page 2 returns currentIndex to 1; page 1 is never lowered.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, MyVIPBean myVIPData) {
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    // Data is merged only when the refresh view and the parsed bean are both
                    // non-null.
                    if (myVIPData != null) {
                        setMyVIPData(myVIPData);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }
        });
    }

    /**
     * 设置我的会员数据
     *
     * @param myVIPData 我的会员数据
     */
    private void setMyVIPData(MyVIPBean myVIPData) {
        String totalPage = myVIPData.getTotalPage();
        // Keeps the old maxIndex when totalPage is empty; text that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(myVIPData);
    }

    /**
     * 设置适配数据
     *
     * @param myVIPData 原
     */
    private void setDataListData(MyVIPBean myVIPData) {
        ArrayList<MyVIPBean.DataListBean> tempDataList = myVIPData.getDataList();
        if (tempDataList == null || tempDataList.isEmpty()) {
            // Clearing happens only for page 1, so an empty later page leaves loaded rows in place
            // while still showing the toast and the no-data view.
            if (currentIndex == 1 && dataList != null) {
                dataList.clear();
                if (dataListAdapter != null) {
                    dataListAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
            return;
        }

        if (dataList == null) {
            // The first non-empty page's list object becomes dataList itself; later pages are
            // cleared into or appended to that same object.
            dataList = tempDataList;
        } else {
            if (currentIndex == 1) {
                dataList.clear();
            }
            dataList.addAll(tempDataList);
        }

        if (dataListAdapter == null) {
            // The adapter is built once with dataList, and later pages reach it through in-place
            // changes followed by notifyDataSetChanged.
            dataListAdapter = new MyVIPBean().new DataListAdapter(this, R.layout.item_vip, dataList, new MyVIPBean.DataListCallback() {
                @Override
                public void onMore(int position) {
                    Intent missionDetailIntent=new Intent(MyVIPActivity.this,MissionDetailActivity.class);
                    // position indexes dataList, so the tapped row's id is sent to the detail
                    // screen as missionID.
                    missionDetailIntent.putExtra("missionID",dataList.get(position).getId());
                    startActivity(missionDetailIntent);
                }
            });
            lvContent.setAdapter(dataListAdapter);
            return;
        }
        dataListAdapter.notifyDataSetChanged();
    }

    /**
     * 从本地获取我的会员数据
     */
    private void initMyVIPFromLocal() {
        WindowUtils.darkThemeBar(this);

        getBundleData();
        getSharedPreferencesData();

        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
    }

    /**
     * 获取缓存数据
     */
    private void getSharedPreferencesData() {
        // Uses the supplied default when no uid has been stored.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    /**
     * 获取打包数据
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        // Each extra is optional, so a missing bundle or an empty value leaves that header view as
        // the layout set it.
        if (bundle != null) {
            String userIcon = bundle.getString("userIcon", null);
            if (!TextUtils.isEmpty(userIcon)) {
                // Values that do not start with "http" are treated as relative paths and get a
                // fixed base prefix before loading.
                if (!userIcon.startsWith("http")) {
                    userIcon = "https://files.example/" + userIcon;
                }
                GlideUtils.getInstance().glideLoad(this, userIcon, ivIcon, new RequestOptions().circleCrop().autoClone());
            }
            String userBackground = bundle.getString("userBackground", null);
            if (!TextUtils.isEmpty(userBackground)) {
                if (!userBackground.startsWith("http")) {
                    userBackground = "https://files.example/" + userBackground;
                }
                // The background goes through the same prefix rule and the same circle-crop
                // options as the icon.
                GlideUtils.getInstance().glideLoad(this, userBackground, ivIconBG, new RequestOptions().circleCrop().autoClone());
            }
            String userNickname = bundle.getString("userNickname", null);
            if (!TextUtils.isEmpty(userNickname)) {
                tvNickname.setText(userNickname);
            }
            String isVip = bundle.getString("isVip", null);
            TextUtils.isEmpty(isVip);
            String vipGrade = bundle.getString("vipGrade", null);
            if (!TextUtils.isEmpty(vipGrade)) {
                tvRank.setText(vipGrade);
            }
        }
    }

    /**
     * 初始化头部bar
     */
    private void initTopBar() {
        tvTitle.setText("会员中心");
    }


    @OnClick(R.id.ll_left)
    public void onViewClicked() {
        onBackPressed();
    }
}
