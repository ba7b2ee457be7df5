/*
 * Shows the signed-in user's message list, one server page at a time. The list is filled by
 * pull-to-refresh and pull-to-load-more. getMessageData posts the current page number, and
 * setMessageData/setDataListData merge the reply into one list that the adapter shows.
 * currentIndex and maxIndex are shared between the request callbacks and the refresh listener and
 * decide which page comes next. Tapping a row stores its position, sends a read request, marks the
 * row read and then opens MessageDetailActivity with that row.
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
import com.dorrivik.jianzhi.bean.MessageBean;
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
 * Function:消息
 */
public class MessageActivity extends BaseActivity {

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
     * Total page count from the last reply that carried one; it stays 0 until such a reply
     * arrives, and onLoadMore compares the next page number against it.
     */
    private int maxIndex;//最大页数
    /**
     * 1-based page of the latest request: refresh resets it to 1, load-more raises it before
     * requesting, and a failed request lowers it again.
     */
    private int currentIndex;//当前页
    private ArrayList<MessageBean.DataListBean> dataList;
    private MessageBean.DataListAdapter dataListAdapter;
    /**
     * Position of the tapped row, kept in a field because readMessage and setReadMessageData both
     * read it after the asynchronous call returns.
     */
    private int currentReadIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Binding must come before initView so the @BindView fields are set for any setup code
        // that initView reaches.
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
        initMessage();
    }

    private void initMessage() {
        // The local step runs first because it loads userID from SharedPreferences, which the
        // server request sends as uid.
        initMessageFromLocal();
        initMessageFromServer();
    }

    private void initMessageFromServer() {
        currentIndex = 1;
        getMessageData();
    }

    private void getMessageData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getMsgList");
        params.put("uid", userID);
        params.put("nowPage", String.valueOf(currentIndex));
        // One request serves both refresh and load-more; which page it fetches depends only on
        // currentIndex at call time.
        OkHttpHelper.getInstance().post_json(MessageActivity.this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MessageBean>(MessageActivity.this) {
            @Override
            public void onSuccess(Response response, MessageBean messageData) {
                if (xRVRefresh != null) {
                    // Both the refresh header and the load-more footer are stopped, since this
                    // callback cannot tell which gesture started the request.
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (messageData != null) {
                        setMessageData(messageData);
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Rolls back the page that failed, e.g. page 3 fails and currentIndex goes back to
                // 2, so the next load-more asks for page 3 again; page 1 is never lowered to 0.
                if (currentIndex > 1) {
                    currentIndex--;
                }

                if (xRVRefresh != null) {
                    // false reports the refresh as unsuccessful to XRefreshView.
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Error replies get the same page rollback and spinner stop as transport failures.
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

    private void setMessageData(MessageBean messageBean) {
        String totalPage = messageBean.getTotalPage();
        // An empty totalPage keeps the previous maxIndex instead of resetting it.
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }

        setDataListData(messageBean);
    }

    private void setDataListData(MessageBean messageBean) {
        ArrayList<MessageBean.DataListBean> tempDataList = messageBean.getDataList();
        if (tempDataList == null || tempDataList.isEmpty()) {
            // An empty page clears the shown rows only when it is page 1; for a later page the
            // rows already loaded stay. The toast and the no-data label appear either way.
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
                // The first non-empty reply adopts the returned list object. After that the list
                // is only cleared and appended in place, so the object given to the adapter stays
                // the same.
                dataList = tempDataList;
            } else {
                // Page 1 replaces the rows and later pages append, e.g. 10 rows plus a 10-row page
                // 2 gives 20.
                if (currentIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(tempDataList);
            }

            if (dataListAdapter == null) {
                // The adapter is built only once, with a row callback whose onMore records the
                // tapped position and then requests the read.
                dataListAdapter = new MessageBean().new DataListAdapter(this, R.layout.item_message, dataList, new MessageBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {
                        currentReadIndex = position;
                        readMessage();
                    }

                    @Override
                    public void onDelete(int position) {

                    }
                });
                lvContent.setAdapter(dataListAdapter);
            } else {
                dataListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void readMessage() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "readMsg");
        // Sends the server id of the tapped row.
        params.put("id", dataList.get(currentReadIndex).getId());
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setReadMessageData(baseBean);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

        });
    }

    private void setReadMessageData(BaseBean baseBean) {
        if (dataList != null) {
            // Sets the row's state to "1" locally and redraws it, so the change shows without
            // reloading the list.
            dataList.get(currentReadIndex).setState("1");
        }
        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }

        Intent messageDetailIntent = new Intent(this,MessageDetailActivity.class);
        // MessageDetailActivity reads this extra with getSerializable under the same "messageBean"
        // key, so the two keys must match.
        messageDetailIntent.putExtra("messageBean",dataList.get(currentReadIndex));
        startActivity(messageDetailIntent);
    }

    private void initMessageFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();

        //刷新
        xRVRefresh.setPullRefreshEnable(true);
        // Turns on both gestures; their handlers are attached in setListener.
        xRVRefresh.setPullLoadEnable(true);
    }

    private void getSharedPreferencesData() {
        // Gives an empty string when no uid has been stored.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {

    }

    private void initTopBar() {
        tvTitle.setText("我的消息");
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
                getMessageData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {

                // Advances first, then checks the limit, e.g. with maxIndex 3, going from 2 to 3
                // fetches page 3, and going from 3 to 4 stops without a request.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getMessageData();
                } else {
                    // The footer is stopped here because no request will arrive to stop it.
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(MessageActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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
