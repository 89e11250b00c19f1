/*
 * Shows a web page, given as a URL extra, in a WebView under a title taken from the title extra,
 * with JavaScript and DOM storage turned on. start() builds the launching intent, onCreate
 * inflates the layout and calls initView, which configures the WebView and loads the page.
 * onKeyDown lets the back key act on the WebView first, and onDestroy detaches and destroys the
 * WebView.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midalor.userappzhuazhua.R;

/**
 * 在线客服：在标题栏下打开客服网页（与 MineWebViewActivity 同样以地址和标题启动）。
 * Links of the service page stay inside the page; back steps back through its history first.
 */
public class KeFuWebViewActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    private WebView mWebView;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(context, KeFuWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // With SINGLE_TOP, a start while this screen is already on top of the task reuses that
        // instance instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        initView();
        initListener();
    }

    @Override
    public void initView() {
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        mWebView = findViewById(R.id.news_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself. Any other
                // scheme returns true, so the WebView does not load it and no other app is asked
                // to open it.
                return !(url.startsWith("http://") || url.startsWith("https://"));
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL extra the WebView stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The null check covers a back press that arrives before initView has set the field or
        // after onDestroy has cleared it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is taken out of its parent before destroy() is called on it. Clearing the
        // field afterwards makes onKeyDown's null check skip it.
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
