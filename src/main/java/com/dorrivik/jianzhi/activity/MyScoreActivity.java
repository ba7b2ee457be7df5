/*
 * Shows the signed-in user's points, balance and a paged history of point records, and lets the
 * user sign in or convert between points and balance. Start-up state comes from the launching
 * intent's extras (points, balance, sign-in flag) and from the "uid" preference. The history is
 * fetched page by page from the service into one shared list that backs the adapter.
 * Pull-to-refresh and a record-type filter both reset the list to page 1, while load-more appends
 * the next page. Each of the three actions posts to the same service, disables its trigger view
 * until a callback arrives, then updates the shown totals from the response or from local fields.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.dorrivik.jianzhi.bean.Balance2ScoreBean;
import com.dorrivik.jianzhi.bean.MyScoreBean;
import com.dorrivik.jianzhi.bean.Score2BalanceBean;
import com.dorrivik.jianzhi.http.BaseBean;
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

/**
 * 我的积分
 */
public class MyScoreActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.bt_translate)
    Button btTranslate;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.iv_translate)
    ImageView ivTranslate;
    @BindView(R.id.iv_sign)
    ImageView ivSign;
    @BindView(R.id.ll_score)
    LinearLayout llScore;
    @BindView(R.id.ll_money)
    LinearLayout llMoney;
    @BindView(R.id.tv_clazz)
    TextView tvClazz;
    @BindView(R.id.iv_clazz)
    ImageView ivClazz;
    @BindView(R.id.ll_clazz)
    LinearLayout llClazz;
    @BindView(R.id.lv_content)
    MyListView lvContent;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.tv_noData)
    TextView tvNoData;

    /**
     * Read from the "uid" preference with an empty-string default, and sent as "uid" in every
     * request made here.
     */
    private String userID;
    /**
     * True only when the "isSign" extra is exactly "1", and set true after a successful sign-in;
     * gotoSign checks it to choose between a notice popup and a server call.
     */
    private boolean isSigned;
    /**
     * Parsed from the "balance" extra, lowered locally after a balance-to-points conversion, and
     * replaced by the server's figure after a points-to-balance conversion.
     */
    private double balance;//当前用户的余额
    /**
     * Filter labels; a label's position is the type code sent to the server, and position 0 means
     * no type filter.
     */
    private String[] scoreTypes;
    /**
     * Index into scoreTypes; 0 makes getMyScoreData send a null "type".
     */
    private int currentScoreType;//当前积分类型
    /**
     * After the first non-empty page this is the same list object the adapter holds, so it is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<MyScoreBean.DataListBean> dataList;//数据列表
    private MyScoreBean.DataListAdapter dataListAdapter;//数据列表适配器
    private double balanceTopoint;//余额兑换积分的比例
    private final int LIST_PAGE_COUNT = 10;
    /**
     * 1-based page number sent as "nowPage"; load-more raises it before requesting, and failed
     * requests lower it again.
     */
    private int currentIndex;// 当前第几页
    /**
     * Parsed from the response's totalPage and stays 0 until a response carries one, so a
     * load-more before that gives 2 <= 0, which is false and shows the last-data toast.
     */
    private int maxIndex; // 最大页数
    /**
     * Amount entered in the balance-to-points popup; it is sent to two decimals and subtracted
     * from balance once the server accepts it.
     */
    private double money;//需要兑换的金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score);
        // Binding runs before initView so the annotated view fields are set before any hook the
        // base class runs from there.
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
        // Sets the title, then loads the local state and the first page of history.
        initTopBar();
        initMyScore();
    }

    private void initMyScore() {
        // The local step must run first because it sets userID and currentScoreType, which the
        // server request reads.
        initMyScoreFromLocal();
        initMyScoreFromServer();
    }

    private void initMyScoreFromServer() {
        // Always starts from page 1, so the first response replaces rather than appends.
        currentIndex = 1;
        getMyScoreData();
    }

    /**
     * Posts a getPointList request for the current user, filter and page; the callbacks stop the
     * refresh header and footer and, on success, hand the parsed page to setMyScoreData.
     */
    private void getMyScoreData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getPointList");
        params.put("uid", userID);
        // Index 0 ("all") sends a null type; for example, index 3 sends "3".
        params.put("type", currentScoreType == 0 ? null : String.valueOf(currentScoreType));
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MyScoreBean>(
                this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Rolls back the increment made by load-more so the next load-more asks for the
                // same page again; page 1 is never lowered below 1.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                // Guarded because the callback arrives later and the view field may be null by
                // then.
                if (xRVRefresh != null) {
                    // stopRefresh(false) reports the pull-to-refresh as failed, while
                    // stopLoadMore(true) still closes the footer so the user can try again.
                    xRVRefresh.stopRefresh(false);
                    xRVRefresh.stopLoadMore(true);
                }
            }

            @Override
            public void onSuccess(Response response, MyScoreBean myScoreBean) {
                // The page data is applied only while the refresh view is still present, and a
                // null bean leaves the list unchanged.
                if (xRVRefresh != null) {
                    xRVRefresh.stopRefresh(true);
                    xRVRefresh.stopLoadMore(true);
                    if (myScoreBean != null) {
                        setMyScoreData(myScoreBean);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Same rollback and view reset as onFailure, but without calling the superclass
                // handler.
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

    private void setMyScoreData(MyScoreBean myScoreBean) {
        // An empty totalPage keeps the previous maxIndex; a non-numeric one would throw from
        // parseInt.
        String totalPage = myScoreBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }
        setDataListData(myScoreBean);
    }

    /**
     * Merges a page into the shown list. For example, page 1 with 10 rows fills the list, page 2
     * with 5 rows gives 15, and a refresh (page 1) clears the list before adding.
     */
    private void setDataListData(MyScoreBean myScoreBean) {
        ArrayList<MyScoreBean.DataListBean> tempDataList = myScoreBean.getDataList();
        if (tempDataList != null && !tempDataList.isEmpty()) {
            if (dataList == null) {
                // The first non-empty response's list becomes the backing list itself, with no
                // copy.
                dataList = tempDataList;
            } else {
                if (currentIndex == 1) {
                    // Page 1 arrives on start-up, refresh or a filter change, so earlier rows are
                    // dropped instead of kept.
                    dataList.clear();
                }
                dataList.addAll(tempDataList);
            }
            if (dataListAdapter == null) {
                // DataListAdapter is an inner class of MyScoreBean, so it needs an enclosing
                // instance; it is built once over dataList, and later changes to that same list
                // only need a notify.
                dataListAdapter = new MyScoreBean().new DataListAdapter(this, R.layout.item_score, dataList);
                lvContent.setAdapter(dataListAdapter);
            } else {
                dataListAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty or missing page shows the no-data label and a toast but leaves any rows
            // already shown in place; refresh and filter changes hide the label again.
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void initMyScoreFromLocal() {
        // Prepares local state: status-bar style, extras, stored user id, refresh modes and the
        // filter labels, with "all" selected.
        WindowUtils.darkThemeBar(this);//设置当前Activity状态栏深色模式
        getBundleData();
        getSharedPreferencesData();
        xRVRefresh.setPullRefreshEnable(true);
        xRVRefresh.setPullLoadEnable(true);
        scoreTypes = new String[]{"全部", "举报成功", "打赏（出）", "抽奖", "提现", "余额（转入）", "余额（转出）"
                , "发帖", "打赏（入）", "举报错误"};
        currentScoreType = 0;
        tvClazz.setText(scoreTypes[0]);
    }

    private void getSharedPreferencesData() {
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The points extra is shown as given; the points-to-balance button is enabled only for
            // a value above 0, and a non-numeric value would throw from parseDouble.
            String point = bundle.getString("score", null);
            if (!TextUtils.isEmpty(point)) {
                tvScore.setText(point);
                btTranslate.setEnabled(Double.parseDouble(point) > 0);
            }
            String balance = bundle.getString("balance", null);
            if (!TextUtils.isEmpty(balance)) {
                this.balance = Double.parseDouble(balance);
                // Shown with two decimals, for example "12.5" becomes "12.50"; the
                // balance-to-points icon is enabled only for a balance above 0.
                tvMoney.setText(new DecimalFormat("0.00").format(this.balance));
                ivTranslate.setEnabled(this.balance > 0);
            }
            String sign = bundle.getString("isSign", null);
            // Any value other than "1", including a missing extra, counts as not signed in.
            isSigned = !TextUtils.isEmpty(sign) && "1".equals(sign);
        }
    }

    /**
     * 初始化顶部导航栏内容
     */
    private void initTopBar() {
        tvTitle.setText("积分");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        // Wires pull-to-refresh to a page-1 reload and load-more to the next page.
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Hidden first so an earlier empty result does not stay visible while reloading.
                tvNoData.setVisibility(View.GONE);
                currentIndex = 1;
                getMyScoreData();
            }

            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Increments before the bound check; with maxIndex 3 and page 3 shown, the index
                // becomes 4, fails the check, and the footer is closed with the last-data toast
                // instead of a request.
                currentIndex++;
                if (currentIndex <= maxIndex) {
                    getMyScoreData();
                } else {
                    xRVRefresh.stopLoadMore(true);
                    Toast.makeText(MyScoreActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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

    /**
     * Routes each bound click to its action; ll_left acts as the back button.
     */
    @OnClick({R.id.iv_translate, R.id.iv_sign, R.id.bt_translate, R.id.ll_clazz, R.id.ll_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_translate:
                gotoBalance2Score();
                break;
            case R.id.iv_sign:
                gotoSign();
                break;
            case R.id.bt_translate:
                gotoScore2Balance();
                break;
            case R.id.ll_clazz:
                clazz();
                break;
            case R.id.ll_left:
                onBackPressed();
                break;
        }
    }

    /**
     * 签到
     */
    private void gotoSign() {
        // Already signed in: shows a one-button notice and makes no request; otherwise sign()
        // posts the sign-in.
        if (isSigned) {
            // Hides the soft keyboard from the focused view before the popup opens; nothing
            // happens when no view has focus.
            View v = getCurrentFocus();
            if (v != null) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            new XPopup.Builder(this)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .hasShadowBg(true)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new CenterPopupView(this) {
                        @Override
                        protected int getImplLayoutId() {
                            return R.layout.pop_confirm_text_single;
                        }

                        @Override
                        protected void onCreate() {
                            super.onCreate();
                            TextView tv_content = findViewById(R.id.tv_content);
                            if (tv_content != null) {
                                tv_content.setText("当前用户已签到！");
                            }
                            TextView tv_confirm = findViewById(R.id.tv_confirm);
                            if (tv_confirm != null) {
                                tv_confirm.setText("确认");
                                tv_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }
                                });
                            }
                        }
                    })
                    .show();
        } else {
            sign();
        }
    }

    /**
     * 兑换积分为余额
     */
    private void gotoScore2Balance() {
        // Asks for confirmation first; the popup cannot be dismissed by outside taps or back, only
        // by cancel or confirm.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new CenterPopupView(this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_confirm_text;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        TextView tv_content = findViewById(R.id.tv_content);
                        if (tv_content != null) {
                            tv_content.setText("是否确认将全部积分兑换为余额？");
                        }
                        TextView tv_cancel = findViewById(R.id.tv_cancel);
                        if (tv_cancel != null) {
                            tv_cancel.setText("取消");
                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
                        }
                        TextView tv_confirm = findViewById(R.id.tv_confirm);
                        if (tv_confirm != null) {
                            tv_confirm.setText("确认");
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The popup closes before the request starts; no amount is
                                    // sent, because the request converts all points.
                                    dismiss();
                                    score2Balance();
                                }
                            });
                        }
                    }
                })
                .show();
    }

    /**
     * 兑换余额为积分
     */
    private void gotoBalance2Score() {
        // Collects a balance amount to convert into points; unlike the other popups, this one can
        // be closed by an outside tap or the back key.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(new CenterPopupView(this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_input_trans_score;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        TextView tv_title = findViewById(R.id.tv_title);
                        if (tv_title != null) {
                            tv_title.setText("兑换积分");
                        }
                        TextView tv_confirm = findViewById(R.id.tv_confirm);
                        EditText et_content = findViewById(R.id.et_content);
                        if (et_content != null) {
                            et_content.setHint("请输入兑换金额");
                            et_content.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    if (tv_confirm != null) {
                                        // Confirm is enabled only while the field has text; its
                                        // state before the first edit comes from the layout.
                                        tv_confirm.setEnabled(!TextUtils.isEmpty(s));
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                        }
                        if (tv_confirm != null) {
                            tv_confirm.setText("确定");
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (et_content != null) {
                                        try {
                                            // Text that does not parse as a number, such as "abc",
                                            // shows the prompt toast and keeps the popup open.
                                            money = Double.parseDouble(et_content.getText().toString().trim());
                                        } catch (NumberFormatException e) {
                                            Toast.makeText(MyScoreActivity.this, "请输入兑换金额", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // Compared with the local balance, not the server's. With
                                        // balance 20.00, input "5" closes the popup and posts,
                                        // while "25" shows the insufficient-balance toast and
                                        // leaves the popup open, though money now holds 25.
                                        if (money <= balance) {
                                            dismiss();
                                            balance2Score();
                                        } else {
                                            Toast.makeText(MyScoreActivity.this, "余额不足", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            });
                        }
                    }
                })
                .show();
    }

    /**
     * 打开类型列表
     */
    private void clazz() {
        // Opens the type list anchored below llClazz; the arrow icon is marked selected only while
        // the list is shown.
        if (scoreTypes != null) {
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
                    .asAttachList(scoreTypes, null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // The chosen position becomes the type code sent with the next
                                    // request.
                                    currentScoreType = position;
                                    tvClazz.setText(scoreTypes[position]);
                                    if (dataList != null) {
                                        // The old rows are cleared and the adapter notified right
                                        // away, so no rows from the previous filter remain while
                                        // the new page loads.
                                        dataList.clear();
                                    }
                                    if (dataListAdapter != null) {
                                        dataListAdapter.notifyDataSetChanged();
                                    }
                                    tvNoData.setVisibility(View.GONE);
                                    // Restarts paging at page 1 for the new filter.
                                    currentIndex = 1;
                                    getMyScoreData();
                                }
                            }).show();
        }
    }

    /**
     * 在积分与现金之间翻译
     */
    private void translate() {
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(new CenterPopupView(this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_input_tip_score;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();
                        TextView tv_title = findViewById(R.id.tv_title);
                        if (tv_title != null) {
                            tv_title.setText("兑换积分");
                        }
                        TextView tv_confirm = findViewById(R.id.tv_confirm);
                        EditText et_content = findViewById(R.id.et_content);
                        if (et_content != null) {
                            et_content.setHint("请输入兑换积分数量");
                            et_content.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    if (tv_confirm != null) {
                                        tv_confirm.setEnabled(!TextUtils.isEmpty(s));
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                        }
                        if (tv_confirm != null) {
                            tv_confirm.setText("确定");
                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (et_content != null) {
                                        int score = Integer.parseInt(et_content.getText().toString().trim());
                                        money = score / balanceTopoint;
                                        if (money <= balance) {
                                            dismiss();
                                            balance2Score();
                                        } else {
                                            Toast.makeText(MyScoreActivity.this, "余额不足", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                        }
                    }
                })
                .show();
    }

    /**
     * 余额兑换积分
     */
    private void balance2Score() {
        // The icon stays disabled until one of the three callbacks runs, which blocks repeat taps
        // during the request.
        ivTranslate.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "balanceToPoint");
        params.put("uid", userID);
        // Sent as a two-decimal string, for example 5 becomes "5.00" and 3.5 becomes "3.50".
        params.put("amount", new DecimalFormat("0.00").format(money));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<Balance2ScoreBean>(
                this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                ivTranslate.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, Balance2ScoreBean balance2ScoreBean) {
                // Re-enabled before setBalance2ScoreData runs, which may disable the icon again
                // depending on the remaining balance.
                ivTranslate.setEnabled(true);
                if (balance2ScoreBean != null) {
                    setBalance2ScoreData(balance2ScoreBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                ivTranslate.setEnabled(true);
            }
        });
    }

    private void setBalance2ScoreData(Balance2ScoreBean balance2ScoreBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        // The point total shown is replaced by the server's score only when the response carries
        // one.
        String score = balance2ScoreBean.getScore();
        if (!TextUtils.isEmpty(score)) {
            tvScore.setText(score);
        }
        // The balance is lowered locally by the submitted amount instead of being read back; for
        // example, 20.00 minus 5 shows "15.00", and at 0 the icon stays disabled.
        balance -= money;
        tvMoney.setText(new DecimalFormat("0.00").format(balance));
        ivTranslate.setEnabled(balance > 0);
    }

    /**
     * 签到
     */
    private void sign() {
        // Disabled until a callback runs so the sign-in cannot be posted twice at once.
        ivSign.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "signLog");
        params.put("uid", userID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(
                this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                ivSign.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                ivSign.setEnabled(true);
                if (baseBean != null) {
                    // Any non-null response counts as success; its fields are not read.
                    setSignData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                ivSign.setEnabled(true);
            }
        });
    }

    private void setSignData(BaseBean baseBean) {
        Toast.makeText(this, "签到成功", Toast.LENGTH_SHORT).show();
        // Later taps on the sign-in icon now show the notice instead of posting again.
        isSigned = true;
    }

    /**
     * 积分兑换余额
     */
    private void score2Balance() {
        // Disabled during the request; the request carries only the user id, so the server
        // converts all points.
        btTranslate.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "pointTobalance");
        params.put("uid", userID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<Score2BalanceBean>(
                this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btTranslate.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, Score2BalanceBean score2BalanceBean) {
                // Re-enabled here, then disabled again by setScore2BalanceData on success.
                btTranslate.setEnabled(true);
                if (score2BalanceBean != null) {
                    setScore2BalanceData(score2BalanceBean);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                btTranslate.setEnabled(true);
            }
        });
    }

    private void setScore2BalanceData(Score2BalanceBean score2BalanceBean) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        // Points are shown as 0 after converting everything, without reading a score from the
        // response.
        tvScore.setText("0");
        String balance = score2BalanceBean.getBalance();
        if (!TextUtils.isEmpty(balance)) {
            // The balance field and label take the server's new balance when one is returned;
            // otherwise the old values remain.
            this.balance = Double.parseDouble(balance);
            tvMoney.setText(new DecimalFormat("0.00").format(this.balance));
        }
        // Stays disabled because no points are left to convert.
        btTranslate.setEnabled(false);
    }
}
