/*
 * Runs a lottery screen with two prize wheels, a web page and a popup listing past draws. getData
 * reads the remaining draw count from the launching Intent and the user id from shared
 * preferences. It then requests the prize list, which fills both wheels and enables the two draw
 * buttons, and loads the web page. Each draw button posts a lottery request, matches the returned
 * prize to an index in giftDataList by id (or by title when the id is empty), spins the matching
 * wheel and decrements the shared count. The "记录" button opens a history popup that pages through
 * results using currentIndex, maxIndex, dataList and dataListAdapter, which are shared with the
 * request callbacks.
 */
package com.dorrivik.jianzhi.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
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
import com.dorrivik.jianzhi.bean.GiftBean;
import com.dorrivik.jianzhi.bean.MyGiftBean;
import com.dorrivik.jianzhi.bean.MyGiftHistoryBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;
import com.dorrivik.jianzhi.view.CircleLotteryView;
import com.dorrivik.jianzhi.view.LotteryTurntableView;
import com.dorrivik.jianzhi.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 抽奖
 */
public class MyGiftActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.xRV_refresh)
    XRefreshView xRVRefresh;
    @BindView(R.id.wv_content)
    WebView wvContent;
    @BindView(R.id.ltv_gift)
    LotteryTurntableView ltvGift;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.fl_gift)
    FrameLayout flGift;
    @BindView(R.id.fl_gift2)
    FrameLayout flGift2;
    @BindView(R.id.cl_gift)
    CircleLotteryView clGift;

    /**
     * Number of timer ticks on which luckStop is called after a turntable draw starts; with the
     * one-second period these fall at 0 ms and 1000 ms.
     */
    private static final int GIFT_RUN_TIME = 2;//抽奖动画停止前的计时次数
    private final int LIST_PAGE_COUNT = 10;//每页请求个数
    /**
     * currentIndex is the history page being requested, counted from 1 because refresh resets it
     * to 1. maxIndex is the total page count from the last history reply. currentGiftIndex is the
     * giftDataList index of the turntable's pending prize, which the roll listener reads for its
     * toast.
     */
    private int currentIndex, maxIndex, currentGiftIndex;
    /**
     * isStart marks a turntable draw as in progress so the roll listener reports its result once.
     * isCountAdded means draws remain. isGiftAdded means a non-empty prize list has arrived.
     */
    private boolean isStart, isCountAdded, isGiftAdded;
    /**
     * Remaining draws. It is held as a double because it is parsed with Double.parseDouble, so
     * after one draw from "3" tvCount shows "2.0".
     */
    private double count;

    private String userID;
    /**
     * Created once in initMyGiftFromLocal and cancelled in onDestroy; a new giftRunTimerTask is
     * scheduled on it for each turntable draw.
     */
    private Timer giftRunTimer;
    private TimerTask giftRunTimerTask;
    /**
     * Ticks left for the current task; it keeps counting below zero once the stops are used up.
     */
    private int giftRunTimerCount;

    /**
     * Prize list from the server. Its order defines the slot indices used by both wheels and by
     * the reply matching in setGiftData and setGiftData2.
     */
    private ArrayList<MyGiftBean.DataListBean> giftDataList;
    /**
     * History rows gathered across pages, wrapped by dataListAdapter. The list outlives the popup,
     * so right() clears it before a new popup opens.
     */
    private ArrayList<MyGiftHistoryBean.DataListBean> dataList;
    private MyGiftHistoryBean.DataListAdapter dataListAdapter;
    private BasePopupView pvGiftContent;
    /**
     * The three popup views below stay null until the history popup's onCreate finds them, which
     * is why every use is null-checked.
     */
    private MyListView lvContent;
    private XRefreshView xRVRefreshContent;
    private TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
        // Binding comes before initView so that code reached from it sees the annotated view
        // fields filled rather than null.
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
        // The title bar is set before any request, so it shows even when the prize request fails.
        initTopBar();
        initMyGift();
    }

    private void initMyGift() {
        // Local state is read first so userID, count and the timer exist before any reply or
        // button press uses them.
        initMyGiftFromLocal();
        initMyGiftFromServer();
    }

    private void initMyGiftFromServer() {
        getMyGiftData();
        initWeb();
    }

    //h5使用
    @SuppressLint("JavascriptInterface")
    private void initWeb() {
        // The literal starts with "http" and is not empty, so the check below passes and the
        // prefix branch is not taken.
        String url = "http://203.0.113.10/a/agreement/agreement/disPlayDetail?id=5";
        if (!TextUtils.isEmpty(url)) {
            // Registers this activity with the page's scripts under the name android.
            wvContent.addJavascriptInterface(this, "android");

            wvContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // When pull-to-refresh is already enabled, the header is closed as successful.
                    // Otherwise pulling is switched on, so it becomes available once a page has
                    // finished loading.
                    if (xRVRefresh != null) {
                        if (xRVRefresh.getPullRefreshEnable()) {
                            xRVRefresh.stopRefresh(true);
                        } else {
                            xRVRefresh.setPullRefreshEnable(true);
                        }
                    }
                }
            });

            wvContent.setWebChromeClient(new WebChromeClient() {
                // The native dialog is shown and the JS result is confirmed at once, so the page
                // script continues without waiting for the tap. Returning true suppresses
                // WebView's own alert.
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder
                            .setMessage(message)
                            .setPositiveButton("确定", null);
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    result.confirm();
                    return true;
                }

                @Override
                public void onReceivedTitle(WebView view, String topTitle) {
                    super.onReceivedTitle(view, topTitle);
                }

                // Left empty so no progress indicator is shown while the page loads.
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    //重写此方法可拦掉加载进度弹窗
                }
            });

            WebSettings webSettings = wvContent.getSettings();//获取 WebSettings 对象
            webSettings.setJavaScriptEnabled(true);//JS互动
            // Every load, including the reload triggered by a pull, fetches from the network.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不适用缓存
            webSettings.setSupportZoom(true);//支持缩放
            webSettings.setBuiltInZoomControls(true);//启用内建缩放工具
            webSettings.setDisplayZoomControls(false);//设置是否显示缩放控制按钮

            if (!url.startsWith("http")) {//完善url
                url = "http://203.0.113.10" + url;
            }

            wvContent.loadUrl(OkHttpHelper.getServerUrl(url));//打开网页，赋值图文详情
        }
    }

    private void getMyGiftData() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getLottery");
        // Only cmd is sent. onError does nothing, so on failure no wheel data is set and
        // enableHandIn is not called from here.
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MyGiftBean>(this) {
            @Override
            public void onSuccess(Response response, MyGiftBean myGiftBean) {
                if (myGiftBean != null) {
                    setMyGiftData(myGiftBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    private void setMyGiftData(MyGiftBean myGiftBean) {
        // Replaces the list wholesale; later draws are matched against this list.
        giftDataList = myGiftBean.getDataList();

        isGiftAdded = giftDataList != null && !giftDataList.isEmpty();
        // The buttons follow only whether prizes exist, not the remaining count; gift and gift2
        // check isCountAdded on click instead.
        enableHandIn();

        if (isGiftAdded) {
            // Parallel arrays: entry i of giftNames and giftImages belongs to giftDataList entry
            // i, the same index later passed to luckyStart and setmLuckNum. For example, three
            // prizes give two arrays of length 3.
            String[] giftNames = new String[giftDataList.size()];
            String[] giftImages = new String[giftNames.length];
            for (int i = 0; i < giftNames.length; i++) {
                MyGiftBean.DataListBean temp = giftDataList.get(i);
                giftNames[i] = temp.getTitle();
                giftImages[i] = temp.getIcon();
            }
            ltvGift.setmPrizeName(giftNames);//设置奖品名称

            //设置奖品图标
            ltvGift.setmPrizeIcon(new int[]{R.mipmap.icon, R.mipmap.icon, R.mipmap.icon, R.mipmap.icon,
                    R.mipmap.icon, R.mipmap.icon, R.mipmap.icon, R.mipmap.icon});
            ltvGift.setmPrizeIcon2(giftImages);//设置奖品图标2

            //设置奖品背景色
            ltvGift.setmSpanColor(new int[]{0xffF7F0DE, 0xffffffff, 0xffF7F0DE, 0xffffffff,
                    0xffF7F0DE, 0xffffffff, 0xffF7F0DE, 0xffffffff});

            //设置背景
            ltvGift.setmSpanBackground(R.mipmap.gift_bg);


            // The second wheel receives the same names, so its positions line up with giftDataList
            // indices too.
            clGift.setmItemStrs(giftNames);
        }
    }

    private void initMyGiftFromLocal() {
        WindowUtils.darkThemeBar(this);

        getBundleData();
        getSharedPreferencesData();

        // The guard keeps a single Timer if this setup runs again.
        if (giftRunTimer == null) {
            giftRunTimer = new Timer();
        }
    }

    private void getSharedPreferencesData() {
        // Defaults to an empty string when no uid is stored; the value is sent as-is in the
        // lottery and history requests.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is read as a String. A missing or empty value leaves count at 0 and skips
            // the flags, and a non-numeric value makes Double.parseDouble throw, which is not
            // caught here.
            String number = bundle.getString("count", null);
            if (!TextUtils.isEmpty(number)) {
                tvCount.setText(number);
                count = Double.parseDouble(number);
                // Only a positive number counts as having draws, so "0" gets the "抽奖次数不足" popup on
                // click.
                isCountAdded = count > 0;
                enableHandIn();
            }
        }
    }

    private void enableHandIn() {
        // Both buttons share isGiftAdded, so one call turns both on or both off.
        flGift.setEnabled(isGiftAdded);
        flGift2.setEnabled(isGiftAdded);
    }

    private void initTopBar() {
        tvTitle.setText("抽奖");
        tvRight.setText("记录");
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // A pull only reloads the web page; onPageFinished closes the header when the
                // reload completes.
                wvContent.reload();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });

        ltvGift.setOnSpanRollListener(new LotteryTurntableView.SpanRollListener() {
            @Override
            public void onSpanRollListener(double v) {
                // v equal to 0 is taken as the wheel having stopped. Clearing isStart first means
                // only the first 0 after luckyStart produces a toast.
                if (0 == v && isStart) {
                    isStart = false;
                    // The toast and the view changes are posted with runOnUiThread so they run on
                    // the main thread whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // currentGiftIndex was set in setGiftData and indexes the turntable's
                            // names, which were built from giftDataList titles in the same order.
                            Toast.makeText(MyGiftActivity.this,
                                    "恭喜您抽中了 [" + ltvGift.getmPrizeName()[currentGiftIndex] + "] ！",
                                    Toast.LENGTH_SHORT).show();

                            // count was already decremented when the reply arrived; this only
                            // recomputes the flag and sets the buttons from isGiftAdded again.
                            isCountAdded = count > 0;
                            enableHandIn();
                        }
                    });
                }
            }
        });

        clGift.setCallBack(new CircleLotteryView.CallBack() {
            @Override
            public void onAnimEnd(int position) {
                // position indexes clGift's item names, which were set from giftDataList titles,
                // so it matches the list order.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyGiftActivity.this,
                                "恭喜您抽中了 [" + clGift.getmItemStrs()[position] + "] ！",
                                Toast.LENGTH_SHORT).show();

                        isCountAdded = count > 0;
                        enableHandIn();
                    }
                });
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

    @OnClick({R.id.ll_left, R.id.tv_right, R.id.fl_gift, R.id.fl_gift2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                right();
                break;
            case R.id.fl_gift:
                gift();
                break;
            case R.id.fl_gift2:
                gift2();
                break;
        }
    }

    private void gift2() {
        // Unlike gift, this path asks for confirmation before the request is sent.
        if (isCountAdded) {
            // Hides the soft keyboard for whatever view has focus before the popup appears.
            View currentFocusView = getCurrentFocus();
            if (currentFocusView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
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
                                tv_content.setText("是否确认开始抽奖？");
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
                                        // The popup is dismissed before the request starts.
                                        dismiss();

                                        getGift2();
                                    }
                                });
                            }
                        }
                    })
                    .show();
        } else {
            showText("抽奖次数不足");
        }
    }

    private void getGift2() {
        // Disabled while the request is pending to block a second draw; onFailure, onSuccess and
        // onError each turn it back on.
        flGift2.setEnabled(false);

        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "userLottery");
        params.put("uid", userID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<GiftBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                // Calls the base handling first, then restores the button.
                super.onFailure(request, e);
                flGift2.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, GiftBean giftBean) {
                flGift2.setEnabled(true);
                if (giftBean != null) {
                    setGiftData2(giftBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                flGift2.setEnabled(true);
            }
        });
    }

    private void setGiftData2(GiftBean giftBean) {
        // The id is matched first and the title only when the id is empty. If nothing matches, the
        // wheel does not move, but the count below is still decremented. For example, reply id "7"
        // against list ids ["3","7"] calls setmLuckNum(1). This expects giftDataList to be
        // non-null.
        String id = giftBean.getId();
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < giftDataList.size(); i++) {
                if (id.equals(giftDataList.get(i).getId())) {
                    clGift.setmLuckNum(i);
                    clGift.start();
                    break;
                }
            }
        } else {
            String title = giftBean.getTitle();
            if (!TextUtils.isEmpty(title)) {
                for (int i = 0; i < giftDataList.size(); i++) {
                    if (title.equals(giftDataList.get(i).getTitle())) {
                        clGift.setmLuckNum(i);
                        clGift.start();
                        break;
                    }
                }
            }
        }

        // Pre-decrement, so the shown value is the count after this draw, e.g. 3.0 becomes "2.0".
        tvCount.setText(String.valueOf(--count));
        isCountAdded = count > 0;
        enableHandIn();
    }

    private void gift() {
        // Draws at once without a confirmation popup, unlike gift2.
        if (isCountAdded) {
            getGift();
        } else {
            showText("抽奖次数不足");
        }
    }

    /**
     * A message popup in which both buttons only dismiss it; the caller's text goes into
     * tv_content.
     */
    private void showText(final String content) {
        View currentFocusView = getCurrentFocus();
        if (currentFocusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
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
                            tv_content.setText(content);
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
                                    dismiss();
                                }
                            });
                        }
                    }
                })
                .show();
    }

    private void getGift() {
        // Re-enabled by onFailure and onError. On success it is turned back on by enableHandIn at
        // the end of setGiftData, which runs only for a non-null reply.
        flGift.setEnabled(false);

        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "userLottery");
        params.put("uid", userID);
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<GiftBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                flGift.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, GiftBean giftBean) {
                if (giftBean != null) {
                    setGiftData(giftBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                flGift.setEnabled(true);
            }
        });
    }

    private void setGiftData(GiftBean giftBean) {
        // Same matching as setGiftData2, but it drives the turntable. isStart is set after
        // luckyStart so the roll listener knows a draw is live, and the timer then issues the stop
        // calls.
        String id = giftBean.getId();
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < giftDataList.size(); i++) {
                if (id.equals(giftDataList.get(i).getId())) {
                    currentGiftIndex = i;
                    ltvGift.luckyStart(currentGiftIndex);
                    isStart = true;
                    startGiftRunTimer();
                    break;
                }
            }
        } else {
            String title = giftBean.getTitle();
            if (!TextUtils.isEmpty(title)) {
                for (int i = 0; i < giftDataList.size(); i++) {
                    if (title.equals(giftDataList.get(i).getTitle())) {
                        currentGiftIndex = i;
                        ltvGift.luckyStart(currentGiftIndex);
                        isStart = true;
                        startGiftRunTimer();
                        break;
                    }
                }
            }
        }

        tvCount.setText(String.valueOf(--count));
        isCountAdded = count > 0;
        enableHandIn();
    }

    private void startGiftRunTimer() {
        // Cancels the previous draw's task so two tasks do not both call luckStop.
        if (giftRunTimerTask != null) {
            giftRunTimerTask.cancel();
        }
        giftRunTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the wheel is touched only
                // inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Post-decrement trace with GIFT_RUN_TIME 2: the tick at 0 ms sees 2 and
                        // stops, the tick at 1000 ms sees 1 and stops, and later ticks see 0 or
                        // less and do nothing while the task keeps firing.
                        if (giftRunTimerCount-- > 0) {
                            ltvGift.luckStop();
                        }
                    }
                });
            }
        };
        // The counter is reset before scheduling, so the first tick, which has no delay, reads the
        // fresh value.
        giftRunTimerCount = GIFT_RUN_TIME;
        if (giftRunTimer != null) {
            giftRunTimer.schedule(giftRunTimerTask, 0, 1000);
        }
    }

    private void right() {
        // Clears rows and the empty label left from a previous popup so the new one opens blank.
        if (dataList != null) {
            dataList.clear();
        }
        if (dataListAdapter != null) {
            dataListAdapter.notifyDataSetChanged();
        }
        if (tvNoData != null) {
            tvNoData.setVisibility(View.GONE);
        }

        showMyGiftHistoryData();
    }

    private void getMyGiftHistoryData() {
        // Disabled while loading. The failure paths re-enable it directly, while after a success
        // it is turned back on by the popup's onDismiss.
        tvRight.setEnabled(false);

        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "getLotteryRecordList");
        params.put("uid", userID);
        // The page number is sent as a string.
        params.put("nowPage", String.valueOf(currentIndex));
        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<MyGiftHistoryBean>(this) {
            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Steps back the page that load-more advanced, so the next load-more retries it;
                // e.g. a failed request for page 3 returns currentIndex to 2. It never goes below
                // 1.
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefreshContent != null) {
                    // The refresh is closed as failed, and load-more is stopped so its footer does
                    // not stay spinning.
                    xRVRefreshContent.stopRefresh(false);
                    xRVRefreshContent.stopLoadMore(true);
                }
                tvRight.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, MyGiftHistoryBean myGiftHistoryBean) {
                // The reply is applied only while the popup's refresh view exists.
                if (xRVRefreshContent != null) {
                    xRVRefreshContent.stopRefresh(true);
                    xRVRefreshContent.stopLoadMore(true);

                    if (myGiftHistoryBean != null) {
                        setMyGiftHistoryData(myGiftHistoryBean);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (xRVRefreshContent != null) {
                    xRVRefreshContent.stopRefresh(false);
                    xRVRefreshContent.stopLoadMore(true);
                }
                tvRight.setEnabled(true);
            }
        });
    }

    private void setMyGiftHistoryData(MyGiftHistoryBean myGiftHistoryBean) {
        // An empty totalPage keeps the previous maxIndex; a non-numeric one makes Integer.parseInt
        // throw.
        String totalPage = myGiftHistoryBean.getTotalPage();
        if (!TextUtils.isEmpty(totalPage)) {
            maxIndex = Integer.parseInt(totalPage);
        }

        setDataListData(myGiftHistoryBean);
    }

    private void setDataListData(MyGiftHistoryBean myGiftHistoryBean) {
        ArrayList<MyGiftHistoryBean.DataListBean> tempDataList = myGiftHistoryBean.getDataList();
        // An empty page shows the "暂无数据" toast and label but leaves rows from earlier pages in
        // place.
        if (tempDataList == null || tempDataList.isEmpty()) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
            if (tvNoData != null) {
                tvNoData.setVisibility(View.VISIBLE);
            }
        } else {
            if (dataList == null) {
                // The first non-empty reply's list becomes dataList itself. After that, page 1
                // replaces the rows and later pages append: a 10-row page 1 followed by a 10-row
                // page 2 gives 20 rows.
                dataList = tempDataList;
            } else {
                if (currentIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(tempDataList);
            }

            // The adapter is built once per popup; onDismiss nulls it so the next popup builds a
            // new one for its new ListView.
            if (dataListAdapter == null) {
                // DataListAdapter is an inner class, so it needs an enclosing MyGiftHistoryBean
                // instance; the fresh one here serves only that purpose. onMore does nothing.
                dataListAdapter = new MyGiftHistoryBean().new DataListAdapter(this, R.layout.item_gift_history,
                        dataList, new MyGiftHistoryBean.DataListCallback() {
                    @Override
                    public void onMore(int i) {

                    }
                });
                if (lvContent != null) {
                    lvContent.setAdapter(dataListAdapter);
                }
            } else {
                dataListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showMyGiftHistoryData() {
        View currentFocusView = getCurrentFocus();
        if (currentFocusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Unlike the confirm popups, this one closes on outside touch or Back.
        pvGiftContent = new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onCreated() {

                    }

                    @Override
                    public void onShow() {
                        // Starts the list's refresh when the popup appears; the listener's
                        // onRefresh below is where page 1 is requested.
                        if (xRVRefreshContent != null) {
                            xRVRefreshContent.startRefresh();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (dataListAdapter != null) {
                            // Clearing and nulling the adapter makes the next popup build a new
                            // adapter bound to its new list view.
                            dataListAdapter.clear();
                            dataListAdapter = null;
                        }
                        if (tvRight != null) {
                            tvRight.setEnabled(true);
                        }
                    }

                    @Override
                    public boolean onBackPressed() {
                        // Returning false leaves Back handling to the popup's own
                        // dismissOnBackPressed setting.
                        return false;
                    }
                })
                .asCustom(new CenterPopupView(this) {
                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.pop_gift_history;
                    }

                    @Override
                    protected void onCreate() {
                        super.onCreate();

                        // These fields point at this popup's views and keep those references after
                        // it is dismissed.
                        lvContent = findViewById(R.id.lv_content);
                        tvNoData = findViewById(R.id.tv_noData);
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

                                    // Reset to page 1 before the request so setDataListData
                                    // replaces the rows instead of appending.
                                    currentIndex = 1;
                                    getMyGiftHistoryData();
                                }

                                @Override
                                public void onRefresh(boolean isPullDown) {

                                }

                                @Override
                                public void onLoadMore(boolean isSilence) {
                                    // Pre-increment, then compare. With maxIndex 3 and
                                    // currentIndex 3, it becomes 4, no request is sent, and it
                                    // stays 4 until a refresh resets it. While maxIndex is still
                                    // 0, no further page is ever requested.
                                    if (++currentIndex <= maxIndex) {
                                        getMyGiftHistoryData();
                                    } else {
                                        xRVRefreshContent.stopLoadMore(true);
                                        Toast.makeText(MyGiftActivity.this, "已加载最后一条数据", Toast.LENGTH_SHORT).show();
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
                });

        pvGiftContent.show();
    }

    /**
     * 点击返回上一页面而不是退出浏览器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when there is none does the
        // activity handle the key.
        if (wvContent.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            wvContent.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // The task and the timer are cancelled before super.onDestroy so no tick reaches luckStop
        // afterwards; Timer.cancel also ends the timer's thread.
        if (giftRunTimerTask != null) {
            giftRunTimerTask.cancel();
            giftRunTimerTask = null;
        }
        if (giftRunTimer != null) {
            giftRunTimer.cancel();
            giftRunTimer = null;
        }
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy and the field is cleared.
        wvContent.destroy();
        wvContent = null;
    }
}
