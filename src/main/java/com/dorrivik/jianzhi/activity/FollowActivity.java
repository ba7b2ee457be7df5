/*
 * Shows one of three paged user lists (friends, people followed, followers), chosen by the
 * "followType" extra, and lets the user act on a row. getFollowData posts the list command for
 * currentType with the saved user id, keyword and page number. setFollowData records the page
 * count, and setDataListData merges the page into dataList and the adapter. Pull-to-refresh and
 * onResume restart at page 1, load-more advances currentIndex up to maxIndex, and failures roll it
 * back. Confirming the popup on a row stores its position in currentFollowIndex and calls
 * follow(), and the success handler removes that row.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.FollowBean;
import com.dorrivik.jianzhi.http.BaseBean;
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
 * 文件名：FollowActivity
 * 描    述：我的好友 我的关注 我的粉丝
 */
public class FollowActivity extends BaseActivity {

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
    @BindView(R.id.tv_noData)
    TextView tvNoData;

    /**
     * Backing list for the adapter. After the first non-empty page it is the same list object the
     * response returned; later pages are appended to it or replace its contents in place, so the
     * adapter keeps working on one object.
     */
    private ArrayList<FollowBean.DataListBean> dataList;
    private FollowBean.DataListAdapter dataListAdapter;

    private String userID;

    /**
     * Total page count from the last response's totalPage; load-more stops once currentIndex would
     * pass it. Stays 0 until a response carries a non-empty value.
     */
    private int maxIndex;
    /**
     * 1-based page number sent as nowPage. Page 1 replaces the shown rows, and higher pages are
     * appended.
     */
    private int currentIndex;
    private final int LIST_PAGE_COUNT = 10;

    private String keyword;
    /**
     * 0 friends, 1 followed, 2 followers. It selects the request command and the popup text, and
     * it is passed to the adapter. It stays 0 when the activity has no extras.
     */
    private int currentType;

    /**
     * Row position chosen in the confirm popup, read later by follow() and by the removal after a
     * successful reply.
     */
    private int currentFollowIndex;

    /**
     * Reloads from page 1 each time the screen comes back to the foreground, for example after
     * returning from another user's page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentIndex = 1;
        getFollowData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void addView() {

    }

    /**
     * The title set by initTopBar is only a fallback: getBundleData runs afterwards inside
     * initFollow and replaces it with the title for the list type when extras exist.
     */
    @Override
    protected void getData() {
        initTopBar();
        initFollow();
    }

    private void initFollow() {
        initFollowFromLocal();
        initFollowFromServer();
    }

    private void initFollowFromServer() {
    }

    /**
     * Fetches page currentIndex of the list for currentType. On success the refresh widget is
     * stopped before the data is merged; on failure or error the page counter is stepped back so a
     * retry asks for the same page.
     */
    private void getFollowData() {
        Map<String, Object> params = new HashMap<>();
        // A currentType outside 0–2 sends no cmd at all.
        switch (currentType) {
            case 0:
                params.put("cmd", "getFriendAttentionList");
                break;
            case 1:
                params.put("cmd", "getMyAttentionList");
                break;
            case 2:
                params.put("cmd", "geyAttentionMeList");
                break;
        }
        // keyword is null unless the starting intent supplied one.
        params.put("uid", userID);
        params.put("name", keyword);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<FollowBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Undoes the increment made by load-more: if page 3 fails, currentIndex goes back
                // to 2 and the next load-more asks for page 3 again. Page 1 is never stepped back.
                if (currentIndex > 1)
                    currentIndex--;
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, FollowBean followBean) {
                if (xRVRefresh != null) {
                    // true marks the pull as successful, unlike the false passed in both failure
                    // paths.
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (followBean != null) {
                        FollowActivity.this.setFollowData(followBean);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (currentIndex > 1)
                    currentIndex--;
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }
        });
    }

    /**
     * Takes the page count from totalPage when it is non-empty, keeps the previous maxIndex
     * otherwise, then merges the rows.
     */
    private void setFollowData(FollowBean followBean) {
        String totalPage = followBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(followBean);
    }

    /**
     * Merges one response page into dataList. A non-empty first page replaces the list and a later
     * one is appended; the adapter is built on the first non-empty page and only notified
     * afterwards. An empty page clears the list only when it is page 1, and it always shows the
     * no-data toast and label.
     */
    private void setDataListData(FollowBean followBean) {
        ArrayList<FollowBean.DataListBean> tempDataList = followBean.getDataList();
        if (tempDataList != null && !tempDataList.isEmpty()) {
            if (dataList == null)
                dataList = tempDataList;
            else {
                if (currentIndex == 1)
                    dataList.clear();
                dataList.addAll(tempDataList);
            }

            if (dataListAdapter == null) {
                // The adapter keeps the currentType it was built with. The callbacks look rows up
                // in dataList by position, so they see later merges.
                dataListAdapter = new FollowBean().new DataListAdapter(this, R.layout.item_chat, dataList, currentType,
                        new FollowBean.DataListCallback() {
                            @Override
                            public void onMore(int position) {
                                // Opens the tapped user's page, passing the row's id as the "uid"
                                // extra.
                                Intent intent = new Intent(FollowActivity.this, OthersPostActivity.class);
                                intent.putExtra("uid", dataList.get(position).getId());
                                startActivity(intent);
                            }

                            @Override
                            public void onFollow(int position) {

                                // 隐藏键盘
                                View view = getCurrentFocus();
                                if (view != null) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }

                                // Modal confirmation: touching outside and the back key are both
                                // disabled, so only the cancel or confirm button closes it.
                                new XPopup.Builder(FollowActivity.this)
                                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                        .hasShadowBg(true)
                                        .dismissOnTouchOutside(false)
                                        .dismissOnBackPressed(false)
                                        .asCustom(new CenterPopupView(FollowActivity.this) {
                                            @Override
                                            protected int getImplLayoutId() {
                                                return R.layout.pop_confirm_text;
                                            }

                                            @Override
                                            protected void onCreate() {
                                                super.onCreate();
                                                TextView tv_content = findViewById(R.id.tv_content);
                                                if (tv_content != null) {
                                                    // Only the prompt text differs by list type;
                                                    // confirming sends the same attentionUser request
                                                    // for all three.
                                                    switch (currentType) {
                                                        case 0:// 好友
                                                            tv_content.setText("是否确认解除好友关系？");
                                                            break;
                                                        case 1:// 关注
                                                            tv_content.setText("是否确认取消关注？");
                                                            break;
                                                        case 2:// 粉丝
                                                            tv_content.setText("关注成功后将自动升级为好友关系");
                                                            break;
                                                    }
                                                }
                                                TextView tv_cancel = findViewById(R.id.tv_cancel);
                                                if (tv_cancel != null) {
                                                    tv_cancel.setText("取消");
                                                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            dismiss();
                                                        }
                                                    });
                                                }
                                                TextView tv_confirm = findViewById(R.id.tv_confirm);
                                                if (tv_confirm != null) {
                                                    tv_confirm.setText("确认");
                                                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            dismiss();
                                                            // The position must be stored before follow() runs,
                                                            // because follow() and its success handler read the
                                                            // row through currentFollowIndex rather than a
                                                            // parameter.
                                                            currentFollowIndex = position;
                                                            follow();
                                                        }
                                                    });
                                                }
                                            }
                                        })
                                        .show();
                            }
                        });
                lvContent.setAdapter(dataListAdapter);
            } else
                dataListAdapter.notifyDataSetChanged();
        } else {
            // An empty first page means the list really is empty, so stale rows are cleared; an
            // empty later page leaves the rows already shown.
            if (currentIndex == 1 && dataList != null) {
                dataList.clear();
                if (dataListAdapter != null)
                    dataListAdapter.notifyDataSetChanged();
            }
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            // Stays visible until a pull-to-refresh hides it again.
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends attentionUser for the user in row currentFollowIndex. Failures get only the base
     * callback's handling, and the row stays in place.
     */
    private void follow() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "attentionUser");
        params.put("uid", userID);
        params.put("userId", dataList.get(currentFollowIndex).getId());
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    FollowActivity.this.setFollowData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * Handles a successful attentionUser reply. The acted-on row leaves the list whichever list
     * type is shown; for example, a follower who is followed back disappears from the followers
     * list.
     */
    private void setFollowData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        if (dataList != null)
            dataList.remove(currentFollowIndex);
        if (dataListAdapter != null)
            dataListAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the list type and keyword, then the user id, before enabling both pull-to-refresh and
     * load-more.
     */
    private void initFollowFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();

        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
    }

    private void getSharedPreferencesData() {
        // Empty string when no user id was saved; it is sent as uid in every request.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key falls back to 0, the friends list.
            currentType = bundle.getInt("followType", 0);
            switch (currentType) {
                case 0:
                    tvTitle.setText("我的好友");
                    break;
                case 1:
                    tvTitle.setText("我的关注");
                    break;
                case 2:
                    tvTitle.setText("我的粉丝");
                    break;
            }
            // Passed as the name filter in each list request.
            keyword = bundle.getString("keyword", null);
            if (!TextUtils.isEmpty(keyword)) {
            }
        }
    }

    private void initTopBar() {
        tvTitle.setText("我的单聊");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts over at page 1, and the no-data label is hidden in case
                // the new result has rows.
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;
                getFollowData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The counter is advanced before the check. With maxIndex 3 and currentIndex 3 it
                // becomes 4 and fails the check, so load-more stops and shows the last-data toast.
                currentIndex++;
                if (currentIndex <= maxIndex)
                    getFollowData();
                else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(FollowActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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

    @OnClick(R.id.ll_left)
    public void onViewClicked() {
        onBackPressed();
    }
}
