/*
 * Shows the user's wallet balance and a paged list of balance records from the server, which can
 * be filtered by record type. Intent extras supply the balance, phone, password flag and money,
 * and shared preferences supply the uid and the identity flag. Each list request sends
 * currentWalletType and currentIndex. A refresh or a filter change resets to page 1 and replaces
 * the rows, load-more steps the page up to maxIndex and appends, and a failed request steps the
 * page back. The withdraw button opens WithdrawActivity, or a verification popup when the identity
 * flag is not "1", and a returned amount adjusts the shown balance; EventBus events can update the
 * password flag.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.MyWalletBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyWalletActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.bt_withdraw)
    Button btWithdraw;
    @BindView(R.id.tv_clazz)
    TextView tvClazz;
    @BindView(R.id.iv_clazz)
    ImageView ivClazz;
    @BindView(R.id.ll_clazz)
    LinearLayout llClazz;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.tv_noData)
    TextView tvNoData;

    private final int LIST_PAGE_COUNT = 10;
    /**
     * These are used as request codes, not result codes: WITHDRAW is passed to
     * startActivityForResult, and both values select a branch in onActivityResult.
     */
    private static final int RESULT_CODE_CHARGE = 0;
    private static final int RESULT_CODE_WITHDRAW = 1;

    /**
     * The adapter is built on this very list, so later pages are added with clear and addAll on
     * the same object rather than by swapping in a new list. The first non-empty page's list is
     * adopted as-is.
     */
    private ArrayList<MyWalletBean.DataListBean> dataList;
    private MyWalletBean.DataListAdapter dataListAdapter;

    private String userID;
    private String userPhone;
    private boolean isPassword;

    private String balance;
    private String money;
    private String isIdent;
    private String[] walletTypes;
    /**
     * Server record-type code for the filter; 0 means every type and is sent as a null type
     * parameter.
     */
    private int currentWalletType;
    /**
     * Total page count from the last response that carried totalPage. It stays 0 until such a
     * response arrives, so load-more stops at once before then.
     */
    private int maxIndex;
    /**
     * 1-based page number of the last requested page.
     */
    private int currentIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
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
        // Title is set first, then local state is loaded before the server request, because the
        // request needs userID and currentWalletType.
        initTopBar();
        initMyWallet();
    }

    private void initMyWallet() {
        initMyWalletFromLocal();
        initMyWalletFromServer();
    }

    private void initMyWalletFromServer() {
        // Starting at page 1 makes setDataListData replace the rows instead of appending them.
        currentIndex = 1;
        getMyWalletData();
    }

    /**
     * Posts a JSON request with cmd, uid, type and nowPage; the callback updates paging state and
     * the list.
     */
    private void getMyWalletData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getBalanceDetailList");
        params.put("uid", userID);
        // A type of 0 becomes null, so all records are requested; otherwise the code is sent as
        // text, e.g. 11 becomes "11".
        params.put("type", currentWalletType == 0 ? null : String.valueOf(currentWalletType));
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MyWalletBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Undoes the increment from onLoadMore so the same page is requested next time,
                // e.g. a failed load of page 3 leaves currentIndex at 2. Page 1 is never
                // decremented.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefresh != null) {
                    // false tells the header that the refresh failed, and the footer is always
                    // released so load-more can fire again.
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, MyWalletBean myWalletBean) {
                // Rows are applied only when the refresh view is still bound and the parsed bean
                // is non-null.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (null != myWalletBean) {
                        setMyWalletData(myWalletBean);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, final Exception e) {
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
     * An empty totalPage keeps the previous maxIndex; a non-numeric one makes Integer.parseInt
     * throw NumberFormatException.
     */
    private void setMyWalletData(MyWalletBean myWalletBean) {
        String totalPage = myWalletBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(myWalletBean);
    }

    /**
     * For a non-empty page, the first response ever received becomes dataList, a later page 1
     * clears and refills it, and any other page is appended. An empty or missing page clears the
     * rows only when it is page 1. It always shows the toast and the no-data label, even when a
     * later page comes back empty.
     */
    private void setDataListData(MyWalletBean myWalletBean) {
        ArrayList<MyWalletBean.DataListBean> tempDataList = myWalletBean.getDataList();
        if (null != tempDataList && !tempDataList.isEmpty()) {
            if (null == dataList) {
                dataList = tempDataList;
            } else {
                if (currentIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(tempDataList);
            }
            if (null == dataListAdapter) {
                // DataListAdapter is an inner class of MyWalletBean, so a fresh bean is made only
                // to serve as its enclosing instance.
                MyWalletBean mWalletBean = new MyWalletBean();
                dataListAdapter = mWalletBean.new DataListAdapter(this, R.layout.item_wallet, dataList);
                lvContent.setAdapter(dataListAdapter);
            } else {
                dataListAdapter.notifyDataSetChanged();
            }
        } else {
            if (currentIndex == 1 && null != dataList) {
                dataList.clear();
                if (null != dataListAdapter) {
                    dataListAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets up everything that does not need the network: the status bar, extras, preferences, pull
     * actions, filter labels and EventBus.
     */
    private void initMyWalletFromLocal() {
        WindowUtils.darkThemeBar(this);
        getBundleData();
        getSharedPreferencesData();
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);

        // The label at each index is the one shown for that menu position in clazz, whose switch
        // turns the position into a server type code.
        walletTypes = new String[]{"全部", "佣金", "提现失败", "提现拒绝", "充值", "积分转余额",
                "余额转积分", "用户解封", "商家解封", "商家任务支出", "申请一级代理", "申请二级代理", "邀请成为代理奖励",
                "成为商家", "用户交保证金", "商家交保证金", "提现成功", "成为一级代理失败", "成为商家失败"};
        currentWalletType = 0;
        tvClazz.setText(walletTypes[0]);

        // The check prevents a second registration if this setup runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    private void getSharedPreferencesData() {
        // Missing keys come back as an empty string, so userID and isIdent are never null here.
        userID = (String) SPUtils.get(this, "uid", "");
        isIdent = (String) SPUtils.get(this, "isIdent", "");
    }

    private void getBundleData() {
        // Without extras, balance stays null and the withdraw button keeps its layout state.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            userPhone = bundle.getString("userPhone", null);
            if (TextUtils.isEmpty(userPhone)) {

            }
            isPassword = bundle.getBoolean("isSet", false);
            balance = bundle.getString("balance", null);
            if (!TextUtils.isEmpty(balance)) {
                tvMoney.setText(balance);
                // Withdraw is enabled only for a positive balance, e.g. "12.50" enables it and
                // "0.00" disables it. A non-numeric balance makes parseDouble throw.
                btWithdraw.setEnabled(Double.parseDouble(balance) > 0);
            } else {
                btWithdraw.setEnabled(false);
            }
            money = bundle.getString("money", null);
            if (TextUtils.isEmpty(money)) {

            }
        }
    }

    private void initTopBar() {
        tvTitle.setText("我的钱包");
    }


    @Override
    protected void setAdapter() {
    }


    @Override
    protected void setListener() {
        // All paging goes through this listener. A pull-down refresh hides the no-data label and
        // reloads page 1; a pull-up load asks for the next page.
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;
                getMyWalletData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is incremented before the bound check. With maxIndex 3 at page 3,
                // currentIndex becomes 4, no request is made, and the last-page toast shows. The
                // index stays at 4 until a refresh or filter change resets it.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getMyWalletData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(MyWalletActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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

    @OnClick({R.id.ll_left, R.id.bt_withdraw, R.id.ll_clazz})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;

            case R.id.bt_withdraw:
                // Only an isIdent of "1" goes straight to withdrawal; any other value, including
                // the empty default, shows the verification prompt.
                if (isIdent.equals("1")) {
                    withdraw();
                }else {
                    // Outside touches and the back key are disabled, so the dialog closes only
                    // through its cancel or confirm button.
                    new XPopup.Builder(this).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).hasShadowBg(true).
                            dismissOnTouchOutside(false).dismissOnBackPressed(false).
                            asCustom(new CenterPopupView(this) {
                                @Override
                                protected int getImplLayoutId() {
                                    return R.layout.pop_confirm_text;
                                }

                                @Override
                                protected void onCreate() {
                                    super.onCreate();
                                    TextView tv_content = (TextView) findViewById(R.id.tv_content);
                                    if (tv_content != null) {
                                        tv_content.setText("您还没有实名认证，请先前去实名认证哦！");
                                    }

                                    TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
                                    if (tv_cancel != null) {
                                        tv_cancel.setText("取消");
                                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dismiss();
                                            }
                                        });
                                    }

                                    TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
                                    if (tv_confirm != null) {
                                        tv_confirm.setText("认证");
                                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The popup is dismissed before AddICCardActivity is
                                                // launched from the popup's own context.
                                                dismiss();
                                                Intent groupIntent = new Intent(getContext(), AddICCardActivity.class);
                                                getContext().startActivity(groupIntent);
                                            }
                                        });
                                    }
                                }
                            }).show();
                }

                break;

            case R.id.ll_clazz:
                clazz();
                break;
        }
    }

    /**
     * Opens an attached list below llClazz. The arrow icon is shown as selected while the list is
     * open and deselected when it closes.
     */
    private void clazz() {
        if (null != walletTypes) {
            new XPopup.Builder(this).atView(llClazz).hasShadowBg(false).popupPosition(PopupPosition.Bottom).popupType(PopupType.Center).popupAnimation(PopupAnimation.ScrollAlphaFromRightTop).setPopupCallback(new XPopupCallback() {
                @Override
                public void onCreated() {

                }

                @Override
                public void onShow() {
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
            }).asAttachList(walletTypes, null, new OnSelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    // Menu positions map to server record types; some type codes are not offered
                    switch (position) {
                        case 0:
                            currentWalletType = 0;
                            break;

                        case 1:
                            currentWalletType = 1;
                            break;

                        case 2:
                            currentWalletType = 2;
                            break;

                        case 3:
                            currentWalletType = 3;
                            break;

                        case 4:
                            currentWalletType = 4;
                            break;

                        case 5:
                            currentWalletType = 5;
                            break;

                        case 6:
                            currentWalletType = 6;
                            break;

                        case 7:
                            currentWalletType = 7;
                            break;

                        case 8:
                            currentWalletType = 8;
                            break;

                        case 9:
                            currentWalletType = 9;
                            break;

                        // Positions 0 to 9 send their own index, but from position 10 the codes
                        // move ahead, e.g. position 10 sends 11 and position 16 sends 19.
                        case 10:
                            currentWalletType = 11;
                            break;

                        case 11:
                            currentWalletType = 12;
                            break;

                        case 12:
                            currentWalletType = 13;
                            break;

                        case 13:
                            currentWalletType = 14;
                            break;

                        case 14:
                            currentWalletType = 15;
                            break;

                        case 15:
                            currentWalletType = 16;
                            break;

                        case 16:
                            currentWalletType = 19;
                            break;

                        case 17:
                            currentWalletType = 20;
                            break;

                        case 18:
                            currentWalletType = 21;
                            break;

                    }
                    tvClazz.setText(walletTypes[position]);
                    // Old rows are cleared and the adapter notified right away, so rows of the
                    // previous filter disappear before the new page 1 arrives.
                    if (null != dataList) {
                        dataList.clear();
                    }
                    if (null != dataListAdapter) {
                        dataListAdapter.notifyDataSetChanged();
                    }
                    tvNoData.setVisibility(View.GONE);

                    currentIndex = 1;
                    getMyWalletData();
                }
            }).show();
        }
    }

    /**
     * Forwards the values read from the extras, along with isPassword, which an EventBus event may
     * have changed since.
     */
    private void withdraw() {
        Intent withdrawIntent = new Intent(this, WithdrawActivity.class);
        withdrawIntent.putExtra("userPhone", userPhone);
        withdrawIntent.putExtra("isSet", isPassword);
        withdrawIntent.putExtra("balance", balance);
        withdrawIntent.putExtra("money", money);
        startActivityForResult(withdrawIntent, RESULT_CODE_WITHDRAW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches read the returned money, add it to or subtract it from balance, and
        // reformat with two decimals. For example, a balance of "100.00" and a withdrawal of "30"
        // give "70.00". Nothing changes when either string is empty.
        switch (requestCode) {
            case RESULT_CODE_CHARGE:
                if (resultCode == RESULT_OK) {
                    String money = data.getStringExtra("money");
                    if (!TextUtils.isEmpty(balance) && !TextUtils.isEmpty(money)) {
                        double temp = Double.parseDouble(balance) + Double.parseDouble(money);
                        DecimalFormat df = new DecimalFormat("0.00");
                        balance = df.format(temp);
                        tvMoney.setText(balance);
                        // The button follows the new total, so a balance that falls to 0.00
                        // disables further withdrawals.
                        btWithdraw.setEnabled(temp > 0);
                    }
                }
                break;

            case RESULT_CODE_WITHDRAW:
                if (resultCode == RESULT_OK) {
                    String money = data.getStringExtra("money");
                    if (!TextUtils.isEmpty(balance) && !TextUtils.isEmpty(money)) {
                        double temp = Double.parseDouble(balance) - Double.parseDouble(money);
                        DecimalFormat df = new DecimalFormat("0.00");
                        balance = df.format(temp);
                        tvMoney.setText(balance);
                        btWithdraw.setEnabled(temp > 0);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles only bundles whose requestCode is 1003, taking isSet from them. Any other code, or a
     * bundle without requestCode, which reads as -1, is ignored.
     */
    @Subscribe
    public void onEvent(Bundle bundle) {
        int requestCode = bundle.getInt("requestCode", -1);
        switch (requestCode) {
            case 1003:
                isPassword = bundle.getBoolean("isSet", false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy matches the registration made during setup, so
        // events stop reaching this activity once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
