/*
 * Lists the agents under the signed-in user, page by page, with pull-to-refresh and
 * pull-to-load-more. getMyAgencyData posts getMyAgentList with the uid and the current page.
 * setMyAgencyData records the total page count, and setDataListData merges rows into the list the
 * adapter shows. currentIndex and maxIndex are shared by the request callbacks and the refresh
 * listener and decide the next page. Rows have a callback, but tapping one triggers nothing.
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
import com.dorrivik.jianzhi.bean.MyAgencyBean;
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

/**
 * Function:我旗下的代理人
 */
public class MyAgencyActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    @BindView(R.id.lv_content)
    MyListView lvContent;

    private String userID;

    private final int LIST_PAGE_COUNT = 10;//每页列表数
    /**
     * Total page count from the last reply that had one; it stays 0 until then and caps load-more.
     */
    private int maxIndex;//最大页数
    /**
     * 1-based page of the latest request: reset to 1 on refresh, raised before load-more, and
     * lowered again when that request fails.
     */
    private int currentIndex;//当前页
    private ArrayList<MyAgencyBean.DataListBean> dataList;
    private MyAgencyBean.DataListAdapter dataListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_agency);
        // Binding precedes initView so xRVRefresh and the other bound views exist when setup uses
        // them.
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
        initMyAgency();
    }

    private void initMyAgency() {
        // Local setup runs first because it loads userID, which the request sends.
        initMyAgencyFromLocal();
        initMyAgencyFromServer();
    }

    private void initMyAgencyFromServer() {
        currentIndex = 1;
        getMyAgencyData();
    }

    private void getMyAgencyData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getMyAgentList");
        params.put("uid", userID);
        params.put("nowPage", String.valueOf(currentIndex));
        // The same request serves refresh and load-more; currentIndex alone picks the page.
        OkHttpHelper.getInstance().post_json(MyAgencyActivity.this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MyAgencyBean>(MyAgencyActivity.this) {
            @Override
            public void onSuccess(Response response, MyAgencyBean myAgencyData) {
                if (xRVRefresh != null) {
                    // Both spinners are stopped because the callback does not know which gesture
                    // started the call.
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (myAgencyData != null) {
                        setMyAgencyData(myAgencyData);
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Undoes the page advance, e.g. page 4 fails and currentIndex returns to 3, so the
                // next load-more retries page 4; it never goes below 1.
                if (currentIndex > 1) {
                    currentIndex--;
                }

                if (xRVRefresh != null) {
                    // false marks the refresh as failed for XRefreshView.
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Error replies roll back the page and stop the spinners like transport failures.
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

    private void setMyAgencyData(MyAgencyBean orderMessageBean) {
        String totalPage = orderMessageBean.getTotalPage();
        // An empty totalPage keeps the previous maxIndex.
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }

        setDataListData(orderMessageBean);
    }

    private void setDataListData(MyAgencyBean myAgencyData) {
        ArrayList<MyAgencyBean.DataListBean> tempDataList = myAgencyData.getDataList();
        if (tempDataList == null || tempDataList.isEmpty()) {
            // An empty page 1 clears the shown rows; an empty later page keeps them. The toast and
            // the no-data label are shown in both cases.
            if (currentIndex == 1 && dataList != null) {
                dataList.clear();
                if (dataListAdapter != null) {
                    dataListAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            if (dataList == null) {
                // The first non-empty reply's list becomes dataList; later replies clear or append
                // into that same object instead of replacing it.
                dataList = tempDataList;
            } else {
                // Page 1 replaces and later pages append, e.g. 10 rows plus an 8-row page 2 gives
                // 18.
                if (currentIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(tempDataList);
            }

            if (dataListAdapter == null) {
                // The adapter is created once and attached to the list view; later changes only
                // call notifyDataSetChanged.
                dataListAdapter = new MyAgencyBean().new DataListAdapter(this, R.layout.item_agency, dataList, new MyAgencyBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {

                    }
                });
                lvContent.setAdapter(dataListAdapter);
            } else {
                dataListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initMyAgencyFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();

        //刷新
        xRVRefresh.setPullRefreshEnable(true);
        // Enables both gestures; their handling is set up in setListener.
        xRVRefresh.setPullLoadEnable(true);
    }

    private void getSharedPreferencesData() {
        // Empty string when no uid is stored.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {

    }

    private void initTopBar() {
        tvTitle.setText("我旗下的代理人");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        //刷新
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;//每次刷新置为第一页
                getMyAgencyData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {

                // Increments before checking, e.g. maxIndex 2: going from 1 to 2 requests page 2,
                // and going from 2 to 3 stops without a request.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getMyAgencyData();
                } else {
                    // No request will stop the footer on this branch, so it is stopped here.
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(MyAgencyActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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

    @OnClick(R.id.ll_left)
    public void onViewClicked() {
        onBackPressed();
    }
}
