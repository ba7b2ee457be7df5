/*
 * Shows a paged list for another user, either that user's missions or the comments on them, chosen
 * by the currentType argument. initData reads the arguments and preferences, then asks the server
 * for page 1. Pull-to-refresh clears the rows and restarts at page 1, and load-more moves one page
 * forward until the last totalPage the server reported. Both request methods post a command with
 * uid and nowPage to the same endpoint. A successful response updates that type's maximum page and
 * merges its items into a list backing a lazily created adapter, while a failed one steps the page
 * counter back.
 */
package com.dorrivik.jianzhi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andview.refreshview.XRefreshView;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseFragment;
import com.dorrivik.jianzhi.bean.ChatUserCommentBean;
import com.dorrivik.jianzhi.bean.ChatUserMissionBean;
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

public class ChatUserInforFragment extends BaseFragment {

    // 0: the user's missions, 1: comments on the user
    private int currentType;
    /**
     * othersID comes from the arguments and is the uid sent with every request; userID is filled
     * from preferences in getSharedPreferencesData.
     */
    private String othersID,userID;

    /**
     * These lists and adapters stay null until the first non-empty page arrives; the adapter is
     * built over the same list object, so later clear or addAll plus notifyDataSetChanged updates
     * the visible rows.
     */
    private ArrayList<ChatUserMissionBean.DataListBean> missionDataList;
    private ChatUserMissionBean.DataListAdapter missionDataListAdapter;
    private ArrayList<ChatUserCommentBean.DataListBean> commentDataList;
    private ChatUserCommentBean.DataListAdapter commentDataListAdapter;

    /**
     * Page counters are 1-based. The maximums stay 0 until a response carries totalPage, so a
     * load-more before then moves the counter from 1 to 2, finds 2 > 0 and reports the end.
     */
    private int currentMissionIndex,currentCommentIndex,maxMissionIndex,maxCommentIndex;
    private final int LIST_PAGE_MISSION_COUNT = 10,LIST_PAGE_COMMENT_COUNT = 10;

    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    Unbinder unbinder;

    public ChatUserInforFragment() {
    }

    /**
     * The values go into a Bundle rather than fields, so a fragment re-created later with the
     * no-argument constructor still finds them in getBundleData.
     */
    public ChatUserInforFragment(int currentType, String othersID) {
        Bundle arguments = new Bundle();
        arguments.putInt("currentType", currentType);
        arguments.putString("othersID", othersID);
        setArguments(arguments);
    }

    /**
     * Null checks are needed because lists and adapters exist only after a non-empty response.
     * tvNoData must already be bound, since it is dereferenced without a check.
     */
    private void clearList() {

        if (missionDataList != null) {
            missionDataList.clear();
        }

        if (missionDataListAdapter != null) {
            missionDataListAdapter.notifyDataSetChanged();
        }

        if (commentDataList != null) {
            commentDataList.clear();
        }

        if (commentDataListAdapter != null) {
            commentDataListAdapter.notifyDataSetChanged();
        }

        tvNoData.setVisibility(View.GONE);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_item, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The Unbinder is kept so onDestroyView can release these view bindings.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        initTopBar();
        initChatUserInfor();
        setListener();
    }

    private void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

                // Clearing here removes stale rows even when the new page 1 comes back empty,
                // because setDataListData only clears on page 1 when items arrive.
                clearList();
                switch (currentType) {

                    case 0:
                        currentMissionIndex = 1;
                        getChatUserMissionData();
                        break;

                    case 1:
                        currentCommentIndex = 1;
                        getChatUserCommentData();
                        break;
                }
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                switch (currentType) {

                    case 0:
                        // The counter is raised before the check. Example: with maxMissionIndex 3
                        // and the counter at 3, it becomes 4, 4 > 3, so loading stops with a
                        // last-data toast and no request is sent.
                        currentMissionIndex++;

                        if (currentMissionIndex <= maxMissionIndex) {
                            getChatUserMissionData();
                        } else {
                            xRVRefresh.stopLoadMore(true);
                            Toast.makeText(context, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
                        }

                        break;

                    case 1:
                        currentCommentIndex++;

                        if (currentCommentIndex <= maxCommentIndex) {
                            getChatUserCommentData();
                        } else {
                            xRVRefresh.stopLoadMore(true);
                            Toast.makeText(context, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
                        }

                        break;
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

    /**
     * Local state comes first because the server request uses currentType and othersID, which are
     * read from the arguments there.
     */
    private void initChatUserInfor() {

        initChatUserInforFromLocal();
        initChatUserInforFromServer();
    }

    private void initChatUserInforFromServer() {

        clearList();

        switch (currentType) {

            case 0:
                currentMissionIndex = 1;
                getChatUserMissionData();
                break;

            case 1:
                currentCommentIndex = 1;
                getChatUserCommentData();
                break;
        }
    }

    /**
     * Requests the page currently held in currentCommentIndex, sent as a string; the caller sets
     * or advances the counter before calling.
     */
    private void getChatUserCommentData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getCommentByUid");
        params.put("uid", othersID);
        params.put("nowPage", String.valueOf(currentCommentIndex));

        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<ChatUserCommentBean>(context) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Stepping back lets the next load-more ask for the same page again. Example: page
                // 3 fails, the counter drops to 2, and the next load-more requests 3. Page 1 is
                // never lowered, so the counter never reaches 0.
                if (currentCommentIndex > 1) {
                    currentCommentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, ChatUserCommentBean chatUserCommentData) {

                // The callback can arrive after onDestroyView has unbound the views and set this
                // field to null; data is applied only while the view is still bound.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);

                    if (null != chatUserCommentData) {
                        setChatUserCommentData(chatUserCommentData);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (currentCommentIndex > 1) {
                    currentCommentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }
        });
    }

    private void setChatUserCommentData(ChatUserCommentBean chatUserCommentData) {

        // totalPage arrives as a string. An empty value keeps the previous maximum, and a
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        String temp_page = chatUserCommentData.getTotalPage();
        if (!TextUtils.isEmpty(temp_page)) {
            maxCommentIndex = Integer.parseInt(temp_page);
        }

        setDataListData(chatUserCommentData);
    }

    /**
     * The first non-empty page adopts the response's list object as the backing list. Page 1
     * replaces the rows, and any later page appends to them. An empty or null page leaves the
     * current rows, shows a toast and reveals the no-data label.
     */
    private void setDataListData(ChatUserCommentBean chatUserCommentData) {

        ArrayList<ChatUserCommentBean.DataListBean> tempDataList = chatUserCommentData.getDataList();

        if (tempDataList != null && !tempDataList.isEmpty()) {

            if (commentDataList == null) {
                commentDataList = tempDataList;
            } else {

                if (currentCommentIndex == 1) {
                    commentDataList.clear();
                }

                commentDataList.addAll(tempDataList);
            }

            if (commentDataListAdapter == null) {

                // DataListAdapter is an inner class of the bean, so a throwaway bean instance is
                // needed to construct it. The onMore callback does nothing.
                commentDataListAdapter = new ChatUserCommentBean().new DataListAdapter(context, R.layout.item_judge, commentDataList, new ChatUserCommentBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {

                    }
                });

                // The adapter is attached once; later pages only notify it, so the list keeps its
                // scroll position.
                lvContent.setAdapter(commentDataListAdapter);
            } else {

                commentDataListAdapter.notifyDataSetChanged();
            }

        } else {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors getChatUserCommentData with the getMemberTasksByUid command and its own page
     * counter, so switching types never mixes the counters.
     */
    private void getChatUserMissionData() {

        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getMemberTasksByUid");
        params.put("uid", othersID);
        params.put("nowPage", String.valueOf(currentMissionIndex));

        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<ChatUserMissionBean>(context) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                if (currentMissionIndex > 1) {
                    currentMissionIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, ChatUserMissionBean chatUserMissionData) {

                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);

                    if (null != chatUserMissionData) {
                        setChatUserMissionData(chatUserMissionData);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (currentMissionIndex > 1) {
                    currentMissionIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }
        });
    }

    /**
     * Same totalPage handling as setChatUserCommentData, applied to maxMissionIndex.
     */
    private void setChatUserMissionData(ChatUserMissionBean chatUserMissionData) {

        String temp_page = chatUserMissionData.getTotalPage();
        if (!TextUtils.isEmpty(temp_page)) {
            maxMissionIndex = Integer.parseInt(temp_page);
        }

        setDataListData(chatUserMissionData);
    }

    private void setDataListData(ChatUserMissionBean chatUserMissionData) {

        ArrayList<ChatUserMissionBean.DataListBean> tempDataList = chatUserMissionData.getDataList();

        if (tempDataList != null && !tempDataList.isEmpty()) {

            if (missionDataList == null) {
                missionDataList = tempDataList;
            } else {

                if (currentMissionIndex == 1) {
                    missionDataList.clear();
                }

                missionDataList.addAll(tempDataList);
            }

            if (missionDataListAdapter == null) {

                // Mission rows use the item_merchant_history layout; both the onMore and onDone
                // callbacks do nothing.
                missionDataListAdapter = new ChatUserMissionBean().new DataListAdapter(context, R.layout.item_merchant_history, missionDataList, new ChatUserMissionBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {

                    }

                    @Override
                    public void onDone(int position) {

                    }
                });

                lvContent.setAdapter(missionDataListAdapter);
            } else {

                missionDataListAdapter.notifyDataSetChanged();
            }

        } else {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void initChatUserInforFromLocal() {

        WindowUtils.darkThemeBar(context);
        getBundleData();
        getSharedPreferencesData();

        // Both pull-to-refresh and load-more are enabled here, which routes gestures to the
        // listener installed in setListener.
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(context,"uid","");
    }

    private void getBundleData() {
        // Requires arguments set through the two-argument constructor; with the no-argument
        // constructor alone, getArguments() returns null and this line throws.
        currentType = getArguments().getInt("currentType");
        othersID = getArguments().getString("othersID");
    }

    private void initTopBar() {

    }

    @Override
    protected void reSetAdapter() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, which is why the network callbacks check
        // xRVRefresh for null before touching it.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {

        if (xRVRefresh != null) {
            // Reads the XRefreshView's public state flags directly so that a refresh or load still
            // in progress is stopped before the fragment is destroyed.
            if (xRVRefresh.mPullRefreshing || xRVRefresh.mPullLoading) {
                xRVRefresh.stopRefresh(false);
                xRVRefresh.stopLoadMore(true);
            }
        }

        super.onDestroy();
    }
}
