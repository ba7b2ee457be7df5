/*
 * Shows the members of one task with their wage entries, loaded page by page from a JSON service,
 * and lets the user pay or deduct a member's wage from a row. The task id comes from the launching
 * intent and the user id from shared preferences. Each resume and each pull-down refresh resets to
 * page 1, while load-more moves to the next page. Every response goes through setWageListData into
 * setDataListData, which replaces or extends dataList and creates the adapter only once. A row
 * action opens a confirm popup and stores the row index in currentOpenIndex; confirming either
 * posts a payment or opens AuditActivity for that row.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.WageBean;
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

public class WageActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.tv_noData)
    TextView tvNoData;
    //userID
    private String userID;
    /**
     * Read from the intent extras in getBundleData; missionID is sent as tasksId in both service
     * requests.
     */
    private String merchantID, missionID;
    private int missionType;
    /**
     * One-based page number of the last page requested; it is moved forward before a load-more
     * request and moved back when that request fails.
     */
    private int currentIndex;
    //int 最大页码
    private int maxIndex;

    /**
     * Rows currently shown; page 1 replaces its content and later pages append to it, so its
     * indexes are the row positions passed to the adapter callbacks.
     */
    private ArrayList<WageBean.DataListBean> dataList;
    private WageBean.WageDataListAdapter dataListAdapter;

    //条目大小
    private final int LIST_PAGE_COUNT = 10;

    /**
     * Row index saved when a popup is confirmed and read afterwards by payToMember and openDeduct
     * to pick the member.
     */
    private int currentOpenIndex;

    @Override
    protected void onResume() {
        super.onResume();
        if (dataList != null) {
            dataList.clear();
        }
        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }
        // Cleared here and shown again only when a page comes back empty.
        tvNoData.setVisibility(View.GONE);
        currentIndex = 1;
        getWageData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wage);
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
        // The title and the ids have to be set before getWageData runs, because its request reads
        // missionID and userID.
        initTopBar();
        initMerchantMission();
    }

    private void initMerchantMission() {
        initMerchantMissionFromLocal();
        initMerchantMissionFromServer();
    }

    private void initMerchantMissionFromServer() {

    }

    /**
     * Sends the current page number as a string, so the page must already be set, for example to 1
     * by onResume or onRefresh, or moved up by onLoadMore.
     */
    private void getWageData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getMemberListByTasksId");
        params.put("tasksId", missionID);
        params.put("uid", userID);
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params,
                new SpotsCallBack<WageBean>(this) {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        super.onFailure(request, e);
                        // Undoes the increment made by onLoadMore so the same page can be asked
                        // for again: a failed request for page 4 leaves currentIndex at 3, while
                        // page 1 never goes below 1.
                        if (currentIndex > 1) {
                            currentIndex--;
                        }
                        if (xRVRefresh != null) {
                            xRVRefresh.stopRefresh(false);
                            // Load-more is stopped in every outcome so the footer does not keep
                            // spinning.
                            xRVRefresh.stopLoadMore(true);
                        }
                    }

                    @Override
                    public void onSuccess(Response response, WageBean wageBean) {
                        // The result is applied only while the refresh view is still bound, so
                        // nothing is drawn after the views are gone.
                        if (xRVRefresh != null) {
                            xRVRefresh.stopRefresh(true);
                            xRVRefresh.stopLoadMore(true);
                            if (wageBean != null) {
                                setWageListData(wageBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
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

    private void setWageListData(WageBean wageBean) {
        String totalPage = wageBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            // An empty totalPage keeps the previous maxIndex, which starts at 0. A value that is
            // not a number makes Integer.parseInt throw NumberFormatException.
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(wageBean);
    }

    private void setDataListData(WageBean wageBean) {
        ArrayList<WageBean.DataListBean> tempDataList = wageBean.getDataList();
        // An empty page clears the list only when it is page 1. For a later page the rows already
        // loaded stay, and only the toast and the no-data label appear.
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
            // The first non-empty response takes over the response's own list object instead of
            // copying it.
            dataList = tempDataList;
        } else {
            if (currentIndex == 1) {
                // A refresh replaces the rows; a load-more page, for example page 2 after page 1's
                // ten rows, is added after the existing rows.
                dataList.clear();
            }
            dataList.addAll(tempDataList);
        }

        if (dataListAdapter == null) {
            // WageDataListAdapter is an inner class of WageBean, so a new WageBean is built just
            // to create it. The adapter is made once, and later pages only notify it of the
            // change.
            dataListAdapter = new WageBean().new WageDataListAdapter(this,
                    R.layout.item_wage, dataList, new WageBean.DataListCallback() {
                @Override
                public void onWage(int position) {
                    // Hides the soft keyboard of whichever view has focus before the popup opens;
                    // if nothing has focus this step is skipped.
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager hintInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        hintInputMethodManager.hideSoftInputFromWindow(currentFocus.
                                getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    new XPopup.Builder(WageActivity.this)
                            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                            .hasShadowBg(true)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .asCustom(new CenterPopupView(WageActivity.this) {

                                @Override
                                protected int getImplLayoutId() {
                                    return R.layout.pop_confirm_text;
                                }

                                @Override
                                protected void onCreate() {
                                    super.onCreate();
                                    TextView tv_content =  findViewById(R.id.tv_content);
                                    if(tv_content!=null){
                                        tv_content.setText("是否确认给该人发放薪资？");
                                    }
                                    TextView tv_cancel =  findViewById(R.id.tv_cancel);
                                    if(tv_cancel!=null){
                                        tv_cancel.setText("取消");
                                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dismiss();
                                            }
                                        });
                                    }
                                    TextView tv_confirm =  findViewById(R.id.tv_confirm);
                                    if(tv_confirm!=null){
                                        tv_confirm.setText("确认");
                                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dismiss();
                                                // The position is stored only on confirm, so a
                                                // cancelled popup leaves currentOpenIndex unchanged.
                                                currentOpenIndex = position;
                                                payToMember();
                                            }
                                        });
                                    }
                                }
                            })
                            .show();
                }

                @Override
                public void onDeduct(int position) {
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager hintInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        hintInputMethodManager.hideSoftInputFromWindow(currentFocus.
                                getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    new XPopup.Builder(WageActivity.this)
                            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                            .hasShadowBg(true)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .asCustom(new CenterPopupView(WageActivity.this) {

                                @Override
                                protected int getImplLayoutId() {
                                    return R.layout.pop_confirm_text;
                                }

                                @Override
                                protected void onCreate() {
                                    super.onCreate();
                                    TextView tv_content =  findViewById(R.id.tv_content);
                                    if(tv_content!=null){
                                        tv_content.setText("是否确认扣除该人薪资？");
                                    }
                                    TextView tv_cancel =  findViewById(R.id.tv_cancel);
                                    if(tv_cancel!=null){
                                        tv_cancel.setText("取消");
                                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dismiss();
                                            }
                                        });
                                    }
                                    TextView tv_confirm =  findViewById(R.id.tv_confirm);
                                    if(tv_confirm!=null){
                                        tv_confirm.setText("确认");
                                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dismiss();
                                                currentOpenIndex = position;
                                              // Unlike paying, the deduction is not sent from
                                              // here; it continues in AuditActivity.
                                              openDeduct();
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
    }

    private void openDeduct() {
        // Passes the user, the task and the chosen row's member id, amount and name to
        // AuditActivity. The row is read from dataList at currentOpenIndex, so the list must not
        // have shrunk since the popup was confirmed.
        Intent wageIntent = new Intent(this, AuditActivity.class);
        wageIntent.putExtra("uid", userID);
        wageIntent.putExtra("missionID", missionID);
        wageIntent.putExtra("memberId", dataList.get(currentOpenIndex).getMemberID());
        wageIntent.putExtra("amount", dataList.get(currentOpenIndex).getAmount());
        wageIntent.putExtra("memberName", dataList.get(currentOpenIndex).getMemberName());
        startActivity(wageIntent);
    }

    /**
     * Posts the payment for the member in the chosen row; a successful response is handed to
     * setWageData, and failures only get the callback's default handling.
     */
    private void payToMember() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "payToMember");
        params.put("uid", userID);
        params.put("tasksId", missionID);
        params.put("memberId", dataList.get(currentOpenIndex).getMemberID());
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params,
                new SpotsCallBack<WageBean>(this) {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        super.onFailure(request, e);
                    }

                    @Override
                    public void onSuccess(Response response, WageBean baseBean) {
                        if (baseBean != null) {
                            setWageData(baseBean);
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {

                    }
                });
    }

    private void setWageData(WageBean wageBean) {
        // The success toast appears before the response list is checked, so it shows even when the
        // response has no rows.
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        ArrayList<WageBean.DataListBean> wageDataList = wageBean.getDataList();
        if (wageDataList == null || wageDataList.isEmpty()) {
            return;
        }
        if (dataList == null) {
            dataList = wageDataList;
        } else {
            // The response list replaces every loaded row rather than only page 1, and an empty
            // response leaves the current rows as they were.
            dataList.clear();
            dataList.addAll(wageDataList);
        }
        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
    }

    private void initMerchantMissionFromLocal() {
        // Order matters: ids from the intent and preferences must be loaded before the first
        // getWageData call in onResume.
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
    }

    private void getSharedPreferencesData() {
        // If no uid has been saved, userID becomes an empty string and the requests send that.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, merchantID and missionID stay null and missionType stays 0; with
            // extras but no missionType key, missionType is 2.
            merchantID = bundle.getString("merchantID", null);
            missionID = bundle.getString("missionID", null);
            TextUtils.isEmpty(merchantID);
            missionType = bundle.getInt("missionType", 2);
        }
    }

    private void initTopBar() {
        tvTitle.setText("薪资状况");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is moved up before it is checked. With maxIndex 2 and currentIndex 2 it
                // becomes 3, which is greater than 2, so the footer stops and a last-data toast
                // shows instead of a request.
                currentIndex++;
                if (currentIndex > maxIndex) {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(WageActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any failure of this request moves currentIndex back down in getWageData.
                getWageData();
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRefresh() {
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;
                getWageData();
            }
        });
    }

    @Override
    protected void reGetData() {
    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void startService() {

    }


    @Override
    public void onClick(View v) {

    }

    @OnClick({R.id.ll_left, R.id.tv_right})
    public void onViewClicked(View view) {
        // Only the back area in the header does something; other bound views fall through with no
        // action.
        if (view.getId() == R.id.ll_left) {
            onBackPressed();
        }
    }
}
