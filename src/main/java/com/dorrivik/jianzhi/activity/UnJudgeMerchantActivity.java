/*
 * Shows a paged list of merchants waiting for the user's review, fetched one page at a time from a
 * JSON service and merged into a single list behind a list adapter. Pull-to-refresh sets
 * currentIndex to 1 and replaces the list. Load-more advances currentIndex while it stays within
 * maxIndex, which each response's total page count sets. A failed request steps currentIndex back,
 * so the next load-more asks for the same page again. Tapping review on a row stores its position
 * in currentJudgeIndex and opens JudgeActivity; a later EventBus Bundle with requestCode 1025
 * removes the row at that stored position.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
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
import com.dorrivik.jianzhi.bean.UnJudgeMerchantBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UnJudgeMerchantActivity extends BaseActivity {
    //region Canvas Component


    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.lv_content)
    MyListView lvContent;

    //endregion

    //region Custom Code

    private final int LIST_PAGE_COUNT = 10;

    /**
     * Total page count from the last response whose totalPage was non-empty; it is 0 until then,
     * so a load-more before any such response goes to the last-data branch without a request.
     */
    private int maxIndex;
    /**
     * 1-based page number sent as nowPage; setDataListData also reads it to decide whether a
     * response replaces the list (page 1) or is appended.
     */
    private int currentIndex;
    /**
     * onEvent reads this to pick the row to remove once the review is done.
     */
    private int currentJudgeIndex;//当前点击评价的位置

    /**
     * Null until the first non-empty page arrives; after that the same list object backs the
     * adapter, so it is cleared and filled in place and never reassigned.
     */
    private ArrayList<UnJudgeMerchantBean.DataListBean> dataList;
    private UnJudgeMerchantBean.DataListAdapter dataListAdapter;

    /**
     * Value of the SharedPreferences key uid, or an empty string when it was never saved; sent as
     * uid with every page request.
     */
    private String userID;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_judge_merchant);
        ButterKnife.bind(this);
        initView();
    }

    //region Canvas Override Method


    @Override
    protected void findView() {

    }

    @Override
    protected void addView() {

    }

    @Override
    protected void setListener() {
        //设置控件的监听器
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                tvNoData.setVisibility(View.GONE);
                // A pull-down always restarts at page 1, so setDataListData clears the old rows
                // before adding the new ones.
                currentIndex = 1;
                getUnJudgeMerchantData();
            }

            @Override
            public void onRefresh(boolean b) {

            }

            @Override
            public void onLoadMore(boolean b) {
                currentIndex++;
                // Example: with maxIndex 3 and currentIndex 3, the increment gives 4, which fails
                // this check, so the footer is stopped and a last-data toast is shown instead of a
                // request.
                if (currentIndex <= maxIndex) {
                    getUnJudgeMerchantData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(UnJudgeMerchantActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRelease(float v) {

            }

            @Override
            public void onHeaderMove(double v, int i) {

            }
        });
    }

    @Override
    protected void getData() {
        initTopBar();
        initUnJudgeMerchant();
    }

    @Override
    protected void setAdapter() {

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
    public void onClick(View anotherView) {

    }


    //endregion

    //region Custom Override Method


    @Override
    public void onDestroy() {
        //取消EventBus的注册
        if (EventBus.getDefault().isRegistered(this)) {
            // Undoes the registration made in initUnJudgeMerchantFromLocal so onEvent no longer
            // runs for this screen.
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    //endregion

    @OnClick({R.id.ll_left})
    public void onViewClicked() {
        //返回上层
        onBackPressed();
    }

    //region Custom Method

    private void initUnJudgeMerchant() {
        //获取待评商家数据
        initUnJudgeMerchantFromLocal();
        // Local setup runs first so that userID is loaded before the first request sends it.
        initUnJudgeMerchantFromServer();
    }

    /**
     * @describe 从服务器获取待评商家数据
     */
    private void initUnJudgeMerchantFromServer() {
        //获取网络数据
        currentIndex = 1;
        getUnJudgeMerchantData();
    }

    /**
     * Posts the request for page currentIndex; on success it stops both the header and the footer
     * before passing the bean on, and on error or failure it restores the page number.
     */
    private void getUnJudgeMerchantData() {
        //获取待评商家数据
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getMemberTaskList");
        params.put("uid", userID);
        params.put("nowPage", String.valueOf(currentIndex));

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<UnJudgeMerchantBean>(this) {
            @Override
            public void onSuccess(Response response, UnJudgeMerchantBean unJudgeMerchantData) {
                // With a null refresh view the response is dropped and no view is touched.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (unJudgeMerchantData != null) {
                        setUnJudgeMerchantData(unJudgeMerchantData);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Undoes the load-more increment so the same page is asked for again; page 1 never
                // goes lower. Example: a load-more to page 3 fails, currentIndex returns to 2, and
                // the next load-more requests 3 again.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Same rollback as onError, for requests that got no response at all.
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

    private void setUnJudgeMerchantData(UnJudgeMerchantBean unJudgeMerchantBean) {
        //设置待评商家数据
        String totalPage = unJudgeMerchantBean.getTotalPage();
        // An empty totalPage keeps the previous maxIndex; a non-numeric value makes parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(unJudgeMerchantBean);
    }

    private void setDataListData(UnJudgeMerchantBean unJudgeMerchantBean) {
        ArrayList<UnJudgeMerchantBean.DataListBean> tempDataList = unJudgeMerchantBean.getDataList();
        // On an empty page 1 the old rows are cleared so they do not stay on screen; on a later
        // page the rows already loaded are kept. In both cases the no-data text and toast are
        // shown.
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

        // The first non-empty page adopts the response's own list as dataList; later responses
        // clear it first on page 1 and otherwise append to it.
        if (dataList == null) {
            dataList = tempDataList;
        } else {
            if (currentIndex == 1) {
                dataList.clear();
            }
            dataList.addAll(tempDataList);
        }

        // The adapter is built once over dataList; later updates only notify it, which works
        // because dataList stays the same object.
        if (dataListAdapter == null) {
            // DataListAdapter is an inner class of UnJudgeMerchantBean, so it needs an enclosing
            // instance, which a new bean supplies here.
            dataListAdapter = new UnJudgeMerchantBean().new DataListAdapter(
                    this,
                    R.layout.item_un_judge_merchant,
                    dataList,
                    new UnJudgeMerchantBean.DataListCallback() {
                        @Override
                        public void onMore(int position) {

                        }

                        @Override
                        public void onJudge(int position) {
                            //去评价
                            currentJudgeIndex = position;

                            Intent intent = new Intent(UnJudgeMerchantActivity.this, JudgeActivity.class);
                            // The adapter position indexes dataList directly, so the task id,
                            // merchant name and logo all come from the tapped row.
                            intent.putExtra("missionID", dataList.get(currentJudgeIndex).getId());//任务ID
                            intent.putExtra("shopName", dataList.get(currentJudgeIndex).getMerchantname());//商家名称
                            intent.putExtra("shopLogo", dataList.get(currentJudgeIndex).getLogo());//商家Logo
                            startActivity(intent);
                        }
                    });
            lvContent.setAdapter(dataListAdapter);
        } else {
            dataListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @describe 从本地获取待评商家数据
     */
    private void initUnJudgeMerchantFromLocal() {
        WindowUtils.darkThemeBar(this);//状态栏深色主题

        getBundleData();
        getSharedPreferencesData();

        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);

        if (!EventBus.getDefault().isRegistered(this)) {//如果EventBus没有注册，再进行注册
            EventBus.getDefault().register(this);
        }

    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
    }

    private void initTopBar() {
        tvTitle.setText("待评价商家");
    }


    /**
     * @describe 跳转界面后传送过来显示
     */
    @Subscribe
    public void onEvent(Bundle bundle) {
        // A Bundle with no requestCode reads as -1 and falls through to default, which changes
        // nothing.
        switch (bundle.getInt("requestCode", -1)) {
            case 1025:
                //评价完成后，移除此界面对应的数据
                if (dataList != null) {
                    // Removes the row at the position saved in onJudge, then shows the no-data
                    // text once the list is empty.
                    dataList.remove(currentJudgeIndex);
                    if (dataList.isEmpty()) {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }

                if (dataListAdapter != null) {
                    dataListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    //endregion
}
