/*
 * Lists the users waiting to be rated, loaded page by page from a JSON POST service into a
 * pull-to-refresh list. currentIndex holds the 1-based page being requested and maxIndex the
 * server's total page count. A refresh resets to page 1 and replaces the list, while load-more
 * appends the next page. Tapping judge on a row opens JudgeActivity and remembers that row. A
 * Bundle event carrying request code 1026 then removes the row, and EventBus registration lasts
 * until onDestroy.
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
import com.dorrivik.jianzhi.bean.UnJudgeCustomerBean;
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

//待评价列表用户
public class UnJudgeCustomerActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    private String userID;
    /**
     * Once created, this list is the adapter's backing data, so it is changed in place and then
     * followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<UnJudgeCustomerBean.DataListBean> dataList;
    private UnJudgeCustomerBean.DataListAdapter dataListAdapter;
    /**
     * 1-based page number sent as nowPage. It is rolled back on a failed load-more so a retry asks
     * for the same page.
     */
    private int currentIndex;
    private int maxIndex;
    private final int LIST_PAGE_COUNT = 10;
    /**
     * Position of the row last sent to JudgeActivity, which the 1026 event uses to remove that
     * row.
     */
    private int currentJudgeIndex;
    @BindView(R.id.tv_noData)
    TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_judge_customer);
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
        initUnJudgeCustomer();
    }

    private void initUnJudgeCustomer() {
        initUnJudgeCustomerFromLocal();
        // The local step must run first, because it loads userID, which the request sends as id.
        initUnJudgeCustomerFromServer();
    }

    private void initUnJudgeCustomerFromServer() {
        currentIndex = 1;
        getUnJudgeCustomerData();
    }

    private void getUnJudgeCustomerData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getTaskMemberList");
        params.put("id", userID);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<UnJudgeCustomerBean>(UnJudgeCustomerActivity.this) {
            @Override
            public void onSuccess(Response response, UnJudgeCustomerBean unJudgeCustomerData) {
                if (null != xRVRefresh) {
                    // Both indicators are stopped because one callback serves refresh and
                    // load-more alike.
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (null != unJudgeCustomerData) {
                        setUnJudgeCustomerData(unJudgeCustomerData);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Undoes the increment from onLoadMore so the failed page is requested again next
                // time. Page 1 is never rolled back below 1.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (null != xRVRefresh) {
                    // false marks the pull-to-refresh as unsuccessful.
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (null != xRVRefresh) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }
        });
    }

    private void setUnJudgeCustomerData(UnJudgeCustomerBean unJudgeCustomerBean) {
        String totalPage = unJudgeCustomerBean.getTotalPage();
        // An empty totalPage keeps the previous maxIndex, which is 0 before any response, so
        // load-more stops at once.
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(unJudgeCustomerBean);
    }

    private void setDataListData(UnJudgeCustomerBean unJudgeCustomerBean) {
        ArrayList<UnJudgeCustomerBean.DataListBean> tempDataList = unJudgeCustomerBean.getDataList();
        if (null != tempDataList && !tempDataList.isEmpty()) {
            if (null == dataList) {
                // The first non-empty response adopts the returned list itself as the backing
                // list.
                dataList = tempDataList;
            } else {
                // A refresh (page 1) discards old rows before appending. For later pages, for
                // example page 2 of 3, the new rows go after the existing ones.
                if (currentIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(tempDataList);
            }
            if (null == dataListAdapter) {
                // DataListAdapter is an inner class, so a new UnJudgeCustomerBean is made only to
                // serve as its outer instance.
                dataListAdapter = new UnJudgeCustomerBean().new DataListAdapter(this,
                        R.layout.item_un_judge_customer,
                        dataList, new UnJudgeCustomerBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {
                    }

                    @Override
                    public void onJudge(int position) {
                        // Remembered so the 1026 event handler knows which row was judged.
                        currentJudgeIndex = position;
                        Intent intent = new Intent(UnJudgeCustomerActivity.this, JudgeActivity.class);
                        intent.putExtra("uid", dataList.get(currentJudgeIndex).getId());
                        intent.putExtra("userIcon", dataList.get(currentJudgeIndex).getIcon());
                        intent.putExtra("userNickname", dataList.get(currentJudgeIndex).getNickname());
                        startActivity(intent);
                    }
                });
                lvContent.setAdapter(dataListAdapter);
            } else {
                dataListAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty page 1 clears rows from an earlier load. An empty later page keeps what is
            // shown and still shows the no-data message.
            if (currentIndex == 1 && null != dataList) {
                dataList.clear();
                if (null != dataListAdapter) {
                    dataListAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void initUnJudgeCustomerFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {

    }

    private void initTopBar() {
        tvTitle.setText("待评价用户");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Hides the no-data message before reloading, and setDataListData shows it again
                // if page 1 comes back empty.
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;
                getUnJudgeCustomerData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Pre-increments before comparing. With maxIndex 3 and page 3 loaded, the index
                // becomes 4, which fails the test, so loading stops and the last-item toast
                // appears.
                if (++currentIndex <= maxIndex) {
                    getUnJudgeCustomerData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(UnJudgeCustomerActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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
    public void onClick(View view) {

    }

    @OnClick({R.id.ll_left})
    public void onViewClicked() {
        onBackPressed();
    }

    @Subscribe
    public void onEvent(Bundle bundle) {
        // -1 is the default when the bundle has no requestCode, and it falls to the default case.
        int requestCode = bundle.getInt("requestCode", -1);
        switch (requestCode) {
            case 1026:
                if (null != dataList) {
                    // Removes the row opened last in onJudge. The no-data message shows once the
                    // list empties.
                    dataList.remove(currentJudgeIndex);
                    if (dataList.isEmpty()) {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                if (null != dataListAdapter)
                    dataListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no further events reach the destroyed activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
