/*
 * Runs a screen for transferring merchants: the user picks one or more merchants, types a phone
 * number and an amount, confirms, and the choice is posted to the server. Picked merchants live in
 * resultDataList, which is shown in lvMerchant and always ends with an empty placeholder entry.
 * Choosing merchants opens a popup that loads the user's merchant list page by page into dataList,
 * driven by currentIndex and maxIndex. Tapping a row in the popup moves that merchant to the front
 * of resultDataList. Three flags track whether merchants, phone and amount are filled in, and
 * enableHandIn turns the submit button on only when all three are set.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.MyMerchantBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 转让商家
 */
public class TranslateMerchantActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.lv_merchant)
    MyListView lvMerchant;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    /**
     * Read from SharedPreferences under "uid" (empty string if absent) and sent as "uid" in every
     * request, so it must be loaded before any fetch.
     */
    private String userID;
    /**
     * True when resultDataList holds at least one real merchant besides the trailing placeholder,
     * that is, when its size is above 1.
     */
    private boolean isMerchantAdded;
    /**
     * Set by the phone field's watcher whenever its text is non-empty.
     */
    private boolean isPhoneAdded;
    /**
     * Set by the amount field's watcher whenever its text is non-empty.
     */
    private boolean isMoneyAdded;
    /**
     * These three views belong to whichever merchant popup was created last; each popup's onCreate
     * reassigns them, so they may point at a popup that is already closed.
     */
    private XRefreshView xRVRefreshContent;
    private MyListView lvContent;
    private TextView tvNoData;
    private final int LIST_PAGE_COUNT = 10;
    /**
     * One-based page number sent as "nowPage"; refresh resets it to 1 and load-more increments it
     * before fetching.
     */
    private int currentIndex;
    /**
     * Total page count taken from the server's totalPage, used to stop load-more past the last
     * page.
     */
    private int maxIndex;
    private MyMerchantBean.DataListAdapter dataListAdapter;
    /**
     * Rows shown in the popup; on the first fetch it is the response's own list object, and later
     * pages are appended to it.
     */
    private ArrayList<MyMerchantBean.DataListBean> dataList;
    private MyMerchantBean.SelectMerchantAdapter resultDataListAdapter;
    /**
     * Picked merchants, newest first, followed by one empty placeholder entry added in
     * initSelectMerchant; inserting at index 0 keeps the placeholder last.
     */
    private ArrayList<MyMerchantBean.DataListBean> resultDataList;
    /**
     * The most recently shown merchant popup, kept so a row's onMore callback can dismiss it and
     * the old loader can check whether one is open.
     */
    private BasePopupView pvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_merchant);
        // Fills the @BindView fields; every method below that touches tvTitle, lvMerchant,
        // etEphone or btSubmit needs this to have run first.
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
        // The title is set before the merchant section is built; both use bound views.
        initTopBar();
        initTranslateMerchant();
    }

    private void initTranslateMerchant() {
        initTranslateMerchantFromLocal();
        initTranslateMerchantFromServer();
    }

    private void initTranslateMerchantFromServer() {

    }

    private void initTranslateMerchantFromLocal() {
        WindowUtils.darkThemeBar(TranslateMerchantActivity.this);
        // Preferences are read before initSelectMerchant so userID is ready by the time the user
        // can open the picker and trigger a fetch.
        getBundleData();
        getSharedPreferencesData();
        initSelectMerchant();
    }

    /**
     * Creates the picked-merchant list with its trailing placeholder and binds its adapter to
     * lvMerchant once; a repeat call appends another placeholder and only refreshes the adapter.
     */
    private void initSelectMerchant() {
        if (resultDataList == null) {
            resultDataList = new ArrayList<>();
        }
        // The empty entry stays as the last row; isMerchantAdded and translateMerchant both treat
        // the final entry as not a real merchant.
        resultDataList.add(new MyMerchantBean().new DataListBean());
        if (resultDataListAdapter == null) {
            resultDataListAdapter = new MyMerchantBean().new SelectMerchantAdapter(this, R.layout.item_translate_merchant, resultDataList, new MyMerchantBean.SelectMerchantCallback() {
                // Empties the previous popup's rows and hides the no-data label before opening a
                // fresh picker, so stale rows do not flash before the new first page arrives.
                @Override
                public void onAdd() {
                    if (dataList != null) {
                        dataList.clear();
                    }
                    if (dataListAdapter != null) {
                        dataListAdapter.notifyDataSetChanged();
                    }
                    if (tvNoData != null) {
                        tvNoData.setVisibility(View.GONE);
                    }
                    showMyMerchantData_v2();
                }

                @Override
                public void onDelete(int position) {
                    if (resultDataList != null) {
                        // position comes from the adapter; after removal the flag is recomputed,
                        // so deleting the last real merchant (size back to 1) disables submit.
                        resultDataList.remove(position);
                    }
                    if (resultDataListAdapter != null) {
                        resultDataListAdapter.notifyDataSetChanged();
                    }
                    if (resultDataList != null) {
                        isMerchantAdded = resultDataList.size() > 1;
                        enableHandIn();
                    }
                }
            });
            lvMerchant.setAdapter(resultDataListAdapter);
        } else {
            resultDataListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 我的商家接口（新版）
     */
    private void getMyMerchantData_v2() {
        // Requests one page of the user's merchants; nowPage is sent as text, e.g. "1" for the
        // first page.
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getMyMerchantList");
        params.put("uid", userID);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MyMerchantBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // A failed load-more rolls the page number back, so after page 3 fails
                // currentIndex returns to 2 and the next load-more asks for page 3 again; page 1
                // is never rolled back below 1.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefreshContent != null) {
                    xRVRefreshContent.stopRefresh(false);
                    xRVRefreshContent.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, MyMerchantBean myMerchantData) {
                // Data is applied only while a popup's refresh view exists, because the rows are
                // shown in that popup.
                if (xRVRefreshContent != null) {
                    xRVRefreshContent.stopRefresh(true);
                    xRVRefreshContent.stopLoadMore(true);
                    if (myMerchantData != null) {
                        setMyMerchantData_v2(myMerchantData);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefreshContent != null) {
                    xRVRefreshContent.stopRefresh(false);
                    xRVRefreshContent.stopLoadMore(true);
                }
            }
        });
    }

    private void setMyMerchantData_v2(MyMerchantBean myMerchantData) {
        // totalPage arrives as text; a non-empty value that is not a whole number makes
        // Integer.parseInt throw NumberFormatException, and an empty one leaves maxIndex
        // unchanged.
        String totalPage = myMerchantData.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData_v2(myMerchantData);
    }

    private void setDataListData_v2(MyMerchantBean myMerchantData) {
        ArrayList<MyMerchantBean.DataListBean> tempDataList = myMerchantData.getDataList();
        // An empty page shows a toast and the no-data label and leaves dataList untouched.
        if (tempDataList == null || tempDataList.isEmpty()) {
            Toast.makeText(TranslateMerchantActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
            if (tvNoData != null) {
                tvNoData.setVisibility(View.VISIBLE);
            }
            return;
        }

        // 根据商家id去重
        if (resultDataList != null && !resultDataList.isEmpty()) {
            // Drops from the fetched page every merchant already picked, comparing non-empty ids;
            // with picks [id 7, placeholder] and a page [5, 7, 9], the page becomes [5, 9].
            for (MyMerchantBean.DataListBean item : resultDataList) {
                String merchantID = item.getId();
                if (!TextUtils.isEmpty(merchantID)) {
                    for (Iterator<MyMerchantBean.DataListBean> iterator = tempDataList.iterator(); iterator.hasNext(); ) {
                        MyMerchantBean.DataListBean next = iterator.next();
                        String itemID = next.getId();
                        if (!TextUtils.isEmpty(itemID) && merchantID.equals(itemID)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }

        // Deduplication can empty a page that had rows, which then gets the same no-data handling
        // as an empty response.
        if (!tempDataList.isEmpty()) {
            if (dataList == null) {
                // The first non-empty page becomes dataList itself, with no copy.
                dataList = tempDataList;
            } else {
                // Page 1 replaces the previous rows; later pages are appended below them.
                if (currentIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(tempDataList);
            }
            if (dataListAdapter == null) {
                // The adapter is created only when none exists; the popup's onDismiss nulls it, so
                // each new popup gets a fresh adapter bound to its own lvContent.
                dataListAdapter = new MyMerchantBean().new DataListAdapter(TranslateMerchantActivity.this, R.layout.item_merchant, dataList, new MyMerchantBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {
                        if (resultDataList != null) {
                            // Inserting at index 0 puts the newest pick first and keeps the
                            // placeholder at the end of resultDataList.
                            resultDataList.add(0, dataList.get(position));
                        }
                        if (resultDataListAdapter != null) {
                            resultDataListAdapter.notifyDataSetChanged();
                        }
                        if (pvContent != null) {
                            pvContent.dismiss();
                        }
                    }
                });
                if (lvContent != null) {
                    lvContent.setAdapter(dataListAdapter);
                }
            } else {
                dataListAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(TranslateMerchantActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
            if (tvNoData != null) {
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 我的商家接口（旧版）
     */
    private void getMyMerchantData() {
        // Same request as getMyMerchantData_v2 but hands the result to setMyMerchantData even when
        // no refresh view exists.
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getMyMerchantList");
        params.put("uid", userID);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MyMerchantBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefreshContent != null) {
                    xRVRefreshContent.stopRefresh(false);
                    xRVRefreshContent.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, MyMerchantBean myMerchantData) {
                if (xRVRefreshContent != null) {
                    xRVRefreshContent.stopRefresh(true);
                    xRVRefreshContent.stopLoadMore(true);
                }
                if (myMerchantData != null) {
                    setMyMerchantData(myMerchantData);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefreshContent != null) {
                    xRVRefreshContent.stopRefresh(false);
                    xRVRefreshContent.stopLoadMore(true);
                }
            }
        });
    }

    private void setMyMerchantData(MyMerchantBean myMerchantData) {
        String totalPage = myMerchantData.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            // Same parsing as in setMyMerchantData_v2: a non-numeric non-empty totalPage throws
            // NumberFormatException.
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(myMerchantData);
    }

    private void setDataListData(MyMerchantBean myMerchantData) {
        if (currentIndex == 1) {
            // On the first page this loader opens the popup itself unless one is already visible,
            // so a reload while the popup is open does not stack a second one.
            if (pvContent == null || pvContent.isDismiss()) {
                showMyMerchantData();
            }
        }
        ArrayList<MyMerchantBean.DataListBean> tempDataList = myMerchantData.getDataList();
        // Unlike the newer path, already picked merchants are not filtered out here, so the same
        // merchant can be added twice.
        if (tempDataList != null && !tempDataList.isEmpty()) {
            if (dataList == null) {
                dataList = tempDataList;
            } else {
                if (currentIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(tempDataList);
            }
            if (dataListAdapter == null) {
                dataListAdapter = new MyMerchantBean().new DataListAdapter(TranslateMerchantActivity.this, R.layout.item_merchant, dataList, new MyMerchantBean.DataListCallback() {
                    @Override
                    public void onMore(int position) {
                        if (resultDataList != null) {
                            resultDataList.add(0, dataList.get(position));
                        }
                        if (resultDataListAdapter != null) {
                            resultDataListAdapter.notifyDataSetChanged();
                        }
                        if (pvContent != null) {
                            pvContent.dismiss();
                        }
                    }
                });
                if (lvContent != null) {
                    lvContent.setAdapter(dataListAdapter);
                }
            } else {
                dataListAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(TranslateMerchantActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
            if (tvNoData != null) {
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 显示我的商家数据（新版）
     */
    private void showMyMerchantData_v2() {
        // 隐藏键盘
        View view = getCurrentFocus();
        // The soft keyboard is hidden first so it does not cover the centred popup.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Tapping outside or pressing back closes the popup, which runs onDismiss and recomputes
        // whether submit can be enabled.
        pvContent = new XPopup.Builder(this).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).hasShadowBg(true).dismissOnTouchOutside(true).dismissOnBackPressed(true)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onCreated() {

                    }

                    @Override
                    public void onShow() {
                        // Showing the popup starts a refresh, which runs onRefresh below and
                        // fetches page 1; this is what fills the list.
                        if (xRVRefreshContent != null) {
                            xRVRefreshContent.startRefresh();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        // Dropping the adapter makes the next fetch build a new one for the next
                        // popup's list instead of updating a list that is no longer on screen.
                        if (dataListAdapter != null) {
                            dataListAdapter.clear();
                            dataListAdapter = null;
                        }
                        if (resultDataList != null) {
                            // A merchant picked inside the popup only affects the submit button
                            // here, once the popup closes.
                            isMerchantAdded = resultDataList.size() > 1;
                            enableHandIn();
                        }
                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                }).asCustom(new CenterPopupView(TranslateMerchantActivity.this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_my_merchant;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        tvNoData = findViewById(R.id.tv_noData);
                        lvContent = findViewById(R.id.lv_content);
                        if (lvContent != null) {
                            lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    // position indexes dataList directly, which holds the rows the
                                    // adapter was built on.
                                    dismiss();
                                    if (resultDataList != null) {
                                        resultDataList.add(0, dataList.get(position));
                                    }
                                    if (resultDataListAdapter != null) {
                                        resultDataListAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                        xRVRefreshContent = findViewById(R.id.xRV_refresh);
                        if (xRVRefreshContent != null) {
                            xRVRefreshContent.setPullRefreshEnable(true);
                            xRVRefreshContent.setPullLoadEnable(true);
                            xRVRefreshContent.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
                                @Override
                                public void onRefresh() {
                                    if (dataList != null) {
                                        dataList.clear();
                                    }
                                    if (dataListAdapter != null) {
                                        dataListAdapter.notifyDataSetChanged();
                                    }
                                    if (tvNoData != null) {
                                        tvNoData.setVisibility(View.GONE);
                                    }
                                    // A pull-down refresh always restarts from page 1 with an
                                    // empty list, so setDataListData_v2 replaces the rows rather
                                    // than appending.
                                    currentIndex = 1;
                                    getMyMerchantData_v2();
                                }

                                @Override
                                public void onRefresh(boolean isPullDown) {

                                }

                                @Override
                                public void onLoadMore(boolean isSilence) {
                                    // The page number is raised before the check: with maxIndex 3
                                    // and currentIndex 3 it becomes 4, fails the check, and only
                                    // stops the spinner and shows the last-item toast.
                                    if (++currentIndex <= maxIndex) {
                                        getMyMerchantData_v2();
                                    } else {
                                        if (xRVRefreshContent != null) {
                                            xRVRefreshContent.stopLoadMore(true);
                                        }
                                        Toast.makeText(TranslateMerchantActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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
                    }
                }).show();
    }

    /**
     * 显示我的商家数据（旧版）
     */
    private void showMyMerchantData() {
        // 隐藏键盘
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Same popup as showMyMerchantData_v2 but without an automatic refresh on show, because
        // this path is opened by setDataListData after page 1 has already arrived.
        pvContent = new XPopup.Builder(this).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).hasShadowBg(true).dismissOnTouchOutside(true).dismissOnBackPressed(true)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onCreated() {

                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onDismiss() {
                        // This older popup keeps dataListAdapter when closed, so a later fetch
                        // updates the same adapter.
                        if (resultDataList != null) {
                            isMerchantAdded = resultDataList.size() > 1;
                            enableHandIn();
                        }
                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                }).asCustom(new CenterPopupView(TranslateMerchantActivity.this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_my_merchant;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        xRVRefreshContent = findViewById(R.id.xRV_refresh);
                        if (xRVRefreshContent != null) {
                            xRVRefreshContent.setPullRefreshEnable(true);
                            xRVRefreshContent.setPullLoadEnable(true);
                            xRVRefreshContent.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
                                @Override
                                public void onRefresh() {
                                    // The rows are not cleared here; setDataListData clears
                                    // dataList itself when page 1 comes back.
                                    if (tvNoData != null) {
                                        tvNoData.setVisibility(View.GONE);
                                    }
                                    currentIndex = 1;
                                    getMyMerchantData();
                                }

                                @Override
                                public void onRefresh(boolean isPullDown) {

                                }

                                @Override
                                public void onLoadMore(boolean isSilence) {
                                    // Same page check as the newer popup: currentIndex is raised
                                    // first and fetched only if it does not pass maxIndex.
                                    if (++currentIndex <= maxIndex) {
                                        getMyMerchantData();
                                    } else {
                                        xRVRefreshContent.stopLoadMore(true);
                                        Toast.makeText(TranslateMerchantActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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
                        lvContent = findViewById(R.id.lv_content);
                        if (lvContent != null) {
                            lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    // Here the pick is added before dismiss, so onDismiss sees the
                                    // new size when it recomputes isMerchantAdded.
                                    if (resultDataList != null) {
                                        resultDataList.add(0, dataList.get(position));
                                    }
                                    if (resultDataListAdapter != null) {
                                        resultDataListAdapter.notifyDataSetChanged();
                                    }
                                    dismiss();
                                }
                            });
                        }
                        tvNoData = findViewById(R.id.tv_noData);

                    }
                }).show();
    }

    private void enableHandIn() {
        // Submit is enabled only when all three flags are true; clearing any one field or removing
        // the last merchant turns it back off.
        boolean enableHandIn = isMerchantAdded && isPhoneAdded && isMoneyAdded;
        btSubmit.setEnabled(enableHandIn);
    }

    private void getSharedPreferencesData() {
        // The stored value is cast to String, so it must have been saved as a String under "uid".
        userID = (String) SPUtils.get(TranslateMerchantActivity.this, "uid", "");
    }

    private void getBundleData() {

    }

    private void initTopBar() {
        tvTitle.setText("商家转让");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text counts, including only spaces, even though submit later sends
                // the trimmed value.
                isPhoneAdded = !TextUtils.isEmpty(charSequence);
                enableHandIn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isMoneyAdded = !TextUtils.isEmpty(charSequence);
                enableHandIn();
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


    @OnClick({R.id.ll_left, R.id.bt_submit})
    public void onViewClicked(View view) {
        // The back arrow behaves like the system back button; submit opens the confirmation
        // dialog.
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.bt_submit:
                submit();
                break;
        }
    }

    /**
     * 确认提交
     */
    private void submit() {
        // 隐藏键盘
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The confirmation dialog cannot be closed by tapping outside or pressing back, so the
        // user must choose cancel or confirm.
        new XPopup.Builder(TranslateMerchantActivity.this).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).hasShadowBg(true).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asCustom(new CenterPopupView(TranslateMerchantActivity.this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_confirm_text;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        TextView tv_content = findViewById(R.id.tv_content);
                        if (tv_content != null) {
                            tv_content.setText("是否确认转让所选商家？");
                        }
                        TextView tv_cancel = findViewById(R.id.tv_cancel);
                        if (tv_cancel != null) {
                            tv_cancel.setText("取消");
                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dismiss();
                                }
                            });
                        }
                        TextView tv_confirm = findViewById(R.id.tv_confirm);
                        if (tv_confirm != null) {
                            tv_confirm.setText("确认");
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The dialog is closed before the request starts;
                                    // translateMerchant shows its own progress through
                                    // SpotsCallBack.
                                    dismiss();
                                    /* 访问网络，提交转让信息 */
                                    translateMerchant();
                                }
                            });
                        }
                    }
                }).show();
    }

    /**
     * 提交转让信息
     */
    private void translateMerchant() {
        // Disabling the button first blocks a second submission while the request is in flight;
        // only failure or error turns it back on.
        btSubmit.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "translateMerchant");
        params.put("uid", userID);
        ArrayList<String> merchantIDs = null;
        // The last entry is the placeholder and is skipped: picks [B, A, placeholder] give size 3
        // and ids [B, A].
        if (resultDataList != null && resultDataList.size() > 1) {
            merchantIDs = new ArrayList<>();
            for (int i = 0; i < resultDataList.size() - 1; i++) {
                merchantIDs.add(resultDataList.get(i).getId());
            }
        }
        if (merchantIDs != null) {
            params.put("ids", merchantIDs);
        }
        // Both fields are trimmed, so "  13800  " is sent as "13800".
        params.put("phone", etPhone.getText().toString().trim());
        params.put("amount", etMoney.getText().toString().trim());
        OkHttpHelper.getInstance().post_json(TranslateMerchantActivity.this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(TranslateMerchantActivity.this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Re-enabling after a failure lets the user retry with the same inputs.
                btSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // A null parsed body produces no message and leaves the submit button disabled.
                if (baseBean != null) {
                    setTranslateMerchantData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                btSubmit.setEnabled(true);
            }
        });
    }

    private void setTranslateMerchantData(BaseBean baseBean) {
        // On success the screen reports it and closes itself through onBackPressed.
        Toast.makeText(TranslateMerchantActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }
}
