/*
 * Lists requests from members who want to leave the group named by the groupID extra, and lets the
 * reviewer agree to or refuse each one. getGroupCheckData posts a getDropGroupList request for
 * page currentIndex, and setGroupCheckData and setDataListData merge that page into dataList,
 * which the adapter shares. Pull-down and pull-up reuse this path with page 1 or the next page.
 * Agree or refuse stores the choice in currentType and the row in currentCheckIndex, then opens a
 * confirmation popup. On confirm, check sends reviewDropGroup and setCheckData removes that row
 * locally.
 */
package com.dorrivik.jianzhi.activity;

import android.app.Activity;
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
import com.dorrivik.jianzhi.bean.GroupCheckBean;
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
 * There is no onResume reload: getData requests the first page once, and after that only the
 * refresh listener loads pages.
 */
public class GroupCheckActivity extends BaseActivity {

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
     * 用户ID
     */
    private String userID;

    /**
     * 群ID
     */
    private String groupID;

    /**
     * 请求类型
     * 1---同意
     * 2---拒绝
     */
    private int currentType;

    /**
     * 当前索引
     */
    private int currentCheckIndex;
    /**
     * These values are sent unchanged as the review type, and they also pick the popup message.
     */
    private static final int TYPE_AGREE = 1;//同意
    private static final int TYPE_REFUSE = 2;//拒绝

    /**
     * 退群审核列表数据
     */
    private ArrayList<GroupCheckBean.DataListBean> dataList;

    /**
     * 退群审核列表适配器
     */
    private GroupCheckBean.DataListAdapter dataListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_check);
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
        // The extras and the stored uid are read before the first request, so groupID and userID
        // are set when the request parameters are built.
        initTopBar();
        initGroupCheck();
    }

    private void initGroupCheck() {
        initGroupCheckFromLocal();
        initGroupCheckFromServer();
    }

    /**
     * 从服务网获取数据
     */
    private void initGroupCheckFromServer() {
        currentIndex = 1;
        //请求网络获取退群申请列表
        getGroupCheckData();
    }

    /**
     * 获取退群审核列表数据
     */
    private void getGroupCheckData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getDropGroupList");
        // groupID is null when the extras lacked it, and that null is sent as the id.
        params.put("id", groupID);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<GroupCheckBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // A failed load-more steps back one page. Moving from page 2 to 3 and failing
                // leaves currentIndex at 2, so the next pull retries page 3. Page 1 is never
                // decremented.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, GroupCheckBean groupCheckData) {
                // The page is applied only while the refresh view is still bound and the bean is
                // non-null.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (groupCheckData != null) {
                        setGroupCheckData(groupCheckData);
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

    /**
     * 设置退群审核列表
     * @param groupCheckBean
     */
    private void setGroupCheckData(GroupCheckBean groupCheckBean) {
        String totalPage = groupCheckBean.getTotalPage();
        // maxIndex bounds onLoadMore. An empty totalPage keeps the previous value, 0 at first. A
        // non-integer string makes Integer.parseInt throw.
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        //设置列表
        setDataListData(groupCheckBean);
    }

    /**
     * 设置列表数据
     * @param groupCheckBean
     */
    private void setDataListData(GroupCheckBean groupCheckBean) {
        ArrayList<GroupCheckBean.DataListBean> tempDataList = groupCheckBean.getDataList();
        if (null != tempDataList && !tempDataList.isEmpty()) {
            if (dataList == null) {
                // The first non-empty page adopts the bean's list object. Later pages change it in
                // place, because the adapter holds that reference.
                dataList = tempDataList;
            } else {
                // Page 1 replaces the rows and any other page appends to them.
                if (currentIndex == 1) dataList.clear();
                dataList.addAll(tempDataList);
            }

            if (dataListAdapter == null) {
                // The adapter is built once; its callbacks report row positions that index
                // dataList directly.
                dataListAdapter = new GroupCheckBean().new DataListAdapter(GroupCheckActivity.this, R.layout.item_group_check, dataList, new GroupCheckBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {
                        //进入他人主页面
                        Intent othersPostIntent = new Intent(GroupCheckActivity.this, OthersPostActivity.class);
                        // Tapping a row opens that user's page, passing the row id as uid.
                        othersPostIntent.putExtra("uid", dataList.get(position).getId());
                        othersPostIntent.putExtra("type", "0");
                        startActivity(othersPostIntent);
                    }

                    @Override
                    public void onAgree(int position) {
                        // The choice and the row go into fields because the popup's confirm
                        // handler calls check() later with no arguments.
                        currentType = TYPE_AGREE;
                        currentCheckIndex = position;
                        gotoCheck();
                    }

                    @Override
                    public void onRefuse(int position) {
                        currentType = TYPE_REFUSE;
                        currentCheckIndex = position;
                        gotoCheck();
                    }
                });
                lvContent.setAdapter(dataListAdapter);
            } else {
                dataListAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty first page clears old rows; an empty later page keeps them. Either way the
            // no-data label is shown.
            if (currentIndex == 1 && dataList != null) {
                dataList.clear();
                if (dataListAdapter != null) dataListAdapter.notifyDataSetChanged();
            }
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 退群审核
     */
    private void gotoCheck() {
        // Hides the soft keyboard first, when some view holds focus.
        View currentFocusView = getCurrentFocus();
        if (null != currentFocusView) {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Touching outside and the back key are both disabled, so each review ends only through
        // the popup's cancel or confirm button.
        new XPopup.Builder(GroupCheckActivity.this).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).hasShadowBg(true).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(new CenterPopupView(this) {
            @Override
            protected int getImplLayoutId() {
                return R.layout.pop_confirm_text;
            }

            @Override
            protected void onCreate() {
                super.onCreate();
                //内容设置
                TextView tv_content = findViewById(R.id.tv_content);
                if (null != tv_content) {
                    // The message follows currentType: agreeing says no deposit is deducted, and
                    // refusing says 30% of the task commission is deducted from it.
                    switch (currentType) {
                        case TYPE_AGREE:
                            tv_content.setText("是否确认同意当前用户的退群申请？\n同意后将不扣除用户保证金");
                            break;
                        case TYPE_REFUSE:
                            tv_content.setText("是否确认拒绝当前用户的退群申请？\n拒绝后将从用户保证金中扣除任务佣金30%");
                            break;
                    }
                }

                //取消设置
                TextView tv_cancel = findViewById(R.id.tv_cancel);
                if (null != tv_cancel) {
                    tv_cancel.setText("取消");
                    tv_cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only closes the popup. currentType and currentCheckIndex keep
                            // their values until the next agree or refuse overwrites them.
                            dismiss();
                        }
                    });
                }

                //确认设置
                TextView tv_confirm = findViewById(R.id.tv_confirm);
                if (null != tv_confirm) {
                    tv_confirm.setText("确认");
                    tv_confirm.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm closes the popup, then sends the review for the stored row.
                            dismiss();
                            check();
                        }
                    });
                }
            }
        }).show();
    }

    /**
     * 发起网络请求
     */
    private void check() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "reviewDropGroup");
        params.put("uid", userID);
        // currentCheckIndex is read at confirm time, so it must still point at the row the popup
        // was opened for. The type is sent as "1" or "2".
        params.put("id", dataList.get(currentCheckIndex).getId());
        params.put("type", String.valueOf(currentType));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            // On failure or an error response the row stays in the list, so the reviewer can
            // review it again.
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // A non-null response body leads to setCheckData; a null one changes nothing.
                if (null != baseBean) {
                    setCheckData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * 设置数据
     * @param baseBean
     */
    private void setCheckData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        if (dataList != null) {
            // Removes the row by position instead of reloading the page. The index must be in
            // range, because ArrayList.remove throws IndexOutOfBoundsException otherwise. Removing
            // the last row shows the no-data label.
            dataList.remove(currentCheckIndex);
            if (dataList.isEmpty()) {
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
        //刷新适配
        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取本地数据
     */
    private void initGroupCheckFromLocal() {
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
        // Empty string when no uid is stored.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    /**
     * 获取bundle参数数据
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, groupID stays null and is sent as null by getGroupCheckData.
        if (null == bundle) return;
        groupID = bundle.getString("groupID", null);
        if (TextUtils.isEmpty(groupID)) {
        }
    }

    /**
     * 设置顶部导航栏
     */
    private void initTopBar() {
        tvTitle.setText("退群审核");
    }

    @Override
    protected void setAdapter() {

    }


    @Override
    protected void setListener() {
        this.xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Hides any no-data label left by an earlier empty load or by removing the last
                // row, since the reload may bring rows back.
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;
                getGroupCheckData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The index is advanced before the check. With maxIndex 2 and currentIndex 2 it
                // becomes 3, and only the end-of-list toast shows. Only onRefresh resets it to 1.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getGroupCheckData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(GroupCheckActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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
