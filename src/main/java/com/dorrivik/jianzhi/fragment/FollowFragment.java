/*
 * Shows a paged list of the people or merchants the stored user follows, picked by the "type"
 * argument (0 people, 1 merchants), and lets the user unfollow entries. On setup the type and user
 * id are read and page 1 is requested. The pull-to-refresh listener then either restarts at page 1
 * or asks for the next page. Each response is parsed into a bean whose items are merged into one
 * backing list that feeds a single adapter. The page counter, the page total and the pending
 * unfollow position are fields shared by the listener, the network callbacks and the popup
 * handlers. Unfollowing asks for confirmation in a popup, posts a request, and removes the row
 * only after the server answers.
 */
package com.dorrivik.jianzhi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andview.refreshview.XRefreshView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.activity.MerchantDetailActivity;
import com.dorrivik.jianzhi.activity.OthersPostActivity;
import com.dorrivik.jianzhi.base.BaseFragment;
import com.dorrivik.jianzhi.bean.FollowMerchantBean;
import com.dorrivik.jianzhi.bean.FollowUserBean;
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

public class FollowFragment extends BaseFragment {

    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    /**
     * Page last requested, counted from 1. It is set to 1 before every fresh load, raised by
     * load-more, and lowered again when a load-more request fails.
     */
    private int currentIndex;
    private final int LIST_PAGE_COUNT = 10;
    /**
     * Total pages from the last response that carried one. It stays 0 until then, so a load-more
     * before any total arrives stops at once: currentIndex goes from 1 to 2, and 2 <= 0 is false.
     */
    private int maxIndex;

    /**
     * Backing list for the people adapter. On the first non-empty response it becomes the
     * response's own list object. After that it is cleared and refilled in place, so the adapter
     * keeps reading the same instance.
     */
    private ArrayList<FollowUserBean.DataListBean> userDataList;
    private FollowUserBean.DataListAdapter userDataListAdapter;
    /**
     * Backing list for the merchant adapter, kept by the same rules as userDataList.
     */
    private ArrayList<FollowMerchantBean.DataListBean> merchantDataList;
    private FollowMerchantBean.DataListAdapter merchantDataListAdapter;
    private String userID;
    /**
     * Values other than 0 and 1 match no case in any switch below, so no list request or unfollow
     * request is sent for them.
     */
    private int type;//0个人，1商家
    /**
     * Row position chosen in the confirmation popup. The unfollow request reads it, and so does
     * the removal after success, so that removal assumes the list order has not changed in
     * between.
     */
    private int currentUnFollowIndex;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    /**
     * ButterKnife binding handle, released in onDestroyView.
     */
    Unbinder unbinder;


    /**
     * The framework recreates fragments through a public no-argument constructor and restores the
     * arguments Bundle written by the other constructor, so the type survives recreation.
     */
    public FollowFragment() {
    }

    /**
     * The type goes into the arguments rather than a field so it is kept across recreation;
     * getBundleData reads it back.
     */
    public FollowFragment(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        setArguments(arguments);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens after super returns the inflated view, so the @BindView fields are set
        // before any later code touches them.
        unbinder = ButterKnife.bind(this, view);
        return view;

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTopBar();
        // initFollow reads the type and user id before asking for page 1, since both go into the
        // request and the type picks which request is sent.
        initFollow();
        setListener();
    }

    private void setListener() {
        // This listener drives paging: pulling down restarts at page 1, pulling up asks for the
        // next page.
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Clearing first removes the old rows from the screen at once, before the new
                // first page arrives.
                clearList();
                currentIndex = 1;
                switch (type) {
                    case 0:
                        getFollowUserData();
                        break;
                    case 1:
                        getFollowMerchantData();
                        break;
                }
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Example: with maxIndex 3 and pages 1 to 3 loaded, currentIndex becomes 4, the
                // check fails, and loading stops with the last-item toast. The counter stays at 4,
                // so later pulls also stop here until a refresh resets it to 1.
                ++currentIndex;
                if (currentIndex <= maxIndex) {
                    switch (type) {
                        case 0:
                            getFollowUserData();
                            break;
                        case 1:
                            getFollowMerchantData();
                            break;
                    }
                } else {
                    // The footer animation has to be ended here even though no request was sent.
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(context, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRelease(float direction) {

            }
        });
    }

    /**
     * Empties both lists and refreshes both adapters whatever the type. The null checks cover the
     * time before the first response creates them.
     */
    private void clearList() {
        if (userDataList != null) {
            userDataList.clear();
        }

        if (userDataListAdapter != null) {
            userDataListAdapter.notifyDataSetChanged();
        }

        if (merchantDataList != null) {
            merchantDataList.clear();
        }

        if (merchantDataListAdapter != null) {
            merchantDataListAdapter.notifyDataSetChanged();
        }
        // The empty label stays hidden until a response shows an empty page.
        tvNoData.setVisibility(View.GONE);
    }

    private void initFollow() {
        initFollowFromLocal();
        initFollowFromServer();
    }

    /**
     * Same reset as a pull-down refresh, used for the first load.
     */
    private void initFollowFromServer() {
        clearList();
        currentIndex = 1;
        switch (type) {
            case 0:
                getFollowUserData();
                break;
            case 1:
                getFollowMerchantData();
                break;
        }
    }

    /**
     * Posts a JSON request for one page of followed people, with the page number sent as a string.
     * Each callback stops the refresh view's animations before any list work.
     */
    private void getFollowUserData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getMyAttentionList");
        params.put("uid", userID);
        params.put("name", null);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<FollowUserBean>(context) {
            @Override
            public void onSuccess(Response response, FollowUserBean followUserBean) {
                // ButterKnife's unbind sets bound views to null, so this check skips all UI work
                // when the response arrives after the view is gone.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (followUserBean != null) {
                        setFollowUserData(followUserBean);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Rolls back the page that load-more advanced, so the next pull retries the same
                // page. For example, a failed request for page 3 leaves currentIndex at 2. Page 1
                // is never lowered.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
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
     * The page total arrives as a string. An empty or null value leaves maxIndex from the previous
     * response, and Integer.parseInt throws NumberFormatException on text that is not a plain
     * integer.
     */
    private void setFollowUserData(FollowUserBean followUserBean) {
        //总页数
        String totalPageStr = followUserBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPageStr)) {
            maxIndex = Integer.parseInt(totalPageStr);
        }
        setDataListData(followUserBean);
    }

    /**
     * Merges one page of people into userDataList and creates the adapter the first time data
     * arrives.
     */
    private void setDataListData(FollowUserBean followUserBean) {
        ArrayList<FollowUserBean.DataListBean> dataList = followUserBean.getDataList();
        // A missing or empty page shows the no-data toast and label. This happens on any page, not
        // only the first, and rows already shown stay.
        if (dataList != null && !dataList.isEmpty()) {
            if (userDataList == null) {
                userDataList = dataList;
            } else {
                // On page 1 the old rows are replaced, and on later pages the new rows are
                // appended. Example: page 1 with 10 rows, then page 2 with 4 rows, gives 14 rows.
                if (currentIndex == 1) {
                    userDataList.clear();
                }
                userDataList.addAll(dataList);
            }
            // The adapter is built once over userDataList. After that only notifyDataSetChanged is
            // needed, because the same list object is changed in place.
            if (userDataListAdapter == null) {
                // A FollowUserBean instance is created only to act as the outer instance for the
                // inner DataListAdapter.
                userDataListAdapter = new FollowUserBean().new DataListAdapter(context, R.layout.item_follow, userDataList, new FollowUserBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {
                        // Opens the person's posts screen, passing their id under "uid".
                        Intent intent = new Intent(context, OthersPostActivity.class);
                        intent.putExtra("uid", userDataList.get(position).getId());
                        startActivity(intent);
                    }

                    @Override
                    public void onFollow(int position) {
                        // Hides the soft keyboard through the focused view's window token before
                        // the popup opens. The cast requires the context to be an Activity.
                        View view = ((Activity) context).getCurrentFocus();
                        if (view != null) {//把输入法关闭
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // The popup ignores outside touches and Back, so only its two buttons can
                        // close it.
                        new XPopup.Builder(context)
                                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                .hasShadowBg(true)
                                .dismissOnTouchOutside(false)
                                .dismissOnBackPressed(false)
                                .asCustom(new CenterPopupView(context) {
                                    @Override
                                    protected int getImplLayoutId() {
                                        return R.layout.pop_confirm_text;
                                    }

                                    @Override
                                    protected void onCreate() {
                                        super.onCreate();
                                        TextView tv_content = (TextView) findViewById(R.id.tv_content);
                                        // Each view lookup is null-checked, so the popup still
                                        // opens if the layout lacks one of these ids.
                                        if (tv_content != null) {
                                            tv_content.setText("是否确认取消关注当前用户？");
                                        }
                                        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
                                        if (tv_cancel != null) {
                                            tv_cancel.setText("取消");
                                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dismiss();
                                                }
                                            });
                                        }
                                        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                                        if (tv_confirm != null) {
                                            tv_confirm.setText("确认");
                                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Dismisses first, then records the position and
                                                    // sends the request. The position is copied into the
                                                    // field because unFollow takes no argument.
                                                    dismiss();
                                                    currentUnFollowIndex = position;
                                                    unFollow();
                                                }
                                            });
                                        }
                                    }
                                }).show();
                    }
                });
                lvContent.setAdapter(userDataListAdapter);
            } else {
                userDataListAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors getFollowUserData for merchants, with a different command and no name key. It uses
     * the same rollback of currentIndex on error or failure.
     */
    private void getFollowMerchantData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "myAttentionMerchantList");
        params.put("uid", userID);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<FollowMerchantBean>(context) {
            @Override
            public void onSuccess(Response response, FollowMerchantBean followMerchantBean) {
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (followMerchantBean != null) {
                        setFollowMerchantData(followMerchantBean);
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

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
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
     * Same page-total parsing as setFollowUserData, then the merchant merge.
     */
    private void setFollowMerchantData(FollowMerchantBean followMerchantBean) {
        //总页数
        String totalPageStr = followMerchantBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPageStr)) {
            maxIndex = Integer.parseInt(totalPageStr);
        }
        setDataListData(followMerchantBean);
    }

    /**
     * Merchant overload of setDataListData, with the same merge, adapter and empty-page rules
     * applied to merchantDataList.
     */
    private void setDataListData(FollowMerchantBean followMerchantBean) {
        ArrayList<FollowMerchantBean.DataListBean> dataList = followMerchantBean.getDataList();
        if (dataList != null && !dataList.isEmpty()) {
            if (merchantDataList == null) {
                merchantDataList = dataList;
            } else {
                if (currentIndex == 1) {
                    merchantDataList.clear();
                }
                merchantDataList.addAll(dataList);
            }
            if (merchantDataListAdapter == null) {
                merchantDataListAdapter = new FollowMerchantBean().new DataListAdapter(context, R.layout.item_follow, merchantDataList, new FollowMerchantBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {
                        // Opens the merchant detail screen, passing the merchant id under
                        // "merchantID".
                        Intent intent = new Intent(context, MerchantDetailActivity.class);
                        intent.putExtra("merchantID", merchantDataList.get(position).getId());
                        startActivity(intent);
                    }

                    @Override
                    public void onFollow(int position) {
                        View view = ((Activity) context).getCurrentFocus();
                        if (view != null) {//把输入法关闭
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        new XPopup.Builder(context)
                                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                .hasShadowBg(true)
                                .dismissOnTouchOutside(false)
                                .dismissOnBackPressed(false)
                                .asCustom(new CenterPopupView(context) {
                                    @Override
                                    protected int getImplLayoutId() {
                                        return R.layout.pop_confirm_text;
                                    }

                                    @Override
                                    protected void onCreate() {
                                        super.onCreate();
                                        TextView tv_content = (TextView) findViewById(R.id.tv_content);
                                        if (tv_content != null) {
                                            tv_content.setText("是否确认取消关注当前商家？");
                                        }
                                        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
                                        if (tv_cancel != null) {
                                            tv_cancel.setText("取消");
                                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dismiss();
                                                }
                                            });
                                        }
                                        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                                        if (tv_confirm != null) {
                                            tv_confirm.setText("确认");
                                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dismiss();
                                                    currentUnFollowIndex = position;
                                                    unFollow();
                                                }
                                            });
                                        }
                                    }
                                }).show();
                    }
                });
                lvContent.setAdapter(merchantDataListAdapter);
            } else {
                merchantDataListAdapter.notifyDataSetChanged();
            }

        } else {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the unfollow request matching the current type, for the row at currentUnFollowIndex.
     */
    private void unFollow() {
        switch (type) {
            case 0:
                unFollowUserData();
                break;
            case 1:
                unFollowMerchantData();
                break;
        }
    }

    /**
     * Reads the merchant id at the pending position when the request is built. The list is not
     * changed until the server answers.
     */
    private void unFollowMerchantData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "attentionMerchant");
        params.put("uid", userID);
        params.put("id", merchantDataList.get(currentUnFollowIndex).getId());
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(context) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setUnFollowMerchantData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }
        });
    }

    /**
     * Any non-null response body counts as success, since its content is not checked. The row at
     * the pending index is then removed and the adapter refreshed.
     */
    private void setUnFollowMerchantData(BaseBean baseBean) {
        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
        if (merchantDataList != null) {
            merchantDataList.remove(currentUnFollowIndex);
        }
        if (merchantDataListAdapter != null) {
            merchantDataListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * People counterpart of unFollowMerchantData. It sends the followed person's id under "userId"
     * rather than "id".
     */
    private void unFollowUserData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "attentionUser");
        params.put("uid", userID);
        params.put("userId", userDataList.get(currentUnFollowIndex).getId());
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(context) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setUnFollowUserData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }
        });
    }

    /**
     * Removes the unfollowed person at the pending index once a non-null response arrives, then
     * refreshes the adapter.
     */
    private void setUnFollowUserData(BaseBean baseBean) {
        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
        if (userDataList != null) {
            userDataList.remove(currentUnFollowIndex);
        }
        if (userDataListAdapter != null) {
            userDataListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Local setup before any request: it applies the status bar theme, reads the type from the
     * arguments and the user id from preferences, and enables both pull directions.
     */
    private void initFollowFromLocal() {
        WindowUtils.darkThemeBar(context);
        getBundleData();
        getSharedPreferencesData();
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
    }

    private void getSharedPreferencesData() {
        // With no stored id this yields an empty string, which is then sent as uid.
        userID = (String) SPUtils.get(context, "uid", "");
    }

    private void getBundleData() {
        // getInt returns 0 when the key is absent, so a Bundle without "type" shows the people
        // list.
        type = getArguments().getInt("type");
    }

    private void initTopBar() {
    }

    @Override
    protected void reSetAdapter() {
        // Re-attaches the adapter for the current type to the list view without reloading. Nothing
        // happens before the first response has created the adapter.
        switch (type) {
            case 0:
                if (userDataListAdapter != null) {
                    lvContent.setAdapter(userDataListAdapter);
                }
                break;
            case 1:
                if (merchantDataListAdapter != null) {
                    lvContent.setAdapter(merchantDataListAdapter);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings. After this the bound view fields are null, which is what the
        // network callbacks check for.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Stops a refresh or load still running when the fragment is destroyed, using the refresh
        // view's own state flags.
        if (xRVRefresh != null && (xRVRefresh.mPullRefreshing || xRVRefresh.mPullLoading)) {
            xRVRefresh.stopRefresh(false);
            xRVRefresh.stopLoadMore(true);
        }
        super.onDestroy();
    }
}
