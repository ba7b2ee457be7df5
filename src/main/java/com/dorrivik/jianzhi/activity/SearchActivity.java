/*
 * Lists part-time job tasks from a paged search request in one of two modes chosen by the
 * "isSearch" extra. In search mode a search bar is shown and nothing loads until the user submits
 * a keyword. Otherwise page 1 loads at once with an empty keyword. Each request sends the user id,
 * the keyword, the stored longitude and latitude, and currentIndex. setSearchData merges the rows
 * into dataList behind a shared adapter, whose item callback opens the task detail. Refresh,
 * load-more and submit all move currentIndex and reuse the last submitted keyword.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.dorrivik.jianzhi.bean.HomeBean;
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
 * Function:搜索兼职 / 全部兼职
 */
public class SearchActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.tv_noData)
    TextView tvNoData;

    private String userID;
    /**
     * Both coordinates are read as strings from preferences with empty defaults and sent unchanged
     * as "lon" and "lat".
     */
    private String longitude;//经度
    private String latitude;//纬度
    /**
     * False when the extra or the whole bundle is missing, which selects the all-tasks mode.
     */
    private boolean isSearch;
    /**
     * Starts empty so the all-tasks mode, and a refresh before any search, send an empty name
     * rather than null.
     */
    private String keyword = "";

    private int maxIndex;//最大页数
    private int currentIndex;//当前页
    private ArrayList<HomeBean.DataListBean> dataList;
    private HomeBean.DataListAdapter dataListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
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
        initSearchFromLocal();
        initSearchFromServer();
    }

    private void initSearchFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();

        tvTitle.setText(isSearch ? "搜索兼职" : "全部兼职");
        // The search bar is visible only in search mode; the all-tasks mode shows just the list.
        llSearch.setVisibility(isSearch ? View.VISIBLE : View.GONE);

        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
    }

    private void initSearchFromServer() {
        // Search mode sends no request here; its first request comes from search() when the button
        // is pressed.
        if (!isSearch) {
            currentIndex = 1;
            getSearchData();
        }
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
        longitude = (String) SPUtils.get(this, "longitude", "");
        latitude = (String) SPUtils.get(this, "latitude", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isSearch = bundle.getBoolean("isSearch", false);
        }
    }

    private void getSearchData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "searchTasks");
        params.put("uid", userID);
        params.put("name", keyword);
        params.put("lon", longitude);
        params.put("lat", latitude);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<HomeBean>(this) {
            @Override
            public void onSuccess(Response response, HomeBean homeBean) {
                // Both indicators are stopped whichever gesture started the request; results are
                // applied only while the view field is non-null.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (homeBean != null) {
                        setSearchData(homeBean);
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Moves a failed load-more back one page so the next pull-up asks for the same
                // page, while page 1 is never lowered.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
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

    private void setSearchData(HomeBean homeBean) {
        String totalPage = homeBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            // For example "6" gives maxIndex 6; an empty value keeps the previous count, and a
            // non-numeric one would throw NumberFormatException.
            maxIndex = Integer.parseInt(totalPage);
        }

        ArrayList<HomeBean.DataListBean> tempDataList = homeBean.getDataList();
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // A page-1 response, from a new search or a refresh, replaces the old rows, while later
        // pages are appended.
        if (currentIndex == 1) {
            dataList.clear();
        }
        if (tempDataList != null) {
            dataList.addAll(tempDataList);
        }

        if (dataListAdapter == null) {
            // The adapter is created once over dataList, so the list object must stay the same. A
            // throwaway HomeBean is needed because DataListAdapter is an inner class. A tap opens
            // MissionDetailActivity with the tapped row's id as "missionID".
            dataListAdapter = new HomeBean().new DataListAdapter(this, R.layout.item_mission, dataList, new HomeBean.DataListCallback() {
                @Override
                public void onMore(int position) {
                    Intent missionDetailIntent = new Intent(SearchActivity.this, MissionDetailActivity.class);
                    missionDetailIntent.putExtra("missionID", dataList.get(position).getId());
                    startActivity(missionDetailIntent);
                }
            });
            lvContent.setAdapter(dataListAdapter);
        } else {
            dataListAdapter.notifyDataSetChanged();
        }

        // Every response that leaves the list empty, including an empty search result, shows the
        // toast and the no-data text.
        if (dataList.isEmpty()) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    private void search() {
        // The keyboard is hidden only when some view has focus; otherwise getCurrentFocus returns
        // null and the step is skipped.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The keyword is captured only here, so later refreshes and load-more pages keep using it
        // even if the field is edited without submitting.
        keyword = etSearch.getText().toString().trim();
        // A new search always starts from page 1 so setSearchData replaces the previous results.
        currentIndex = 1;
        getSearchData();
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input keeps the submit button disabled, so search() is reached
                // only with a non-blank field.
                btSubmit.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 using the last submitted keyword, not the field's current
                // text.
                currentIndex = 1;
                getSearchData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The index is advanced before the check: at page 5 of 5 it becomes 6, no request
                // is sent and the last-page toast is shown.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getSearchData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(SearchActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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

    @OnClick({R.id.ll_left, R.id.bt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.bt_submit:
                search();
                break;
        }
    }
}
