/*
 * Shows the current user's friends as a paged, pull-to-refresh list where rows can be ticked, then
 * creates a group chat from the ticked friends. getData reads the user id from shared preferences
 * and then requests page 1. The refresh listener either resets to page 1 or advances currentIndex,
 * and every response is merged into dataList through setDataListData. Each change to a selection
 * re-checks whether the done button may be enabled. Submitting posts the chosen ids, sends a
 * greeting into the new group through RongIM and closes the screen.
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
import com.dorrivik.jianzhi.bean.ChatItemBean;
import com.dorrivik.jianzhi.bean.CreateGroupChatBean;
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

public class CreateGroupChatActivity extends BaseActivity {


    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.lv_content)
    MyListView lvContent;


    /**
     * Rows merged from every page loaded so far; the adapter is built on this same list object, so
     * it must be cleared and refilled in place rather than replaced.
     */
    private ArrayList<ChatItemBean.DataListBean> dataList;
    private ChatItemBean.DataListAdapter_v2 dataListAdapter;
    private String userID;
    private final int LIST_PAGE_COUNT = 10;
    /**
     * Total page count from the last response that carried totalPage; stays 0 until then, so
     * load-more stops at once before any page has arrived.
     */
    private int maxIndex;
    /**
     * One-based page number of the request in flight or last requested; the refresh, load-more and
     * callback code all read and adjust it.
     */
    private int currentIndex;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_noData)
    TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_chat);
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
        // Local setup must run first because it loads userID, which the server request sends as
        // uid.
        initCreateGroupChat();
    }

    private void initCreateGroupChat() {
        initCreateGroupChatFromLocal();
        initCreateGroupChatFromServer();

    }

    private void initCreateGroupChatFromServer() {
        // Starting at page 1 tells setDataListData to replace the list rather than append to it.
        currentIndex = 1;
        getFriendData();
    }

    private void getFriendData() {

        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getFriendAttentionList");
        params.put("uid", userID);
        // The name filter is sent as null.
        params.put("name", null);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params,
                new SpotsCallBack<ChatItemBean>(this) {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        super.onFailure(request, e);
                        // Steps back from a failed later page so the next load-more asks for the
                        // same page again; page 1 is never decremented below 1.
                        if (currentIndex > 1) {
                            currentIndex--;
                        }
                        if (xRVRefresh != null) {
                            xRVRefresh.stopRefresh(false);
                            xRVRefresh.stopLoadMore(true);
                        }
                    }

                    @Override
                    public void onSuccess(Response response, ChatItemBean chatItemBean) {
                        // Results are applied only while the refresh view is still bound, so a
                        // response arriving after the view is gone is dropped.
                        if (xRVRefresh != null) {
                            xRVRefresh.stopRefresh(true);
                            xRVRefresh.stopLoadMore(true);
                            if (chatItemBean != null) {
                                setFriendData(chatItemBean);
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

    private void setFriendData(ChatItemBean chatItemBean) {
        String totalPage = chatItemBean.getTotalPage();
        // An empty totalPage keeps the previous maxIndex rather than resetting it.
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(chatItemBean);
    }


    private void setDataListData(ChatItemBean chatItemBean) {
        ArrayList<ChatItemBean.DataListBean> tempDataList = chatItemBean.getDataList();
        // An empty page clears the list only when it is page 1. An empty later page leaves the
        // rows already loaded but still shows the toast and the no-data label.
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
        if (dataList == null) {
            // On the first load the bean's own list becomes dataList, so later pages are appended
            // to that same object.
            dataList = tempDataList;
        } else {
            if (currentIndex == 1) {
                dataList.clear();
            }
            dataList.addAll(tempDataList);
        }
        if (dataListAdapter == null) {
            // The adapter is created once; later loads only notify it, since it already holds the
            // dataList reference.
            dataListAdapter = new ChatItemBean().new DataListAdapter_v2(this, R.layout.item_create_group_chat_v2, dataList, new ChatItemBean.DataListCallback_v2() {
                @Override
                public void onMore(int position) {
                    if (dataList != null) {
                        // Toggles the tapped row's selected flag, so a second tap deselects it.
                        dataList.get(position).setSelected(!dataList.get(position).isSelected());
                    }
                    if (dataListAdapter != null) {
                        dataListAdapter.notifyDataSetChanged();
                    }
                    // Re-evaluated after every toggle so the done button tracks whether at least
                    // one friend is ticked.
                    enableHandIn();
                }
            });
            lvContent.setAdapter(dataListAdapter);
        } else {
            dataListAdapter.notifyDataSetChanged();
        }
        // Rows from a fresh page may include selected items, so the button state is recomputed
        // after each merge.
        enableHandIn();
    }
    /**
     * Enables the done button when any row is selected and disables it otherwise; with no list
     * loaded yet the button is left as it is.
     */
    private void enableHandIn() {
        if (dataList != null) {
            boolean isRight = false;
            for (ChatItemBean.DataListBean dataListBean : dataList) {
                if (dataListBean.isSelected()) {
                    isRight = true;
                    break;
                }
            }
            tvRight.setEnabled(isRight);
        }
    }
    private void initCreateGroupChatFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
        // The done button starts disabled until a row is selected.
        tvRight.setEnabled(false);

    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
    }

    private void initTopBar() {
        tvTitle.setText("选择好友");
        tvRight.setText("完成");
        tvRight.setEnabled(false);
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Hides the no-data label that an earlier empty response may have shown.
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;
                getFriendData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Pre-increments before comparing. With maxIndex 3 and currentIndex 3, the page
                // becomes 4, which fails the check and only shows the last-page toast;
                // currentIndex is left at 4 until the next refresh resets it.
                if (++currentIndex <= maxIndex) {
                    getFriendData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(CreateGroupChatActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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
     * The back area finishes the screen, and the done button submits the selected friends.
     */
    @OnClick({R.id.ll_left, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                right();
                break;
        }
    }

    private void right() {
        // Disabled right away so repeated taps cannot send the request twice; only failure paths
        // enable it again.
        tvRight.setEnabled(false);
        // Stays null unless at least one row is selected, and it is sent that way.
        ArrayList<String> userIds = null;

        if (dataList != null) {
            for (ChatItemBean.DataListBean dataListBean : dataList) {
                if (dataListBean.isSelected()) {
                    if (userIds == null) {
                        userIds = new ArrayList<>();
                    }
                    userIds.add(dataListBean.getId());
                }
            }
        }
        Map<String, Object> params = new HashMap<>();

        // uid: group owner ID; userIds: group member IDs
        params.put("cmd", "createGroup");
        params.put("uid", userID);
        params.put("userIds", userIds);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params,
                new SpotsCallBack<CreateGroupChatBean>(this) {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        super.onFailure(request, e);
                        // Enabled again so the user can retry after a network failure.
                        tvRight.setEnabled(true);

                    }

                    @Override
                    public void onSuccess(Response response, CreateGroupChatBean createGroupChatBean) {

                        // A successful response with no body leaves the button disabled and the
                        // screen open.
                        if (createGroupChatBean != null) {
                            setCreateGroupChatData(createGroupChatBean);
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                        tvRight.setEnabled(true);
                    }
                });
    }

    private void setCreateGroupChatData(CreateGroupChatBean createGroupChatData) {
        Toast.makeText(CreateGroupChatActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

        // Send a greeting message into the newly created group
        Message message = Message.obtain(createGroupChatData.getId(), Conversation.ConversationType.GROUP, new TextMessage("好友群聊已开启，快来聊天吧！"));
        // The second argument, the push content, is taken from the current title text. The send
        // callbacks only log progress and results; they do not affect the screen.
        RongIM.getInstance().sendMessage(message, tvTitle.getText().toString().trim(), "好友群聊", new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int i) {
                LogUtils.e("[ISendMessageCallback]", "[onProgress][progress]" + i);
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
        // Closes the screen right after queuing the send, without waiting for the send callbacks.
        onBackPressed();
    }

}
