/*
 * Shows the merchants listed under the signed-in user as pages loaded from a JSON POST service.
 * getData sets the title, reads the user id from shared preferences and requests page 1.
 * Pull-to-refresh goes back to page 1, and load-more advances currentIndex until it passes
 * maxIndex, the total page count from the latest response. Page 1 replaces dataList and later
 * pages are appended to it; dataList is the list the adapter reads. List items have no action, and
 * the back button is the only click handled.
 */
package com.dorrivik.jianzhi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.MyMerchantBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class MyMerchantActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;

    private final int LIST_PAGE_COUNT;

    {
        LIST_PAGE_COUNT = 10;//每页列表条目数量
    }

    private String userID;//用户id

    /**
     * 1-based page of the latest request. It is lowered by one when a load-more request fails, so
     * the same page is asked for again.
     */
    private int currentIndex;//当前页面
    /**
     * Stays 0 until a response has a non-empty totalPage, so an early load-more finds 2 <= 0 false
     * and stops.
     */
    private int maxIndex;//最大页面数量

    /**
     * The first non-empty page becomes this list itself and later pages are added to it. The
     * adapter reads this same instance.
     */
    private ArrayList<MyMerchantBean.DataListBean> dataList;
    private MyMerchantBean.DataListAdapter dataListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_merchant);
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
        initMyMerchant();
    }

    private void initMyMerchant() {
        // Must run before the server load because it fills userID, which is sent as uid.
        initMyMerchantFromLocal();
        initMyMerchantFromServer();
    }

    private void initMyMerchantFromServer() {
        currentIndex = 1;
        getMyMerchantData();
    }

    /**
     * Posts cmd, uid and nowPage as JSON. Every callback ends the refresh and load-more
     * animations, and a non-null body goes on to setMyMerchantData.
     */
    private void getMyMerchantData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getMyMerchantList");
        params.put("uid", userID);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MyMerchantBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // A failed load-more for page 3 leaves currentIndex at 2. Page 1 is never lowered.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    // Passing false reports the refresh as failed; load-more is ended in every
                    // case.
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, MyMerchantBean myMerchantData) {
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    // A null body, or a null refresh view, leaves the list and the page count
                    // unchanged.
                    if (myMerchantData != null) {
                        setMyMerchantData(myMerchantData);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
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

    private void setMyMerchantData(MyMerchantBean myMerchantData) {
        String totalPage = myMerchantData.getTotalPage();//总页数
        // An empty totalPage keeps the old maxIndex. Non-numeric text makes parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(myMerchantData);
    }

    private void setDataListData(MyMerchantBean myMerchantData) {
        ArrayList<MyMerchantBean.DataListBean> tempDataList = myMerchantData.getDataList();
        // An empty page 1 clears the shown rows, while an empty later page keeps them. Either way
        // the toast and the no-data text appear.
        if (tempDataList == null || tempDataList.isEmpty()) {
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
            dataList = tempDataList;
        } else {
            // Page 1 replaces the rows and later pages are appended. For example, two full pages
            // of 10 give 20 rows.
            if (currentIndex == 1) {
                dataList.clear();
            }
            dataList.addAll(tempDataList);
        }
        if (dataListAdapter == null) {
            // The adapter is built only once, with an empty onMore, so item taps do nothing. Later
            // pages need only notifyDataSetChanged.
            dataListAdapter = new MyMerchantBean().new DataListAdapter(this, R.layout.item_merchant, dataList, new MyMerchantBean.DataListCallback() {
                @Override
                public void onMore(int position) {

                }
            });
            lvContent.setAdapter(dataListAdapter);
        } else {
            dataListAdapter.notifyDataSetChanged();
        }
    }

    private void initMyMerchantFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {

    }

    private void initTopBar() {
        tvTitle.setText("我旗下的商家");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Refresh hides the no-data text and reloads page 1, which replaces the old rows.
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;
                getMyMerchantData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is advanced before the check. Beyond maxIndex, the footer is stopped
                // and the end-of-list toast is shown.
                ++currentIndex;
                if (currentIndex <= maxIndex) {
                    getMyMerchantData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(MyMerchantActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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
     * Only the back button is bound, and it closes the screen.
     */
    @OnClick(R.id.ll_left)
    public void onViewClicked() {
        onBackPressed();
    }
}
