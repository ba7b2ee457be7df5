/*
 * Shows an agency upgrade agreement page in a WebView, with a price label and a pay button that
 * posts an upgrade request. Intent extras fill the price and enable the button, and agentState
 * together with agentType can then replace the price text and disable the button again.
 * Pull-to-refresh reloads the page, and the back key walks the WebView history before it leaves
 * the screen. Pressing pay disables the button until the request ends: error or failure enables it
 * again, and a non-null response shows a toast and goes back.
 */
package com.dorrivik.jianzhi.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.Button;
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
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class UpdateAgencyActivity extends BaseActivity {
    //region Canvas Component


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
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.bt_pay)
    Button btPay;

    //endregion

    //region Custom Code

    private String userID;
    /**
     * Set from the agentID extra in getBundleData.
     */
    private String agentId;//代理等级ID

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_agency);
        ButterKnife.bind(this);
        initView();
    }

    //region Canvas Override Method


    @Override
    protected void findView() {

    }

    @Override
    protected void addView() {

    }

    @Override
    protected void setListener() {
        //设置控件的监听器
        xRVRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // The reload ends in onPageFinished, which stops the refresh header.
                wvContent.reload();
            }

            @Override
            public void onRefresh(boolean b) {

            }

            @Override
            public void onLoadMore(boolean b) {

            }

            @Override
            public void onRelease(float v) {

            }

            @Override
            public void onHeaderMove(double v, int i) {

            }
        });
    }

    @Override
    protected void getData() {
        initTopBar();
        initUpdateAgency();
    }

    @Override
    protected void setAdapter() {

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
    public void onClick(View anotherView) {

    }


    //endregion

    //region Custom Override Method

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the previous web page while the WebView has history; only when none
        // is left does the activity handle it.
        if (wvContent.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {//返回上一页面
            wvContent.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView once the activity is destroyed and drops the reference.
        wvContent.destroy();
        wvContent = null;
    }

    //endregion

    @OnClick({R.id.ll_left, R.id.bt_pay})
    public void onViewClicked(View view) {
        // One handler serves both bound views, told apart by view id.
        switch (view.getId()) {
            case R.id.ll_left:
                //返回上层
                onBackPressed();
                break;
            case R.id.bt_pay:
                //升级代理
                updateAgency();
                break;
            default:
                break;
        }
    }

    //region Custom Method

    private void initUpdateAgency() {
        //升级代理
        initUpdateAgencyFromLocal();
        // Local setup runs first so the extras and pull settings are in place before the page
        // starts loading.
        initUpdateAgencyFromServer();
    }

    /**
     * @describe 从服务器获取升级代理数据
     */
    private void initUpdateAgencyFromServer() {
        //获取网络数据
        initWeb();
    }

    @SuppressLint("JavascriptInterface")
    private void initWeb() {
        String url = "http://203.0.113.10/a/agreement/agreement/disPlayDetail?id=6";
        // The URL above is a fixed non-empty literal, so this branch is always taken.
        if (!TextUtils.isEmpty(url)) {
            // Exposes this activity object to the page's JavaScript under the name android.
            wvContent.addJavascriptInterface(UpdateAgencyActivity.this, "android");
            wvContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    //页面开始加载
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    //页面加载结束
                    if (xRVRefresh != null) {
                        // The first load finds pull already enabled by initUpdateAgencyFromLocal
                        // and stops the header; the else branch turns pull-to-refresh on if it was
                        // off.
                        if (xRVRefresh.getPullRefreshEnable()) {
                            xRVRefresh.stopRefresh(true);
                        } else {
                            xRVRefresh.setPullRefreshEnable(true);
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Keeps the default return value, so links the user follows open inside this
                    // WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            wvContent.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                    final AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
                    localBuilder.setMessage(message).setPositiveButton("确定", null);
                    localBuilder.setCancelable(false);
                    localBuilder.create().show();
                    result.confirm();
                    return true;
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }
            });

            WebSettings webSettings = wvContent.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // LOAD_NO_CACHE makes every load and pull-to-refresh reload fetch from the network.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportZoom(true);//支持双指放大缩小
            webSettings.setBuiltInZoomControls(true);
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            webSettings.setDisplayZoomControls(false);
            // A relative path gets the host put in front; the fixed URL above already starts with
            // http and passes through unchanged.
            url = url.startsWith("http") ? url : "http://203.0.113.10" + url;
            wvContent.loadUrl(OkHttpHelper.getServerUrl(url));
        }
    }

    private void initUpdateAgencyFromLocal() {
        WindowUtils.darkThemeBar(this);//状态栏深色主题

        getBundleData();//从Bundle携带的数据
        getSharedPreferencesData();

        xRVRefresh.setPullRefreshEnable(true);
        // Load-more is off because the screen shows a single page.
        xRVRefresh.setPullLoadEnable(false);
    }

    private void getSharedPreferencesData() {
        // Value of the SharedPreferences key uid, or an empty string if never saved; sent with the
        // upgrade request.
        userID = (String) SPUtils.get(this, "uid", "");
    }

    private void getBundleData() {
        //从Bundle携带的数据
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Of the extras read here, only agentMoney_2, agentState and agentType change the
            // views.
            agentId = extras.getString("agentID", null);
            if (TextUtils.isEmpty(agentId)) {
            }
            String agentType = extras.getString("agentType", null);
            if (TextUtils.isEmpty(agentType)) {
            }

            String agentMoney_1 = extras.getString("agentMoney", null);
            if (TextUtils.isEmpty(agentMoney_1)) {
            }

            // The key agentMoney_2 feeds the shown amount and is the only extra that enables the
            // pay button.
            String agentMoney = extras.getString("agentMoney_2", null);
            if (!TextUtils.isEmpty(agentMoney)) {
                //动态显示
                tvMoney.setText(agentMoney);
                btPay.setEnabled(true);
            }

            String agentState = extras.getString("agentState", null);
            // Runs after the amount step, so a pending or top-level state overwrites the price and
            // disables the button again. Example: agentMoney_2 "100", agentState "1", agentType
            // "2" ends with the pending text and a disabled button.
            if (!TextUtils.isEmpty(agentState)) {
                switch (agentState) {
                    case "1":
                        //申请代理审核中
                        if (!TextUtils.isEmpty(agentType) && "2".equals(agentType)) {
                            tvMoney.setText("申请代理审核中");
                            btPay.setEnabled(false);
                        }
                        break;
                    case "2":
                        //最高代理（二级）
                        if (!TextUtils.isEmpty(agentType) && "2".equals(agentType)) {
                            tvMoney.setText("已为最高代理(二级)");
                            btPay.setEnabled(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void initTopBar() {
        tvTitle.setText("升级代理");
    }

    private void pay() {
        //支付
    }

    /**
     * Hides the soft keyboard if a view has focus, then shows a centered popup with the given text
     * that outside taps and the back key cannot dismiss; both buttons just close it.
     */
    private void showText(String content) {
        // A final local lets the anonymous popup class capture the text.
        final String text = content;
        View view = UpdateAgencyActivity.this.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        XPopup.Builder builder = new XPopup.Builder(UpdateAgencyActivity.this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false);
        builder.asCustom(new CenterPopupView(UpdateAgencyActivity.this) {
            @Override
            protected int getImplLayoutId() {
                return R.layout.pop_confirm_text;
            }

            @Override
            protected void onCreate() {
                super.onCreate();
                //content
                TextView tv_content = findViewById(R.id.tv_content);
                // The null checks let the popup work with a layout that lacks any of these ids.
                if (tv_content != null) {
                    tv_content.setText(text);
                }
                //cancel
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
                //confirm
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
        }).show();
    }

    private void updateAgency() {
        //升级代理
        btPay.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", "upgradeAgent");
        // Only cmd and uid are sent; the level in agentId is not part of the request.
        params.put("uid", userID);

        OkHttpHelper.getInstance().post_json(this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(this) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // A null body leaves the button disabled and the screen open.
                if (baseBean != null) {
                    setUpdateAgencyData(baseBean);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                btPay.setEnabled(true);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                btPay.setEnabled(true);
            }
        });
    }

    private void setUpdateAgencyData(BaseBean baseBean) {
        // Any non-null response counts as success here; its fields are not checked before the
        // toast and the return to the previous screen.
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    //endregion
}
