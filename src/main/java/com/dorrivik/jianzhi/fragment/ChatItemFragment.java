/*
 * Shows a paged, pull-to-refresh list of users linked to the signed-in user by an attention
 * relation, with the relation kind picked by an integer type passed in the fragment arguments. On
 * start it reads that type and the stored uid, registers on EventBus, then asks the server for
 * page 1. Each response sets the total page count and fills or extends one shared list that the
 * adapter renders. Load-more steps the page index until it passes the total, and a failed request
 * steps it back. A row's follow action opens a confirm popup; on success that row is removed. A
 * keyword event restarts paging with the keyword as a filter.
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
import com.dorrivik.jianzhi.activity.OthersPostActivity;
import com.dorrivik.jianzhi.base.BaseFragment;
import com.dorrivik.jianzhi.bean.ChatItemBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatItemFragment extends BaseFragment {


    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.tv_noData)
    TextView tvNoData;

    /**
     * Backing list shared with the adapter. The first non-empty response's list object becomes
     * this list, and later pages are added into it, so the adapter only needs notifyDataSetChanged
     * and never a new list.
     */
    private ArrayList<ChatItemBean.DataListBean> dataList;
    private ChatItemBean.DataListAdapter dataListAdapter;
    private String userID;
    /**
     * Read from arguments; 0, 1 and 2 each choose a request command and popup text, and any other
     * value sends no cmd at all.
     */
    private int currentType;
    /**
     * One-based page number sent as nowPage; load-more raises it before requesting, and failures
     * lower it again but never below 1.
     */
    private int currentIndex;
    /**
     * Total pages from the last response that carried a non-empty totalPage; it stays 0 until
     * then, so a load-more before the first reply stops at once.
     */
    private int maxIndex;
    private final int LIST_PAGE_COUNT = 10;
    /**
     * Null until a search event arrives; it is sent as the name filter on every later request,
     * refreshes included.
     */
    private String keyword;
    Unbinder unbinder;
    /**
     * Position in dataList of the row whose follow was confirmed, shared by the follow request and
     * its success handler.
     */
    private int currentFollowIndex;

    public ChatItemFragment() {
    }

    /**
     * getBundleData later reads this value back from the arguments, so the type must be set
     * through this constructor.
     */
    public ChatItemFragment(int currentType) {
        Bundle arguments = new Bundle();
        arguments.putInt("currentType", currentType);
        setArguments(arguments);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_item, container, false);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // ButterKnife fills the @BindView fields from the returned view; the Unbinder is kept so
        // onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTopBar();                       //初始化顶部工具栏
        initChatItem();                     //初始化ChatItem界面
        setListener();                      //设置监听事件
    }

    private void setListener() {
        // Pull-down restarts from page 1 and pull-up loads the next page, both through
        // getChatItemData.
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                clearList();
                currentIndex = 1;
                getChatItemData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Example: with maxIndex 3 and page 3 shown, the index becomes 4, which is above
                // 3, so no request is made and the last-data toast appears.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getChatItemData();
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

    private void initChatItem() {
        // Local setup must run first because the server request uses userID and currentType, which
        // the local step loads.
        initChatItemFromLocal();            //从本地初始化页面
        initChatItemFromServer();           //从服务器初始化页面
    }


    private void initChatItemFromServer() {
        clearList();
        currentIndex = 1;
        getChatItemData();
    }

    private void getChatItemData() {
        Map<String, Object> params = new HashMap<>();
        // The relation type chooses which server command lists the users.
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
        params.put("uid", userID);
        params.put("name", keyword);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<ChatItemBean>(context) {
            @Override
            public void onSuccess(Response response, ChatItemBean chatItemBean) {
                // Bound views become null after onDestroyView, so a late reply must not touch the
                // refresh view; the data is then dropped as well.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);

                    if (chatItemBean != null) {
                        setChatItemData(chatItemBean);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Undo the page step so the next load-more asks for the same page again. Example:
                // requesting page 3 fails, the index goes back to 2, and the next pull-up asks for
                // 3 again.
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

    private void setChatItemData(ChatItemBean chatItemBean) {
        // maxIndex keeps its old value when totalPage is empty; non-numeric text would make
        // parseInt throw.
        String totalPageString = chatItemBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPageString)) {
            maxIndex = Integer.parseInt(totalPageString);
        }
        setDataListData(chatItemBean);
    }

    private void setDataListData(ChatItemBean chatItemBean) {
        ArrayList<ChatItemBean.DataListBean> tempDataList = chatItemBean.getDataList();
        // An empty or missing page shows a toast and the no-data label and leaves the rows already
        // shown; this also happens when a later page comes back empty.
        if (tempDataList != null && !tempDataList.isEmpty()) {
            // The first time, the response list is adopted as the backing list.
            if (dataList == null) {
                dataList = tempDataList;
            } else {
                // Page 1 replaces the old rows, and any later page is appended.
                if (currentIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(tempDataList);
            }

            // The adapter is built only once, through a fresh outer ChatItemBean because
            // DataListAdapter is an inner class of it. Its callbacks look rows up in dataList by
            // position.
            if (dataListAdapter == null) {
                ChatItemBean chatItemBean1 = new ChatItemBean();
                dataListAdapter = chatItemBean1.new DataListAdapter(context, R.layout.item_chat, dataList, currentType, new ChatItemBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {
                        Intent intent = new Intent(context, OthersPostActivity.class);
                        intent.putExtra("uid", dataList.get(position).getId());
                        startActivity(intent);
                    }

                    @Override
                    public void onFollow(int position) {
                        // Hides the soft keyboard from whatever view has focus before the dialog
                        // opens.
                        View view = ((Activity) context).getCurrentFocus();
                        if (view != null) {
                            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        // Outside touches and the back key cannot close this popup, so it ends
                        // only through its cancel or confirm button.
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
                                            // The prompt text follows the same type values as the
                                            // request command.
                                            switch (currentType) {
                                                case 0:
                                                    tv_content.setText("是否确认解除好友关系？");
                                                    break;
                                                case 1:
                                                    tv_content.setText("是否确认取消关注？");
                                                    break;
                                                case 2:
                                                    tv_content.setText("关注成功后将自动升级为好友关系");
                                                    break;
                                            }
                                        }

                                        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
                                        if (tv_cancel != null) {
                                            tv_cancel.setText("取消");
                                            tv_cancel.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dismiss();
                                                }
                                            });
                                        }

                                        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                                        if (tv_confirm != null) {
                                            tv_confirm.setText("确认");
                                            tv_confirm.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dismiss();
                                                    // The position is stored before follow() so that the
                                                    // request and setFollowData both address the same
                                                    // row.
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
            } else {
                dataListAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void follow() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "attentionUser");
        params.put("uid", userID);
        params.put("userId", dataList.get(currentFollowIndex).getId());
        // Posts to the same endpoint as the list request, naming the chosen row's id as userId.
        OkHttpHelper.getInstance().post_json(context, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(context) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                if (baseBean != null) {
                    setFollowData(baseBean);
                }
            }

            // A server error from the follow request leaves the list unchanged and shows nothing.
            @Override
            public void onError(Response response, int code, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
            }
        });
    }

    private void setFollowData(BaseBean baseBean) {
        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();

        if (dataList != null) {
            // On success the followed row is removed by its stored index, whatever the current
            // type is.
            dataList.remove(currentFollowIndex);
        }

        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }

    }

    private void initChatItemFromLocal() {
        WindowUtils.darkThemeBar(context);
        getBundleData();            //获取Bundle传值信息
        getSharedPreferencesData();         //获取SharedPreferences存储的数据

        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);

        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initTopBar() {

    }

    private void getSharedPreferencesData() {
        // Reads the uid from preferences through SPUtils, falling back to an empty string when
        // none is stored.
        userID = (String) SPUtils.get(context, "uid", "");
    }

    private void getBundleData() {
        currentType = getArguments().getInt("currentType");
    }

    @Override
    protected void reSetAdapter() {
        if (dataListAdapter != null) {
            lvContent.setAdapter(dataListAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, which is why the network callbacks check
        // xRVRefresh for null.
        unbinder.unbind();
    }

    /**
     * 接收搜索关键字并重新加载列表
     */
    @Subscribe
    public void onEvent(Bundle bundle) {
        // Only requestCode 1023 is handled; a Bundle without the key reads as -1 and is ignored.
        int requestCode = bundle.getInt("requestCode", -1);
        switch (requestCode) {
            case 1023:
                keyword = bundle.getString("keyword", null);
                // An empty keyword triggers no reload but is still stored, so the next refresh
                // sends it. No reload runs while the fragment has no view.
                if (!TextUtils.isEmpty(keyword) && getView() != null) {
                    clearList();
                    currentIndex = 1;
                    getChatItemData();
                }
                break;
        }
    }

    /**
     * The list is emptied in place so the adapter keeps the same reference; the no-data label is
     * hidden until a new empty result shows it again.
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
        // A pull refresh or load still in progress is stopped, and the EventBus subscription is
        // removed, before the fragment goes away.
        if (xRVRefresh != null && (xRVRefresh.mPullRefreshing || xRVRefresh.mPullLoading)) {
            xRVRefresh.stopRefresh(false);
            xRVRefresh.stopLoadMore(true);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
