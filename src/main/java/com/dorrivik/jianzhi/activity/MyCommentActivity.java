/*
 * Shows the signed-in user's forum comments as a paged list with pull-to-refresh and load-more.
 * getData reads the stored user id and asks for page 1. getMyCommentData posts that id and the
 * page number currentIndex. Its callbacks stop the refresh animation and pass the parsed
 * ForumCommentBean to setMyCommentData, which merges the rows into dataList and updates the shared
 * adapter. The refresh listener sets or advances currentIndex before each request, and a failed
 * load moves it back, so currentIndex and maxIndex are the paging state shared by every path.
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
import com.dorrivik.jianzhi.bean.ForumCommentBean;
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
 * Function:我收到的评论
 */
public class MyCommentActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.tv_noData)
    TextView tvNoData;

    /**
     * Read from preferences key "uid" with an empty-string default and sent as "uid" in every list
     * request.
     */
    private String userID;

    /**
     * Stays 0 until a response carries a non-empty totalPage, so until then load-more never sends
     * a request.
     */
    private int maxIndex;//最大页数
    /**
     * One-based page the next or in-flight request asks for: reset to 1 on refresh, advanced by
     * load-more, moved back by a failed load.
     */
    private int currentIndex;//当前页
    /**
     * Created on the first response and then kept as the same object, because the adapter holds
     * this reference and is only notified of changes afterwards.
     */
    private ArrayList<ForumCommentBean.DataListBean> dataList;
    private ForumCommentBean.DataListAdapter dataListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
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
        WindowUtils.darkThemeBar(this);
        userID = (String) SPUtils.get(this, "uid", "");
        tvTitle.setText("我的评论");

        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);

        // Starting at page 1 makes setMyCommentData clear the list rather than append to it.
        currentIndex = 1;
        getMyCommentData();
    }

    private void getMyCommentData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getMyForumCommentList");
        params.put("uid", userID);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<ForumCommentBean>(this) {
            @Override
            public void onSuccess(Response response, ForumCommentBean forumCommentBean) {
                // Both the header and the footer are stopped because either gesture may have
                // started this request; the list is updated only while the view field is non-null.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (forumCommentBean != null) {
                        setMyCommentData(forumCommentBean);
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Undoes the load-more step so the failed page is asked for again: if page 3
                // fails, the index returns to 2 and the next pull-up requests 3. Page 1 is never
                // lowered.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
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

    private void setMyCommentData(ForumCommentBean forumCommentBean) {
        String totalPage = forumCommentBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            // For example "4" gives maxIndex 4; a non-numeric value would throw
            // NumberFormatException, and an empty one keeps the previous count.
            maxIndex = Integer.parseInt(totalPage);
        }

        ArrayList<ForumCommentBean.DataListBean> tempDataList = forumCommentBean.getDataList();
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Page 1 (first load or refresh) replaces the old rows, while any later page is appended
        // to them.
        if (currentIndex == 1) {
            dataList.clear();
        }
        if (tempDataList != null) {
            dataList.addAll(tempDataList);
        }

        if (dataListAdapter == null) {
            // The adapter is built once over dataList; a throwaway ForumCommentBean is needed
            // because DataListAdapter is an inner class. The click handler reads the row at click
            // time and opens PostDetailActivity with that row's forum id and isMy set to true.
            dataListAdapter = new ForumCommentBean().new DataListAdapter(this, R.layout.item_forum_comment, dataList, new ForumCommentBean.DataListCallback() {
                @Override
                public void onMore(int position) {
                    Intent intent = new Intent(MyCommentActivity.this, PostDetailActivity.class);
                    intent.putExtra("PostID", dataList.get(position).getForumId());
                    intent.putExtra("isMy", true);
                    startActivity(intent);
                }
            });
            lvContent.setAdapter(dataListAdapter);
        } else {
            dataListAdapter.notifyDataSetChanged();
        }

        // Runs after every response, so a refresh that returns no rows also shows the toast and
        // the no-data text.
        if (dataList.isEmpty()) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                currentIndex = 1;
                getMyCommentData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The index is advanced before the check: with maxIndex 3 and currentIndex 3 it
                // becomes 4, no request is sent, the footer is stopped and the last-page toast is
                // shown.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getMyCommentData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(MyCommentActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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
