/*
 * Shows a page in a WebView using the "url" and "title" intent extras. getData reads the extras,
 * sets a fixed header title if one was given, then configures and loads the WebView. When no title
 * was passed, the page's own title replaces the header once loading finishes. Back, from the
 * system button or the header arrow, first steps back through the WebView history and leaves the
 * screen only when none remains.
 */
package com.dorrivik.jianzhi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.util.WindowUtils;

/**
 * Function:网页
 */
public class WebActivity extends BaseActivity {

    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.wv_content)
    WebView wvContent;

    /**
     * Both fields stay null when the intent has no extras or lacks the key.
     */
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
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
        WindowUtils.darkThemeBar(this);
        getBundleData();
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        initWeb();
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url", null);
            title = bundle.getString("title", null);
        }
    }

    private void initWeb() {
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                // A title from the intent always wins; the page title is used only when none was
                // passed and the page has a non-empty one.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getTitle())) {
                    tvTitle.setText(view.getTitle());
                }
            }
        });
        WebSettings webSettings = wvContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With no url nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            // The raw extra is passed through OkHttpHelper.getServerUrl before loading.
            wvContent.loadUrl(OkHttpHelper.getServerUrl(url));
        }
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void setListener() {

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

    @Override
    public void onBackPressed() {
        // Example: after following two links, two back presses return to the first page and a
        // third press leaves the screen.
        if (wvContent.canGoBack()) {
            wvContent.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.ll_left)
    public void onViewClicked() {
        // Sends the header arrow through the same history-aware back logic as the system button.
        onBackPressed();
    }
}
