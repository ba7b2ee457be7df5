/*
 * Shows the merchant's own tasks in a pull-to-refresh list that loads from the server page by
 * page. From each row the merchant can open a task group chat, delete the task, or jump to the
 * wage or edit screens, and the title bar leads to the publish screen. Every list load goes
 * through getMerchantMissionData, whose callback passes the page to setMerchantMissionData and
 * then setDataListData. Those merge the page into dataList and, on first use, build the adapter
 * whose row callbacks trigger the actions. currentIndex and maxIndex are shared by the refresh
 * listener and the request callbacks to track paging.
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
import com.dorrivik.jianzhi.bean.MerchantMissionBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.LogUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * function:管理自己任务界面类
 */
public class MerchantMissionActivity extends BaseActivity {
    private final int LIST_PAGE_COUNT = 10; //每页数据的条数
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

    /*当前索引值*/
    private int currentIndex;
    /*最大索引值*/
    private int maxIndex;

    /**
     * Task type sent as the "type" request parameter. It is read from the launching intent's
     * extras and stays 0 when there are no extras at all.
     */
    private int missionType;

    private String merchantID; //商铺ID
    private String userID; //用户ID

    //任务数据列表
    private ArrayList<MerchantMissionBean.DataListBean> dataList;
    /**
     * Created once by setDataListData and bound to the same list object held in dataList, so later
     * changes to dataList only need notifyDataSetChanged.
     */
    private MerchantMissionBean.DataListAdapter dataListAdapter;
    //当前位置
    private int currentFinishIndex;
    /**
     * Row positions saved by the row callbacks just before the matching action method reads
     * dataList at that position. Each one points at the right task only while dataList keeps the
     * same order.
     */
    private int currentEditIndex;
    private int currentDeleteIndex;
    private int currentOpenIndex;
    /**
     * Id of the task whose group is being opened. It is kept so setOpenMissionData can find the
     * row by id and address the group message after the request returns.
     */
    private String currentOpenID;

    /**
     * Each time the activity comes to the foreground, including the first start, the list is
     * emptied and page one is requested again. tvNoData is hidden here and shown again by
     * setDataListData if the reply has no rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(dataList!=null){
            dataList.clear();
        }

        if(dataListAdapter!=null){
            dataListAdapter.notifyDataSetChanged();
        }
        tvNoData.setVisibility(View.GONE);
        currentIndex = 1;
        getMerchantMissionData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_mission);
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
     * merchantID, missionType and userID are filled during this setup. Every request this class
     * sends reads them.
     */
    @Override
    protected void getData() {
        //初始化标题
        initTopBar();
        //初始化任务列表
        initMerchantMission();
    }

    /**
     * The local step reads the intent extras and the stored user id and enables pulling. Rows
     * themselves arrive through getMerchantMissionData.
     */
    private void initMerchantMission() {
        initMerchantMissionFromLocal();
        initMerchantMissionFromServer();
    }

    private void initMerchantMissionFromServer() {
    }

    /**
     * Posts a request for one page of this merchant's tasks of the given type, using currentIndex
     * as the page number.
     */
    private void getMerchantMissionData() {

        Map<String, Object> urlPramsMap = new HashMap<>();
        urlPramsMap.put("cmd", "getMerchantTaskList");
        urlPramsMap.put("id", merchantID);
        urlPramsMap.put("type", String.valueOf(missionType));
        urlPramsMap.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", urlPramsMap, new SpotsCallBack<MerchantMissionBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Steps the page counter back so a later load-more asks for the same page again.
                // Page 1 is never decremented, so a failed load of page 3 leaves currentIndex at 2
                // and a failed page 1 stays at 1.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    // false reports the pull-down as unsuccessful, while load-more is closed in
                    // every outcome.
                    xRVRefresh.stopRefresh(false);
                    //关闭加载
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, MerchantMissionBean merchantMissionBean) {
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    //关闭加载
                    xRVRefresh.stopLoadMore(true);

                    // Rows and paging are applied only when both the refresh view and the parsed
                    // bean are non-null.
                    if (merchantMissionBean != null) {
                        setMerchantMissionData(merchantMissionBean);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Same page rollback as onFailure, but without calling the superclass handler.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    //关闭加载
                    xRVRefresh.stopLoadMore(true);
                }
            }
        });
    }

    //自己任务信息数据
    private void setMerchantMissionData(MerchantMissionBean merchantMissionBean) {
        //获取最大索引值
        String totalPage = merchantMissionBean.getTotalPage();
        // An empty totalPage leaves maxIndex at its previous value. A non-numeric value makes
        // parseInt throw NumberFormatException here.
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }

        //自己任务信息数据
        setDataListData(merchantMissionBean);
    }

    //自己任务信息列表数据
    private void setDataListData(MerchantMissionBean merchantMissionBean) {
        // This local list shadows the field; this.dataList is the list the adapter displays.
        ArrayList<MerchantMissionBean.DataListBean> dataList = merchantMissionBean.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            // An empty reply clears the shown rows only on a page-one load. An empty later page
            // keeps the rows already shown but still shows the toast and the no-data label.
            if (currentIndex == 1 && this.dataList != null) {
                this.dataList.clear();
                if (dataListAdapter != null) {
                    dataListAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
            return;
        }

        // The first non-empty page's list object becomes the field itself, which the adapter below
        // then shares. Afterwards page one replaces the contents and later pages append. For
        // example, page 1 with 10 rows then page 2 with 4 gives 14 rows.
        if (this.dataList == null) {
            this.dataList = dataList;
        } else {
            if (currentIndex == 1)
                this.dataList.clear();
            this.dataList.addAll(dataList);
        }

        if (dataListAdapter == null) {
            MerchantMissionBean merchantMyMissionBean = new MerchantMissionBean();
            // DataListAdapter is an inner class of MerchantMissionBean, so a bean instance is made
            // only to qualify the new expression. The callback's methods receive the tapped row's
            // position.
            dataListAdapter = merchantMyMissionBean.new DataListAdapter(this, R.layout.item_merchant_mission, this.dataList, new MerchantMissionBean.DataListCallback() {
                @Override
                public void onMore(int position) {
                    // Stores the row and opens the wage screen for that task.
                    currentFinishIndex = position;
                    finishNext();
                }

                @Override
                public void onOpen(int position) {
                    //隐藏软件盘
                    View view = getCurrentFocus();
                    // Hides the soft keyboard, if any view holds focus, before the confirmation
                    // dialog appears.
                    if (view != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    //点击事件
                    new XPopup.Builder(MerchantMissionActivity.this)
                            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                            .hasShadowBg(true)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .asCustom(new CenterPopupView(MerchantMissionActivity.this) {
                                @Override
                                protected int getImplLayoutId() {
                                    return R.layout.pop_confirm_text;
                                }

                                @Override
                                protected void onCreate() {
                                    super.onCreate();
                                    TextView textView = findViewById(R.id.tv_content);
                                    if (textView != null) {
                                        textView.setText("是否确认开启当前任务专属群聊？");
                                    }
                                    //取消
                                    TextView tv_clickIn = findViewById(R.id.tv_cancel);
                                    if (tv_clickIn != null) {
                                        tv_clickIn.setText("取消");
                                        tv_clickIn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dismiss();
                                            }
                                        });
                                    }
                                    //确认
                                    TextView tv_clickOut = findViewById(R.id.tv_confirm);
                                    if (tv_clickOut != null) {
                                        tv_clickOut.setText("确认");
                                        tv_clickOut.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dismiss();
                                                // The position is stored before openMission reads
                                                // it. The group screen is started right away,
                                                // without waiting for the open-group reply.
                                                currentOpenIndex = position;
                                                openMission();
                                                //跳转群聊界面
                                                Intent intent=new Intent(getContext(), GroupActivity.class);
                                                // groupType 1 is the value this screen passes when
                                                // entering the group chat.
                                                intent.putExtra("groupType",1);
                                                getContext().startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            })
                            .show();
                }

                @Override
                public void onEdit(int position) {
                    // Stores the row and opens the task edit screen for it.
                    currentEditIndex = position;
                    editMission();
                }

                @Override
                public void onFinish(int position) {

                }

                @Override
                public void onDelete(int position) {
                    //隐藏软件盘
                    View view = getCurrentFocus();
                    // Same keyboard hiding and button-only dialog as onOpen, here confirming a
                    // delete.
                    if (view != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    //点击事件
                    new XPopup.Builder(MerchantMissionActivity.this)
                            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                            .hasShadowBg(true)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .asCustom(new CenterPopupView(MerchantMissionActivity.this) {
                                @Override
                                protected int getImplLayoutId() {
                                    return R.layout.pop_confirm_text;
                                }

                                @Override
                                protected void onCreate() {
                                    super.onCreate();
                                    TextView textView = findViewById(R.id.tv_content);
                                    if (textView != null) {
                                        textView.setText("是否确认删除当前任务？");
                                    }
                                    //取消
                                    TextView tv_clickIn = findViewById(R.id.tv_cancel);
                                    if (tv_clickIn != null) {
                                        tv_clickIn.setText("取消");
                                        tv_clickIn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dismiss();
                                            }
                                        });
                                    }
                                    //确认
                                    TextView tv_clickOut = findViewById(R.id.tv_confirm);
                                    if (tv_clickOut != null) {
                                        tv_clickOut.setText("确认");
                                        tv_clickOut.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dismiss();
                                                // The position is stored first because deleteMission
                                                // reads dataList at currentDeleteIndex while
                                                // building its request.
                                                currentDeleteIndex = position;
                                                deleteMission();
                                            }
                                        });
                                    }
                                }
                            })
                            .show();
                }
            });
            lvContent.setAdapter(dataListAdapter);
        } else {
            dataListAdapter.notifyDataSetChanged();
        }
    }

    //提交删除任务信息
    private void deleteMission() {
        Map<String, Object> urlPramsMap = new HashMap<>();
        urlPramsMap.put("cmd", "delTasks");
        urlPramsMap.put("uid", userID);
        urlPramsMap.put("merchantId", merchantID);
        // The task id is taken from the saved position when the request is built.
        // setDeleteMissionData later removes that same position.
        urlPramsMap.put("id", dataList.get(currentDeleteIndex).getId());
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", urlPramsMap, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // The list changes only on a non-null parsed reply; onError and onFailure leave
                // the rows as they are.
                if (baseBean != null) {
                    setDeleteMissionData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    //提交删除任务信息返回数据
    private void setDeleteMissionData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        if (dataList != null) {
            // Removes by position, not by id, so it depends on dataList keeping the same rows and
            // order between sending the request and this reply.
            dataList.remove(currentDeleteIndex);
        }

        //通知列表更新
        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }
    }

    //下一步
    private void finishNext() {
        //跳工资界面
        Intent publishMissionIntent = new Intent(this, WageActivity.class);
        publishMissionIntent.putExtra("merchantID", merchantID);
        // Passes the merchant and the chosen task's id to the wage screen.
        publishMissionIntent.putExtra("missionID", dataList.get(currentFinishIndex).getId());
        startActivity(publishMissionIntent);
    }

    //编辑任务信息
    private void editMission() {
        //跳修改任务界面
        Intent publishMissionIntent = new Intent(this, MissionDetailListActivity.class);
        publishMissionIntent.putExtra("merchantID", merchantID);
        // Passes the merchant and the chosen task's id to the task edit screen.
        publishMissionIntent.putExtra("missionID", dataList.get(currentEditIndex).getId());
        startActivity(publishMissionIntent);
    }

    //开群任务信息
    private void openMission() {
        Map<String, Object> urlPramsMap = new HashMap<>();
        urlPramsMap.put("cmd", "merchantOpenGroup");
        urlPramsMap.put("uid", userID);
        urlPramsMap.put("merchantId", merchantID);
        // The id is saved in a field because the reply handler has no row position and matches
        // rows by this id.
        currentOpenID = dataList.get(currentOpenIndex).getId();
        urlPramsMap.put("id", currentOpenID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", urlPramsMap, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setOpenMissionData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    //开群任务信息返回数据
    private void setOpenMissionData(BaseBean baseBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        if (dataList != null) {
            for (MerchantMissionBean.DataListBean bean : dataList) {
                // Matches by id rather than by position, so the list may have changed order since
                // the request. Every row with that id gets status "4", the value this screen
                // writes for an opened group.
                if (TextUtils.equals(bean.getId(), currentOpenID)) {
                    bean.setStatus("4");
                }
            }
        }

        //通知列表更新
        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }

        if (dataList != null) {

            //发送消息
            Message mMessage = Message.obtain(currentOpenID, Conversation.ConversationType.GROUP, new TextMessage("开群啦，快来报名吧！"));
            // Through RongIM's sendMessage, the trimmed title text becomes the push content and
            // the fixed string the push data. All callbacks below only log, so a failed send
            // leaves the list and status unchanged.
            RongIM.getInstance().sendMessage(mMessage, tvTitle.getText().toString().trim(), "兼职开群", new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onProgress(Message message, int progress) {
                    LogUtils.e("[ISendMessageCallback]", "[onProgress][progress]" + progress);
                    LogUtils.e("[ISendMessageCallback]", "[onProgress][message][getContent]" + message.getContent());
                }

                @Override
                public void onCanceled(Message message) {
                    LogUtils.e("[ISendMessageCallback]", "[onCanceled][message][getContent]" + message.getContent());
                }

                @Override
                public void onAttached(Message message) {
                    LogUtils.e("[ISendMessageCallback]", "[onAttached][message][getContent]" + message.getContent());
                }

                @Override
                public void onSuccess(Message message) {
                    LogUtils.e("[ISendMessageCallback]", "[onSuccess][message][getContent]" + message.getContent());
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    LogUtils.e("[ISendMessageCallback]", "[onError][message][getContent]" + message.getContent());
                    LogUtils.e("[ISendMessageCallback]", "[onError][errorCode][getMessage]" + errorCode.getMessage());
                    LogUtils.e("[ISendMessageCallback]", "[onError][errorCode][getValue]" + errorCode.getValue());
                }
            });

        }

    }

    //自己任务信息数据
    private void initMerchantMissionFromLocal() {
        //黑色的状态栏
        WindowUtils.darkThemeBar(this);
        // Extras are read before anything else so merchantID and missionType are set before any
        // request is built.
        getBundleData();
        //获取用户数据
        getSharedPreferencesData();
        //开启下拉刷新和上拉加载
        xRVRefresh.setPullRefreshEnable(true);
        // Load-more is enabled, but onLoadMore sends a request only while the next page number
        // stays within maxIndex.
        xRVRefresh.setPullLoadEnable(true);
    }

    //获取用户数据
    private void getSharedPreferencesData() {
        // An empty string is the default when no user id is stored.
        userID = (String) SPUtils.get(MerchantMissionActivity.this, "uid", "");
    }

    //获取商铺任务类型和任务数据
    private void getBundleData() {
        //获取任务数据
        Bundle bundle = getIntent().getExtras();
        // With no extras, merchantID stays null and missionType stays 0. With extras but no
        // missionType key, missionType becomes 2.
        if (bundle != null) {
            merchantID = bundle.getString("merchantID", null);

            if (TextUtils.isEmpty(merchantID)) {

            }

            missionType = bundle.getInt("missionType", 2);
        }
    }

    //初始化标题
    private void initTopBar() {
        //标题
        tvTitle.setText("我的任务");
        //发布
        tvRight.setText("发布");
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
                // A pull-down always restarts from page 1, so setDataListData replaces the list
                // instead of appending.
                currentIndex = 1;
                getMerchantMissionData();

            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The counter is advanced before the check. With maxIndex 3 and currentIndex 3, it
                // becomes 4, no request is sent, and it stays 4 until a refresh or resume resets
                // it to 1. Before any successful load maxIndex is 0, so load-more sends nothing.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getMerchantMissionData();
                } else {
                    // Closes the footer, since no request will call stopLoadMore in this branch.
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(MerchantMissionActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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

    /**
     * The right title button opens the publish screen and the left one behaves like the back key.
     */
    @OnClick({R.id.tv_right, R.id.ll_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //发布
            case R.id.tv_right:
                right();
                break;
            case R.id.ll_left:
                onBackPressed();
                break;
        }
    }

    //发布按钮处理
    private void right() {
        //跳发布任务界面
        Intent publishMissionIntent = new Intent(this, PublishMissionActivity.class);
        // Only the merchant id is passed, since a new task has no id yet.
        publishMissionIntent.putExtra("merchantID", merchantID);
        startActivity(publishMissionIntent);
    }
}
