/*
 * Shows the current user's subordinate users as a paged list with pull-to-refresh and pull-up
 * load-more. On startup it reads the stored uid, enables both pull gestures, then posts a request
 * for page 1, while the refresh listener requests page 1 again or the next page. Every response
 * goes through one callback that stops the refresh animations and, on success, records the total
 * page count and merges the page into a single list. The fields currentIndex, maxIndex, dataList
 * and dataListAdapter are shared by the listener, the callback and the merge step.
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
import com.dorrivik.jianzhi.bean.MySubUserBean;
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
 * 我的下线界面
 */
public class MySubUserActivity extends BaseActivity {
    private final int LIST_PAGE_COUNT = 10;

    private String userID;
    /**
     * Page number sent as nowPage; it stays 0 until the first server fetch sets it to 1, and it
     * moves by one per load-more or rollback.
     */
    private int currentIndex = 0;              //当前页码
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
    private ArrayList<MySubUserBean.DataListBean> dataList;
    private MySubUserBean.DataListAdapter dataListAdapter;
    /**
     * Total page count from the most recent response with a non-empty totalPage; it stays 0 until
     * then, so load-more is refused before any successful response.
     */
    private int maxIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sub_user);
        // Binding comes before initView so the bound views are set by the time any hook that
        // touches them runs.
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
        initMySubUser();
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
                // Restarting at page 1 makes setDataListData clear the list and refill it instead
                // of appending.
                currentIndex = 1;
                getMySubUserData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                currentIndex++;
                // With totalPage "3", pulls request pages 2 and 3, and the next pull makes
                // currentIndex 4, which exceeds maxIndex, so no request is sent.
                if (currentIndex <= maxIndex) {
                    getMySubUserData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(MySubUserActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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
     * 获取我的下线数据
     */
    private void initMySubUser() {
        // The local step must run first: it loads userID, which the request sends as uid, and it
        // enables pull gestures before the first page arrives.
        initMySubUserFromLocal();
        initMySubUserFromServer();
    }

    /**
     * 从服务器获取我的下线数据
     */
    private void initMySubUserFromServer() {
        currentIndex = 1;
        getMySubUserData();
    }

    /**
     * 获取我的下线数据
     */
    private void getMySubUserData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getMyChildList");
        params.put("uid", userID);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MySubUserBean>(this) {

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Rolls back a failed load-more so the next pull asks for the same page again, for
                // example failing page 3 leaves currentIndex at 2; page 1 is never lowered.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, MySubUserBean mySubUserData) {
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    // The response is applied only when both the refresh view and the parsed bean
                    // are non-null.
                    if (mySubUserData != null) {
                        setMySubUserData(mySubUserData);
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
     * 设置我的下线数据
     *
     * @param mySubUserData 我的下线数据
     */
    private void setMySubUserData(MySubUserBean mySubUserData) {
        String totalPage = mySubUserData.getTotalPage();
        // An empty totalPage keeps the previous maxIndex; non-numeric text would make
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(mySubUserData);
    }

    /**
     * 设置适配数据
     *
     * @param mySubUserData 原
     */
    private void setDataListData(MySubUserBean mySubUserData) {
        ArrayList<MySubUserBean.DataListBean> tempDataList = mySubUserData.getDataList();
        if (tempDataList == null || tempDataList.isEmpty()) {
            // An empty page clears shown rows only on page 1; an empty later page keeps the
            // existing rows but still shows the toast and the no-data view.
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
            // On the first non-empty page dataList takes the response's own list object; later
            // pages are added to that same list.
            dataList = tempDataList;
        } else {
            if (currentIndex == 1) {
                dataList.clear();
            }
            dataList.addAll(tempDataList);
        }

        if (dataListAdapter == null) {
            // DataListAdapter is an inner class of the bean, so it needs a bean instance to be
            // created; it is created once, and later pages only mutate dataList and call
            // notifyDataSetChanged.
            dataListAdapter = new MySubUserBean().new DataListAdapter(this, R.layout.item_sub_user, dataList, new MySubUserBean.DataListCallback() {
                @Override
                public void onMore(int position) {

                }
            });
            lvContent.setAdapter(dataListAdapter);
            return;
        }
        dataListAdapter.notifyDataSetChanged();
    }

    /**
     * 从本地获取我的下线数据
     */
    private void initMySubUserFromLocal() {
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
        // Falls back to the given default when no uid is stored.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    /**
     * 获取打包数据
     */
    private void getBundleData() {

    }

    /**
     * 初始化头部bar
     */
    private void initTopBar() {
        tvTitle.setText("我的下级");
    }


    @OnClick(R.id.ll_left)
    public void onViewClicked() {
        onBackPressed();
    }
}
