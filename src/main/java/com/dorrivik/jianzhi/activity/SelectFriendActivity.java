/*
 * Shows the current user's friends as a paged, pull-to-refresh list in which each row can be
 * toggled. It then returns the IDs of the chosen friends to whoever listens on EventBus. getData
 * reads the user ID and the selection type before the first page is requested. Each server reply
 * either replaces or extends one shared dataList, which the single adapter also holds. Tapping the
 * right-hand button joins the selected IDs, posts them with the selection type, and closes the
 * screen.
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

/**
 * 选择好友
 */
public class SelectFriendActivity extends BaseActivity {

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
     * Read from shared preferences under "uid"; it is "" when the key is absent, and it is sent as
     * the request's uid.
     */
    private String userID;
    /**
     * Echoed back unchanged in the result bundle; it is -1 when extras exist without "selectType",
     * and 0 when there are no extras at all.
     */
    private int currentType;
    private ArrayList<ChatItemBean.DataListBean> dataList;
    private ChatItemBean.DataListAdapter_v2 dataListAdapter;

    private final int LIST_PAGE_COUNT = 10;
    /**
     * Page count reported by the server; it stays 0 until a reply carries a non-empty totalPage,
     * so load-more stops at once until then.
     */
    private int maxIndex;
    /**
     * 1-based page of the next or last request: set to 1 on refresh, incremented on load-more, and
     * stepped back on failure.
     */
    private int currentIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_friend);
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
        // Comes after initTopBar because the local step reads userID, which the server request
        // needs.
        initCreateGroupChat();
    }

    private void initCreateGroupChat() {
        initCreateGroupChatFromLocal();
        initCreateGroupChatFromServer();
    }

    private void initCreateGroupChatFromServer() {
        currentIndex = 1;
        getFriendData();
    }

    private void getFriendData() {
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "getFriendAttentionList");
        map.put("uid", userID);
        map.put("name", null);
        // The page number is sent as a string, e.g. currentIndex 3 becomes "3".
        map.put("nowPage", String.valueOf(currentIndex));

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", map, new SpotsCallBack<ChatItemBean>(this) {


            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Undoes the increment from onLoadMore so a failed page is asked for again next
                // time, and never goes below 1.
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
        String maxCount;
        maxCount = chatItemBean.getTotalPage();
        if (!TextUtils.isEmpty(maxCount)) {
            // For example, totalPage "4" lets onLoadMore fetch pages 2 to 4; a fifth attempt only
            // shows the last-data toast.
            maxIndex = Integer.parseInt(maxCount);
        }
        setDataListData(chatItemBean);
    }

    private void setDataListData(ChatItemBean chatItemBean) {
        ArrayList<ChatItemBean.DataListBean> tempDataList;
        tempDataList = chatItemBean.getDataList();
        if (tempDataList != null && !tempDataList.isEmpty()) {
            // The first non-empty reply becomes the list itself, and the adapter is built on that
            // same object. Later pages must therefore clear or append in place rather than replace
            // the reference, or the adapter would keep showing stale rows.
            if (dataList == null) {
                dataList = tempDataList;
            } else {
                // Page 1 comes from a refresh, so it replaces the rows; any later page is
                // appended.
                if (currentIndex == 1) {
                    dataList.clear();
                    dataList.addAll(tempDataList);
                } else {
                    dataList.addAll(tempDataList);
                }
            }

            if (dataListAdapter == null) {
                ChatItemBean itemBean;
                // DataListAdapter_v2 is an inner class of ChatItemBean, so a throwaway outer
                // instance is needed to construct it.
                itemBean = new ChatItemBean();
                dataListAdapter = itemBean.new DataListAdapter_v2(this, R.layout.item_create_group_chat_v2, dataList, new ChatItemBean.DataListCallback_v2() {
                    @Override
                    public void onMore(int position) {
                        // Toggles the tapped row, redraws the list, then re-checks whether the
                        // finish button may be enabled.
                        if (dataList != null) {
                            dataList.get(position).setSelected(!dataList.get(position).isSelected());
                        }
                        if (dataListAdapter != null) {
                            dataListAdapter.notifyDataSetChanged();
                        }
                        enableHandIn();
                    }
                });
                lvContent.setAdapter(dataListAdapter);
            } else {
                dataListAdapter.notifyDataSetChanged();
            }

        } else {
            // An empty page 1 clears the old rows; an empty later page leaves what was already
            // loaded.
            if (currentIndex == 1 && dataList != null) {
                dataList.clear();
                if (dataListAdapter != null) {
                    dataListAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void enableHandIn() {
        // The button is enabled only if at least one row is selected. With no list loaded, the
        // button keeps its current state.
        boolean enabled = false;
        if (dataList != null) {
            for (ChatItemBean.DataListBean dataListBean : dataList) {
                if (dataListBean.isSelected()) {
                    enabled = true;
                    break;
                }
            }

            tvRight.setEnabled(enabled);
        }
    }

    private void initCreateGroupChatFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();

        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
        // Disabled here as well as in initTopBar, so nothing can be submitted before a row is
        // selected.
        tvRight.setEnabled(false);
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(SelectFriendActivity.this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle;
        bundle = getIntent().getExtras();
        if (bundle != null) {
            currentType = bundle.getInt("selectType", -1);
        }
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
                tvNoData.setVisibility(View.GONE);
                // A pull-down always restarts at page 1, so setDataListData replaces the rows.
                currentIndex = 1;
                getFriendData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The increment happens before the range check. For example, with maxIndex 2 and
                // page 2 already shown, currentIndex becomes 3 and no request is sent.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getFriendData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(SelectFriendActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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
        // Disabled first so a second tap cannot post the result twice before finish takes effect.
        tvRight.setEnabled(false);
        Bundle bundle;
        String friend;
        friend = null;

        if (dataList != null) {
            for (ChatItemBean.DataListBean dataListBean : dataList) {
                if (dataListBean.isSelected()) {
                    // Builds a comma-separated ID list: selected IDs "7" and "12" give "7,12". If
                    // nothing is selected, friend stays null.
                    if (TextUtils.isEmpty(friend)) {
                        friend = dataListBean.getId();
                    } else {
                        friend = friend + "," + dataListBean.getId();
                    }
                }
            }
        }

        bundle = new Bundle();
        bundle.putInt("requestCode", 1031);
        bundle.putInt("selectType", currentType);
        bundle.putString("friend", friend);
        // The bundle carries requestCode 1031 so that subscribers can tell this result from other
        // Bundle events.
        EventBus.getDefault().post(bundle);
        finish();
    }


}
