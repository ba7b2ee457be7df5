/*
 * Lists the user's invite rewards page by page from a JSON POST to a service, inside a view that
 * refreshes on pull-down and loads more at the bottom. currentIndex is the page being requested
 * and maxIndex is the total page count from the last reply. A pull resets to page 1 and replaces
 * the list, a load-more moves on one page and appends, and a failed request steps currentIndex
 * back so the next load-more asks for the same page. One list and one adapter are created on the
 * first non-empty reply and reused after that.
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
import com.dorrivik.jianzhi.bean.MyInviteHistoryBean;
import com.dorrivik.jianzhi.bean.MyInviteHistoryBean.DataListAdapter;
import com.dorrivik.jianzhi.bean.MyInviteHistoryBean.DataListBean;
import com.dorrivik.jianzhi.bean.MyInviteHistoryBean.DataListCallback;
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

public class MyInviteHistoryActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_noData)
    TextView tvNoData;

    private final int LIST_PAGE_COUNT = 10;
    /**
     * Page last requested, 1-based; it is raised before a load-more request and lowered again if
     * that request fails.
     */
    private int currentIndex;
    /**
     * Total pages from the last reply's totalPage; it is 0 until a reply arrives, so a load-more
     * before then stops at once.
     */
    private int maxIndex;

    private DataListAdapter dataListAdapter;
    /**
     * The adapter holds this same list, so setDataListData changes it in place and then notifies
     * the adapter.
     */
    private ArrayList<DataListBean> dataList;

    private String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite_history);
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
        initMyInviteHistory();
    }

    private void initMyInviteHistory() {
        initMyInviteHistoryFromLocal();
        initMyInviteHistoryFromServer();
    }

    private void initMyInviteHistoryFromServer() {
        // The first load always starts from page 1.
        currentIndex = 1;
        getMyInviteHistoryData();
    }

    private void getMyInviteHistoryData() {
        Map<String, Object> params = new HashMap<>();
        // Request body: command name, user id, a fixed type of 13 and the page number, all sent as
        // strings.
        params.put("cmd", "getBalanceDetailList");
        params.put("uid", userID);
        params.put("type", String.valueOf(13));
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MyInviteHistoryBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // A failed load-more undoes its increment, e.g. from page 3 back to 2, so the next
                // load-more asks for page 3 again; page 1 is never lowered.
                if(currentIndex > 1){
                    currentIndex--;
                }
                if(xRVRefresh != null){
                    // stopRefresh(false) ends the pull as unsuccessful, while load-more is closed
                    // normally.
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, MyInviteHistoryBean myInviteHistoryData) {
                if(xRVRefresh != null){
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    // Data is applied only while the refresh view is bound; a null body leaves the
                    // list as it is.
                    if(null!=myInviteHistoryData){
                        setMyInviteHistoryData(myInviteHistoryData);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Same rollback and view reset as onFailure, without the superclass handler.
                if(currentIndex > 1){
                    currentIndex--;
                }
                if(xRVRefresh != null){
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }
        });
    }

    private void setMyInviteHistoryData(MyInviteHistoryBean myInviteHistoryData) {
        String totalPage = myInviteHistoryData.getTotalPage();
        // An empty totalPage keeps the previous maxIndex; a non-numeric one makes parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(myInviteHistoryData);
    }

    private void setDataListData(MyInviteHistoryBean myInviteHistoryData) {
        ArrayList<DataListBean> tempData = myInviteHistoryData.getDataList();
        // An empty reply for page 1 clears the shown list, while for a later page the list is
        // kept; in both cases a toast appears and the no-data label is shown.
        if (null==tempData||tempData.isEmpty()){
            if (currentIndex==1&&null!=dataList){
                dataList.clear();
                if (null!=dataListAdapter){
                    dataListAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
            return;
        }
        if (null==dataList){
            // The first non-empty reply's list becomes dataList itself, and later pages are
            // appended into it.
            dataList=tempData;
        }else{
            // Page 1 replaces the content and later pages append, e.g. page 2's rows are added
            // after page 1's.
            if (currentIndex==1){
                dataList.clear();
            }
            dataList.addAll(tempData);
        }
        if (null==dataListAdapter){
            // DataListAdapter is an inner class of MyInviteHistoryBean, so it is created through a
            // new outer instance; the onMore callback does nothing.
            dataListAdapter = new MyInviteHistoryBean().new DataListAdapter(this, R.layout.item_invite_history, dataList, new DataListCallback() {
                @Override
                public void onMore(int i) {

                }
            });
            lvContent.setAdapter(dataListAdapter);
        }else{
            dataListAdapter.notifyDataSetChanged();
        }
    }

    private void initMyInviteHistoryFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        // Both pull-down refresh and pull-up load-more are switched on.
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {

    }

    private void initTopBar() {
        tvTitle.setText("邀请奖励");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // A pull hides the no-data label and reloads from page 1, which replaces the list.
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;
                getMyInviteHistoryData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The index is raised before the check and not rolled back when past the end: with
                // maxIndex 3 and currentIndex 3, a load-more makes it 4, requests nothing and
                // shows the end toast, and it stays above maxIndex until a refresh resets it to 1.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getMyInviteHistoryData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(MyInviteHistoryActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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
