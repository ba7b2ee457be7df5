/*
 * Shows a paged, pull-to-refresh list of the user's groups, either friend groups or part-time
 * groups depending on the groupType extra, and opens a chat screen for a tapped row. Setup reads
 * the launch extras and the stored uid. getGroupData then posts a getGroupList request for page
 * currentIndex, setGroupData records the total page count, and setDataListData merges the page
 * into dataList, which the adapter shares. onResume, the refresh listener and the request
 * callbacks all share currentIndex, maxIndex and dataList: page 1 replaces the list, later pages
 * append, and a failed request steps the page index back.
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
import com.dorrivik.jianzhi.bean.GroupBean;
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
 * The empty overrides are BaseActivity hooks this screen does not use; getData holds the setup and
 * setListener wires the refresh view.
 */
public class GroupActivity extends BaseActivity {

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
     * 当前页索引
     */
    private int currentIndex;
    /**
     * @value 每页容量(列表展示，refresh时的容量)
     */
    private final int LIST_PAGE_COUNT = 10;
    /**
     * 最大页索引
     */
    private int maxIndex;

    /**
     * 0---我的好友群
     * 1---我的兼职群
     */
    private int currentType;

    /**
     * 用户ID
     */
    private String userID;

    /**
     * 搜索关键字
     */
    private String keyword;

    /**
     * 群组数据列表
     */
    private ArrayList<GroupBean.DataListBean> dataList;

    /**
     * 群组适配
     */
    private GroupBean.DataListAdapter dataListAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground fetches page 1 again, and page 1 replaces the list
        // instead of appending to it.
        currentIndex = 1;
        getGroupData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        // Binding has to happen before the setup methods run, because they write to tvTitle and
        // xRVRefresh.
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
        // Order matters: getBundleData overwrites this generic title when the extras give group
        // type 0 or 1. The title stays only when there are no extras or the type is another value.
        initTopBar();
        initGroup();
    }

    private void initGroup() {
        initGroupFromLocal();
        initGroupFromServer();
    }

    /**
     * 从服务网获取数据
     */
    private void initGroupFromServer() {

    }

    /**
     * 获取群组数据
     */
    private void getGroupData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getGroupList");
        // userID is an empty string when no uid is stored. keyword stays null when the extras lack
        // it, and the map stores that null as is.
        params.put("uid", userID);
        params.put("title", keyword);
        params.put("type", String.valueOf(currentType + 1));//1---好友群 2---兼职群
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<GroupBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // A failed load-more gives its page back. If onLoadMore moved from page 2 to 3 and
                // the request fails, currentIndex returns to 2, so the next pull asks for page 3
                // again. Page 1 is never decremented.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                // The null check covers callbacks that arrive after the views are unbound;
                // stopRefresh(false) reports the refresh as failed.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, GroupBean groupBean) {
                // Data is applied only while the refresh view is still bound, and a null bean
                // leaves the list untouched.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (groupBean != null) {
                        setGroupData(groupBean);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Same page rollback as onFailure, for responses the callback reports as errors.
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
     * 设置群聊数据
     *
     * @param groupBean
     */
    private void setGroupData(GroupBean groupBean) {
        // maxIndex bounds onLoadMore. An empty totalPage keeps the previous value, which is 0
        // before any page has reported one. The string must be a plain integer, because
        // Integer.parseInt throws NumberFormatException otherwise.
        String totalPage = groupBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        //设置列表
        setDataListData(groupBean);
    }

    /**
     * 设置列表数据
     *
     * @param groupBean
     */
    private void setDataListData(GroupBean groupBean) {
        ArrayList<GroupBean.DataListBean> tempDataList = groupBean.getDataList();
        if (tempDataList != null && !tempDataList.isEmpty()) {
            if (dataList == null) {
                // The first non-empty page adopts the bean's own ArrayList as dataList, so later
                // pages are added to that same list object.
                dataList = tempDataList;
            } else {
                // The list is changed in place, not reassigned, because the adapter keeps the
                // reference it was built with. Page 1 replaces the contents and any other page
                // appends, so pages 1 and 2 of n rows each give 2n rows.
                if (currentIndex == 1) dataList.clear();
                dataList.addAll(tempDataList);
            }

            // The adapter is built once, on the first non-empty page; later pages only notify it.
            if (dataListAdapter == null) {
                dataListAdapter = new GroupBean().new DataListAdapter(GroupActivity.this, R.layout.item_group_item_v2, dataList, new GroupBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {
                        //进入聊天详情
                        Intent chatDetailIntent = new Intent(GroupActivity.this, ChatDetailActivity.class);
                        // currentType decides which extras ChatDetailActivity receives. Friend
                        // groups pass groupID and groupName with chatType 1. Part-time groups pass
                        // the mission fields with chatType 2. Any other value starts the activity
                        // with no extras.
                        switch (currentType) {
                            case 0:
                                //好友群
                                chatDetailIntent.putExtra("chatType", 1);//1---群聊
                                chatDetailIntent.putExtra("groupID", dataList.get(position).getId());
                                chatDetailIntent.putExtra("groupName", dataList.get(position).getTitle());
                                chatDetailIntent.putExtra("isDisturb", dataList.get(position).getDisturb());
                                chatDetailIntent.putExtra("isShow", dataList.get(position).getIs_show());
                                break;
                            case 1:
                                //兼职群
                                chatDetailIntent.putExtra("chatType", 2);//2---兼职群聊
                                chatDetailIntent.putExtra("missionID", dataList.get(position).getId());
                                chatDetailIntent.putExtra("missionName", dataList.get(position).getTitle());
                                chatDetailIntent.putExtra("missionType", dataList.get(position).getFlag());
                                chatDetailIntent.putExtra("missionStatus", dataList.get(position).getStatus());
                                chatDetailIntent.putExtra("missionState", dataList.get(position).getState());

                                chatDetailIntent.putExtra("isClose", dataList.get(position).getClose());
                                chatDetailIntent.putExtra("isShow", dataList.get(position).getIs_show());
                                chatDetailIntent.putExtra("merchantID", dataList.get(position).getMerchantId());
                                chatDetailIntent.putExtra("isOwner", dataList.get(position).getGroup());
                                chatDetailIntent.putExtra("isBid", dataList.get(position).getIsBid());

                                chatDetailIntent.putExtra("isSign", dataList.get(position).getSign());
                                chatDetailIntent.putExtra("isDisturb", dataList.get(position).getDisturb());
                                chatDetailIntent.putExtra("money", dataList.get(position).getSalary());//薪资
                                chatDetailIntent.putExtra("time", dataList.get(position).getTime());//截止时间
                                break;
                        }
                        startActivity(chatDetailIntent);
                    }
                });
                lvContent.setAdapter(dataListAdapter);
            } else {
                dataListAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty first page clears rows left from an earlier load. An empty later page keeps
            // the rows already shown. In both cases the toast and the no-data label appear.
            if (currentIndex == 1 && dataList != null) {
                dataList.clear();
                if (dataListAdapter != null) dataListAdapter.notifyDataSetChanged();
            }
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            // Only a pull-down refresh in onRefresh hides this label again.
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取本地数据
     */
    private void initGroupFromLocal() {
        //设置状态栏颜色
        WindowUtils.darkThemeBar(this);
        //获取bundle数据
        getBundleData();
        //获取本地SP数据
        getSharedPreferencesData();
        //xRefresh
        this.xRVRefresh.setPullRefreshEnable(true);
        this.xRVRefresh.setPullLoadEnable(true);
    }

    /**
     * 获取本地SP数据
     */
    private void getSharedPreferencesData() {
        // Falls back to an empty string when no uid was saved, so userID is non-null but may be
        // empty.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    /**
     * 获取bundle参数数据
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, currentType keeps its default 0 (friend groups), keyword stays null and
        // the initTopBar title remains.
        if (null == bundle) return;
        currentType = bundle.getInt("groupType", 0);//群类型 默认好友群
        switch (currentType) {
            case 0:
                //我的好友群
                tvTitle.setText("我的好友群");
                break;
            case 1:
                //我的兼职群
                tvTitle.setText("我的兼职群");
                break;
        }
        keyword = bundle.getString("keyword", null);
        if (!TextUtils.isEmpty(keyword)) {
        }
    }

    /**
     * 设置顶部导航栏
     */
    private void initTopBar() {
        tvTitle.setText("我的群聊");
    }

    @Override
    protected void setAdapter() {

    }


    @Override
    protected void setListener() {
        // A pull-down restarts at page 1; a pull-up asks for the next page only if one exists.
        this.xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Hides any no-data label left by setDataListData, since this reload may bring
                // rows back.
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;
                getGroupData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The index is advanced before the bound check. With maxIndex 3 and currentIndex
                // 3, it becomes 4, no request is sent and the end-of-list toast shows. It is not
                // stepped back here, so only onRefresh or onResume reset it to 1.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getGroupData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(GroupActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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
        // The top-bar back arrow acts like the system back button.
        onBackPressed();
    }
}
