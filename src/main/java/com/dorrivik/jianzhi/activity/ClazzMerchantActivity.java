/*
 * Shows a paged list of nearby merchants from a server, sortable four ways. getData first sets
 * local state (saved user id, city and coordinates, and the "all" sort tab highlighted), then asks
 * for page 1. getClazzMerchant posts the sort type and page number. Its callback stops the
 * XRefreshView spinners and merges the page into dataList, which the adapter shares.
 * Pull-to-refresh resets to page 1, and load-more steps the page forward until it passes the
 * server's total page count. Each sort tab changes currentType, restyles the four tabs, empties
 * the list and fetches page 1 again.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.ClazzMerchantBean;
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
 * 描述： 附近募集公司
 */
public class ClazzMerchantActivity extends BaseActivity {

    private final int LIST_PAGE_COUNT = 10;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_pin)
    TextView tvPin;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    /**
     * 1-based page number sent as "nowPage". onLoadMore raises it before requesting, and a failed
     * request lowers it again.
     */
    private int currentIndex;
    /**
     * Rows shown by the adapter. After the adapter is built it holds this same list object, so
     * updates must change the list in place (clear/addAll) rather than reassign it.
     */
    private ArrayList<ClazzMerchantBean.DataListBean> dataList;
    private ClazzMerchantBean.DataListAdapter dataListAdapter;
    /**
     * Total page count taken from the server's totalPage. It starts at 0, so a load-more before
     * any response that carried totalPage goes straight to the "last item" branch.
     */
    private int maxIndex;
    private String userID;
    private String city;
    private String longitude;
    private String latitude;
    /**
     * Current sort code (one of the TYPE_MERCHANT_* values), sent as the "type" request field.
     */
    private int currentType;

    /**
     * Sort codes for the tabs: tvAll maps to 1, tvPrice to 2, tvDistance to 3 and tvPin to 4.
     */
    private static final int TYPE_MERCHANT_ALL = 1;
    private static final int TYPE_MERCHANT_PRICE = 2;
    private static final int TYPE_MERCHANT_DISTANCE = 3;
    private static final int TYPE_MERCHANT_GOOD = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clazz_merchant);
        // Binds the @BindView fields before initView, so the views are set before any later code
        // uses them.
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
        initClazzMerchant();
    }

    /**
     * The local step must run first, because getClazzMerchant reads userID, city, coordinates and
     * currentType, and those are filled in there.
     */
    private void initClazzMerchant() {
        /**
         * 1、从本地获取数据，
         * 2、然后网络请求。
         */
        initClazzMerchantFromLocal();
        initClazzMerchantFromServer();

    }

    private void initClazzMerchantFromServer() {
        currentIndex = 1;
        getClazzMerchant();
    }

    /**
     * Every value is sent as a string, including the numeric type and page. Only one page is
     * requested per call; the callback decides whether it replaces or extends the list.
     */
    private void getClazzMerchant() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("cmd", "nearByMerchant");
        paramsMap.put("uid", userID);
        paramsMap.put("city", city);
        paramsMap.put("lon", longitude);
        paramsMap.put("lat", latitude);
        paramsMap.put("type", String.valueOf(currentType));
        paramsMap.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", paramsMap, new SpotsCallBack<ClazzMerchantBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again. Example: page 3 fails, and currentIndex returns to 2. Page 1 never
                // drops to 0.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    // stopRefresh(false) marks the pull-to-refresh as failed, and load-more is
                    // closed either way so the footer does not stay spinning.
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, ClazzMerchantBean clazzMerchantBean) {
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    // Data is applied only when the refresh view is still bound and the parsed
                    // bean is non-null. Otherwise the response is dropped.
                    if (clazzMerchantBean != null) {
                        setClazzMerchantData(clazzMerchantBean);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Same rollback as onFailure, but this handler does not call the superclass.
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

    private void setClazzMerchantData(ClazzMerchantBean clazzMerchantBean) {
        String totalPage = clazzMerchantBean.getTotalPage();
        // An empty totalPage leaves maxIndex as it was. A non-numeric value makes Integer.parseInt
        // throw.
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(clazzMerchantBean);
    }

    private void setDataListData(ClazzMerchantBean clazzMerchantBean) {
        ArrayList<ClazzMerchantBean.DataListBean> tempDataList = clazzMerchantBean.getDataList();
        // An empty page shows a toast ("no data yet") and the no-data label, and returns without
        // touching the list. Rows already shown stay, even when the empty page was page 1 of a
        // refresh.
        if (tempDataList==null||tempDataList.isEmpty()){
            Toast.makeText(this,"暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
            return;
        }
        // The first non-empty page adopts the bean's list object itself. After that, page 1
        // replaces the contents and later pages append. Example: 10 rows on page 1, then 10 on
        // page 2, gives 20 rows.
        if (dataList == null) {
            dataList = tempDataList;
        } else {
            if (currentIndex == 1) {
                dataList.clear();
            }
            dataList.addAll(tempDataList);
        }

        // The adapter is built once, over dataList. Later pages only notify it, since it reads the
        // same list.
        if (dataListAdapter==null){
            // DataListAdapter is an inner class, so a new ClazzMerchantBean instance serves as its
            // enclosing object.
            dataListAdapter = new ClazzMerchantBean().new DataListAdapter(this,
                    R.layout.item_clazz_merchant, dataList,new ClazzMerchantBean.DataListCallback() {
                @Override
                public void onMore(int position) {

                }

                @Override
                public void onIn(int position) {
                    Intent intent = new Intent(ClazzMerchantActivity.this,MerchantDetailActivity.class);
                    intent.putExtra("merchantID", dataList.get(position).getId());
                    intent.putExtra("isCall",false);
                    startActivity(intent);
                }
            });
            lvContent.setAdapter(dataListAdapter);
        }else {
            dataListAdapter.notifyDataSetChanged();
        }
    }

    private void initClazzMerchantFromLocal() {
        // Applies WindowUtils.darkThemeBar, loads the saved preferences and turns on both
        // pull-to-refresh and load-more. It then selects the "all" sort with the same styling that
        // all() uses.
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
        currentType = TYPE_MERCHANT_ALL;
        tvAll.setTextColor(getResources().getColor(R.color.appColor));
        tvAll.setTypeface(Typeface.DEFAULT_BOLD);
        tvPrice.setTextColor(getResources().getColor(R.color.dark_AA));
        tvPrice.setTypeface(Typeface.DEFAULT);
        tvDistance.setTextColor(getResources().getColor(R.color.dark_AA));
        tvDistance.setTypeface(Typeface.DEFAULT);
        tvPin.setTextColor(getResources().getColor(R.color.dark_AA));
        tvPin.setTypeface(Typeface.DEFAULT);
    }

    private void getSharedPreferencesData() {
        // Each value is read through SPUtils with an empty-string default and cast to String.
        userID = (String) SPUtils.get(this,"uid","");
        city = (String) SPUtils.get(this,"city","");
        longitude = (String) SPUtils.get(this,"longitude","");
        latitude = (String) SPUtils.get(this,"latitude","");

    }

    private void getBundleData() {

    }


    @Override
    protected void setAdapter() {

    }

    private void initTopBar() {

    }

    @Override
    protected void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onRefresh() {
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;
                getClazzMerchant();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is raised before the bound check. Example: with maxIndex 3 and
                // currentIndex 3, it becomes 4, and 4 > 3 gives the "last item loaded" toast.
                // currentIndex stays at 4 until a refresh or sort change resets it.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getClazzMerchant();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(ClazzMerchantActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The search button is enabled only while the trimmed text is non-empty.
                btSubmit.setEnabled(!TextUtils.isEmpty(charSequence.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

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

    @OnClick({R.id.bt_submit, R.id.ll_left,R.id.tv_all, R.id.tv_distance, R.id.tv_pin,R.id.tv_price})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                submit();
                break;
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.tv_all:
                all();
                break;
            case R.id.tv_distance:
                distance();
                break;
            case R.id.tv_pin:
                pin();
                break;
            case R.id.tv_price:
                price();
                break;
        }
    }

    private void pin() {
        // Tapping the tab that is already active does nothing, so it sends no repeat request.
        // distance(), price() and all() follow the same steps for their own tabs.
        if (currentType == TYPE_MERCHANT_GOOD) return;
        currentType = TYPE_MERCHANT_GOOD;
        tvAll.setTextColor(getResources().getColor(R.color.dark_AA));
        tvAll.setTypeface(Typeface.DEFAULT);
        tvPrice.setTextColor(getResources().getColor(R.color.dark_AA));
        tvPrice.setTypeface(Typeface.DEFAULT);
        tvDistance.setTextColor(getResources().getColor(R.color.dark_AA));
        tvDistance.setTypeface(Typeface.DEFAULT);
        tvPin.setTextColor(getResources().getColor(R.color.appColor));
        tvPin.setTypeface(Typeface.DEFAULT_BOLD);
        // The list is cleared before the page-1 request, so rows from the old sort never mix with
        // the new results.
        clearList();
        currentIndex = 1;
        getClazzMerchant();//请求
    }

    private void distance() {
        if (currentType == TYPE_MERCHANT_DISTANCE) return;
        currentType = TYPE_MERCHANT_DISTANCE;
        tvAll.setTextColor(getResources().getColor(R.color.dark_AA));
        tvAll.setTypeface(Typeface.DEFAULT);
        tvPrice.setTextColor(getResources().getColor(R.color.dark_AA));
        tvPrice.setTypeface(Typeface.DEFAULT);
        tvDistance.setTextColor(getResources().getColor(R.color.appColor));
        tvDistance.setTypeface(Typeface.DEFAULT_BOLD);
        tvPin.setTextColor(getResources().getColor(R.color.dark_AA));
        tvPin.setTypeface(Typeface.DEFAULT);
        clearList();
        currentIndex = 1;
        getClazzMerchant();//请求
    }

    private void price() {
        if (currentType == TYPE_MERCHANT_PRICE) return;
        currentType = TYPE_MERCHANT_PRICE;
        tvAll.setTextColor(getResources().getColor(R.color.dark_AA));
        tvAll.setTypeface(Typeface.DEFAULT);
        tvPrice.setTextColor(getResources().getColor(R.color.appColor));
        tvPrice.setTypeface(Typeface.DEFAULT_BOLD);
        tvDistance.setTextColor(getResources().getColor(R.color.dark_AA));
        tvDistance.setTypeface(Typeface.DEFAULT);
        tvPin.setTextColor(getResources().getColor(R.color.dark_AA));
        tvPin.setTypeface(Typeface.DEFAULT);
        clearList();
        currentIndex = 1;
        getClazzMerchant();

    }

    private void all() {
        if (currentType == TYPE_MERCHANT_ALL) return;
        currentType = TYPE_MERCHANT_ALL;
        tvAll.setTextColor(getResources().getColor(R.color.appColor));
        tvAll.setTypeface(Typeface.DEFAULT_BOLD);
        tvPrice.setTextColor(getResources().getColor(R.color.dark_AA));
        tvPrice.setTypeface(Typeface.DEFAULT);
        tvDistance.setTextColor(getResources().getColor(R.color.dark_AA));
        tvDistance.setTypeface(Typeface.DEFAULT);
        tvPin.setTextColor(getResources().getColor(R.color.dark_AA));
        tvPin.setTypeface(Typeface.DEFAULT);
        clearList();
        currentIndex = 1;
        getClazzMerchant();
    }

    /**
     * Empties the shared list in place and notifies the adapter, so the screen blanks at once
     * while the new sort loads. It also hides the no-data label left by an earlier empty result.
     */
    private void clearList(){
        if (dataList!=null){
            dataList.clear();
        }
        if (dataListAdapter!=null){
            dataListAdapter.notifyDataSetChanged();
        }
        tvNoData.setVisibility(View.GONE);
    }
    private void submit() {

    }
}
