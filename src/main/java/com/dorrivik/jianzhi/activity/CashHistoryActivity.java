/*
 * Shows the user's balance records as a paged list that can be pulled to refresh or load more,
 * filtered by a type picked from a popup attached to the type row. Every fetch goes through
 * getCashHistoryData, which posts the uid, the type code and the page in currentIndex. Its
 * callback stops the refresh view and passes the reply to setCashHistoryData, which stores the
 * total page count and then replaces or extends the rows. The first load, pull-to-refresh and a
 * type change all set currentIndex to 1 so the reply replaces the list, while load-more increments
 * it so the reply is appended.
 */
package com.dorrivik.jianzhi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.CashHistoryBean;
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

public class CashHistoryActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_clazz)
    LinearLayout llClazz;
    @BindView(R.id.tv_clazz)
    TextView tvClazz;
    @BindView(R.id.iv_clazz)
    ImageView ivClazz;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.tv_noData)
    TextView tvNoData;

    private final int LIST_PAGE_COUNT = 10;
    private String merchantID;
    private String[] cashTypes;
    /**
     * The same list object the adapter reads. After its first assignment it is only cleared and
     * appended to, so notifyDataSetChanged is enough to refresh the view.
     */
    private ArrayList<CashHistoryBean.DataListBean> dataList;
    /**
     * Code sent as "type": 16 for the first popup entry and 9 for the second; 16 is the default
     * set in initCashHistoryFromLocal.
     */
    private int currentCashType;
    private CashHistoryBean.DataListAdapter dataListAdapter;
    /**
     * 1-based page of the most recent request; load-more increments it before fetching.
     */
    private int currentIndex;
    /**
     * Total pages from the latest reply. It stays 0 until a reply sets it, so load-more before
     * then goes straight to the last-page branch.
     */
    private int maxIndex;
    private String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_history);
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

        initCashHistory();
    }

    private void initCashHistory() {

        initCashHistoryFromLocal();

        initCashHistoryFromServer();
    }

    private void initCashHistoryFromServer() {
        // Page 1 makes setDataListData replace rather than append.
        currentIndex = 1;
        getCashHistoryData();
    }

    private void getCashHistoryData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getBalanceDetailList");
        params.put("uid", userID);
        params.put("type", String.valueOf(currentCashType));
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<CashHistoryBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; page 1 is never decremented below 1.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, CashHistoryBean cashHistoryBean) {
                // The reply is applied only while the refresh view is still bound; otherwise it is
                // dropped.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if(cashHistoryBean != null){
                        setCashHistoryData(cashHistoryBean);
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

    private void setCashHistoryData(CashHistoryBean cashHistoryBean) {
        String totalPage = cashHistoryBean.getTotalPage();
        // Example: totalPage "5" sets maxIndex to 5; an empty or missing value keeps the previous
        // count.
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(cashHistoryBean);
    }

    private void setDataListData(CashHistoryBean cashHistoryBean) {
        ArrayList<CashHistoryBean.DataListBean> tempDataList = cashHistoryBean.getDataList();
        if (tempDataList != null && !tempDataList.isEmpty()) {
            // The first non-empty reply becomes the list itself. Later page-1 replies clear it
            // before adding, and other pages append.
            if (dataList == null) {
                dataList = tempDataList;
            } else {
                if (currentIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(tempDataList);
            }
            // Built once, bound to dataList. DataListAdapter is an inner class, so it needs an
            // enclosing CashHistoryBean instance, created here just for that.
            if (dataListAdapter == null) {
                CashHistoryBean cashHistoryBean2 = new CashHistoryBean();
                dataListAdapter = cashHistoryBean2.new DataListAdapter(this, R.layout.item_cash_history, dataList, new CashHistoryBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {
                    }
                });
                lvContent.setAdapter(dataListAdapter);
            } else {
                dataListAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty page 1 removes old rows. An empty later page keeps what is loaded. Either
            // way the toast and the no-data label are shown.
            if (currentIndex == 1 && dataList != null) {
                dataList.clear();
                if (dataListAdapter != null) {
                    dataListAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(CashHistoryActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        }

    }

    private void initCashHistoryFromLocal() {
        WindowUtils.darkThemeBar(this);

        getBundleData();

        getSharedPreferencesData();

        // Enables both pull-down refresh and pull-up load-more; the listeners set in setListener
        // handle each.
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);

        // Label order matches the positions handled in clazz, and the first label is shown with
        // its matching code 16.
        cashTypes = new String[]{"保证金", "发放任务"};
        currentCashType = 16;
        tvClazz.setText(cashTypes[0]);
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is read with a null default when the bundle exists; nothing else in this
            // class uses merchantID.
            merchantID = bundle.getString("merchantID", null);
            if (TextUtils.isEmpty(merchantID)) {
            }
        }
    }

    private void initTopBar() {
        tvTitle.setText("资金流水");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // The no-data label is hidden before each refresh and only shown again if the
                // reply has no rows.
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;
                getCashHistoryData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Example: with maxIndex 3 after page 3, the index becomes 4, which exceeds 3, so
                // loading stops with a last-data toast and no request is made.
                ++currentIndex;
                if (currentIndex <= maxIndex) {
                    getCashHistoryData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(CashHistoryActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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

    @OnClick({R.id.ll_left, R.id.ll_clazz})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left://finish
                onBackPressed();
                break;
            case R.id.ll_clazz://类型
                clazz();
                break;
        }
    }

    private void clazz() {
        // Returns without a popup until initCashHistoryFromLocal has filled the labels.
        if (cashTypes == null) {
            return;
        }
        new XPopup.Builder(this)
                .atView(llClazz)
                .hasShadowBg(false)
                .popupPosition(PopupPosition.Bottom)
                .popupType(PopupType.Center)
                .popupAnimation(PopupAnimation.ScrollAlphaFromRightTop)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onCreated() {

                    }

                    @Override
                    public void onShow() {
                        // The arrow icon shows a selected state exactly while the popup is
                        // visible.
                        ivClazz.setSelected(true);
                    }

                    @Override
                    public void onDismiss() {
                        ivClazz.setSelected(false);
                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                })
                .asAttachList(cashTypes,
                        null,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // Maps the picked position to its type code; any other position
                                // leaves the previous code in place.
                                switch (position) {
                                    case 0:
                                        currentCashType = 16;
                                        break;
                                    case 1:
                                        currentCashType = 9;
                                        break;
                                }
                                tvClazz.setText(cashTypes[position]);

                                // Rows of the old type are cleared at once so they don't stay
                                // visible while the new type's page 1 is loading.
                                if (dataList != null) {
                                    dataList.clear();
                                }
                                if (dataListAdapter != null) {
                                    dataListAdapter.notifyDataSetChanged();
                                }
                                tvNoData.setVisibility(View.GONE);
                                currentIndex = 1;
                                getCashHistoryData();
                            }
                        })
                .show();
    }
}
