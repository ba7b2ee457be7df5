/*
 * Shows a paged list of group chats for one type, fetched from the server by type, search keyword
 * and stored user id. The first request is sent once the type and user id are read. Pull-down
 * refresh and keyword events from EventBus both clear the list and go back to page 1. Pull-up
 * loading moves to the next page while it is within the page count from the last reply. The page
 * counter, the page count and the shared item list are kept in fields and changed by the request
 * callbacks, which step the page back when a request fails.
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
import com.dorrivik.jianzhi.bean.GroupItemBean;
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

public class GroupItemFragment extends BaseFragment {

    @BindView(R.id.lv_content)
    MyListView lvContent;
    Unbinder unbinder;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.tv_noData)
    TextView tvNoData;

    private int currentIndex;//当前页
    private final int LIST_PAGE_COUNT = 10;//每页10条数据
    private int maxIndex;//最大页数
    private ArrayList<GroupItemBean.DataListBean> dataList;
    private GroupItemBean.DataListAdapter dataListAdapter;
    private String userID;
    private String keyword;
    private int currentType;

    public GroupItemFragment() {
    }

    /**
     * The type goes into the arguments bundle, and getBundleData reads it from there.
     */
    public GroupItemFragment(int currentType) {
        Bundle arguments = new Bundle();
        arguments.putInt("currentType", currentType);
        setArguments(arguments);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_item, container, false);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated view fields to the inflated root and keeps the Unbinder so
        // onDestroyView can release them.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTopBar();
        initGroupItem();
        setListener();
    }

    private void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Empties the list before page 1 is requested, so a refresh never shows stale rows
                // next to new ones.
                clearList();
                //下拉刷新 网络请求第一页
                currentIndex = 1;
                getGroupItemData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            //上拉加载
            @Override
            public void onLoadMore(boolean isSilence) {
                // The counter is raised before the check. With maxIndex 3 and currentIndex 3 it
                // becomes 4, so no request is sent. It stays above maxIndex until a refresh resets
                // it. Before any reply sets maxIndex, it is 0, so every load-more ends here.
                currentIndex++;
                //每次上拉+1
                if (currentIndex <= maxIndex) {
                    //进行网络请求
                    getGroupItemData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(context, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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

    private void initGroupItem() {
        // Local setup must come first because the request uses the userID and currentType it
        // reads.
        initGroupItemFromLocal();
        initGroupItemFromServer();
    }

    private void initGroupItemFromServer() {
        clearList();
        currentIndex = 1;
        getGroupItemData();
    }

    private void getGroupItemData() {
//        cmd	请求命令 getGroupList(群聊列表)
//        title	搜索标题
//        type	类型
//        nowPage	当前页数
//        uid	用户ID
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getGroupList");
        params.put("uid", userID);
        params.put("title", keyword);
        // The zero-based type from the arguments is sent one higher, so type 0 is sent as "1".
        params.put("type", String.valueOf(currentType + 1));
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<GroupItemBean>(context) {

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Steps back the failed page so the next load-more asks for it again. For example,
                // if page 3 fails the counter goes to 2, and the next pull asks for 3. Page 1 is
                // never lowered.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                // After unbind the bound fields are null, so a reply that arrives after the view
                // is gone only touches the refresh view when it still exists.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, GroupItemBean groupItemBean) {
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (groupItemBean != null) {
                        setGroupItemData(groupItemBean);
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

    private void setGroupItemData(GroupItemBean groupItemBean) {
        String totalPage = groupItemBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            // A non-numeric page count would make parseInt throw. An empty one keeps the previous
            // maxIndex.
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(groupItemBean);
    }

    private void setDataListData(GroupItemBean groupItemBean) {
        ArrayList<GroupItemBean.DataListBean> tempDataList = groupItemBean.getDataList();
        // An empty page on any page number shows the no-data label and keeps the rows already
        // shown.
        if (tempDataList == null || tempDataList.isEmpty()) {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
            return;
        }
        if (dataList == null) {
            // The first reply's list becomes the backing list itself. Later replies append to it,
            // and a page-1 reply first clears it.
            dataList = tempDataList;
        } else {
            if (currentIndex == 1) {
                dataList.clear();
            }
            dataList.addAll(tempDataList);
        }
        if (dataListAdapter == null) {
            // The adapter is created once around dataList. Later changes to that same list only
            // need a notify.
            dataListAdapter = new GroupItemBean().new DataListAdapter(context, R.layout.item_group_item, dataList, new GroupItemBean.DataListCallback() {
                @Override
                public void onMore(int position) {
                }
            });
            lvContent.setAdapter(dataListAdapter);
        } else {
            dataListAdapter.notifyDataSetChanged();
        }

    }

    private void initGroupItemFromLocal() {
        WindowUtils.darkThemeBar(context);
        getBundleData();
        getSharedPreferencesData();
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
        // The check stops a second registration if setup runs again for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(context, "uid", "");
    }

    private void getBundleData() {
        currentType = getArguments().getInt("currentType");
    }

    private void initTopBar() {

    }


    @Override
    protected void reSetAdapter() {
        // Reattaches the existing adapter without sending a new request.
        if (dataListAdapter != null) {
            lvContent.setAdapter(dataListAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Subscribe
    public void onEvent(Bundle openVIPBundle) {
        int requestCode = openVIPBundle.getInt("requestCode", -1);
        // Only bundles whose requestCode is 1024 are handled. A bundle without the key reads as -1
        // and is ignored.
        if (requestCode == 1024) {
            keyword = openVIPBundle.getString("keyword");
            // An empty keyword is still stored and sent with later requests, but it does not start
            // a reload. No reload is sent while the fragment has no view.
            if (!TextUtils.isEmpty(keyword) && getView() != null) {
                clearList();
                currentIndex = 1;
                getGroupItemData();
            }
        }

    }

    /**
     * Clears the shared list in place so the adapter sees the change, and hides the no-data label
     * for the next result.
     */
    private void clearList() {
        if (dataList != null) {
            dataList.clear();
        }
        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }
        tvNoData.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Ends any refresh or load animation that is still running before the fragment goes away.
        if (xRVRefresh != null && (xRVRefresh.mPullRefreshing || xRVRefresh.mPullLoading)) {
            xRVRefresh.stopRefresh(false);
            xRVRefresh.stopLoadMore(true);
        }
        // Unregisters so EventBus no longer delivers keyword events to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
