/*
 * Shows either a web page or an HTML string in a WebView under a title bar, and opens non-http
 * links and downloads in other apps. The EXTRA_MIME extra is loaded as a URL when it starts with
 * http or the asset file prefix, and as inline HTML otherwise. The WebViewClient records the first
 * URL routed through it in firstUrl, and onKeyDown uses that to decide when back leaves the
 * activity instead of going back in history. After each page finishes, injected script caps image
 * widths. The first load error switches to cache-first mode and retries the failing URL.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.midalor.userappzhuazhua.R;

public class MineWebViewActivity extends BaseActivity {

    public static final String EXTRA_TTTLE = "title";

    /**
     * Key of the extra holding either a URL or raw HTML text.
     */
    public static final String EXTRA_MIME = "mine";
    private WebView mWebView;

    private String baseUrl;

    private String titleName;

    /**
     * SINGLE_TOP means that starting this screen while it is already on top reuses the existing
     * instance rather than creating a second one.
     */
    public static void start(Context context, String nUrl, String title) {
        Intent intent = new Intent();
        intent.setClass(context, MineWebViewActivity.class);
        intent.putExtra(EXTRA_MIME, nUrl);
        intent.putExtra(EXTRA_TTTLE, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        initView();
    }

    /**
     * First URL passed to shouldOverrideUrlLoading; it is set once and compared in onKeyDown with
     * the page's original URL.
     */
    private String firstUrl= "";

    @Override
    public void initView() {
        baseUrl = getIntent().getStringExtra(EXTRA_MIME);
        if (baseUrl == null) baseUrl = ""; // no content: an empty page rather than a crash
        titleName = getIntent().getStringExtra(EXTRA_TTTLE);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(titleName);

        mWebView = (WebView) findViewById(R.id.news_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


        mWebView.setWebViewClient(mWebViewClient);

        // 非http和asset地址时按HTML内容加载
        if (baseUrl.startsWith("http")||baseUrl.startsWith("file:///android_asset")) {
            mWebView.loadUrl(baseUrl);

        } else {
            // With a null base URL the string is rendered as an HTML document, with no site origin
            // for relative links.
            mWebView.loadDataWithBaseURL(null, baseUrl, "text/html", "UTF-8", null);
        }
        /**
         * 跳转到系统下载。webview不可下载
         */

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String userDisposition, String mineType, long contLen) {
                // The WebView downloads nothing itself; the download URL is handed to an app that
                // can view it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    } 
 
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            imgReset();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebSettings settings = view.getSettings();
            settings.getCacheMode();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           if (firstUrl.isEmpty()){
               firstUrl=url;
           }
            // The hit-test result is only logged, for navigations with no hit extra or an unknown
            // hit type, and does not affect the decision below.
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            if (TextUtils.isEmpty(hitTestResult.getExtra())||hitTestResult.getType()==0){
           Log.e("重定向", "重定向: "+hitTestResult.getType()+" && EXTRA（）"+hitTestResult.getExtra()+"------" );
           Log.e("重定向", "GetURL: "+view.getUrl() +"\n"+"getOriginalUrl()"+view.getOriginalUrl() );
            }

            // 不是http请求，特殊处理 返回true,
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // 根据http请求处理请求返回false, the WebView then loads it itself (once)
                return false;
            }

            // 处理其他的链接
            try {
                // Other schemes open in an external app, and setComponent(null) keeps the intent
                // implicit. A missing handler is caught, and returning true keeps the WebView on
                // the current page.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                startActivity(intent);
            } catch (Exception e) {
              e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int _errorCode, String description, String _failingUrl) {
            WebSettings settings = view.getSettings();
            int cacheMode = settings.getCacheMode();
            // 出错时改为优先使用缓存重新加载
            if (cacheMode == WebSettings.LOAD_DEFAULT) {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(_failingUrl);
            }
        }
    };

    private void imgReset() {
        // Runs in the current page after each load so that wide images shrink to fit the view
        // width.
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];   " +
                " img.style.maxWidth = '100%';}" +
                "})()");
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            // Back on the first recorded URL leaves the activity even if history remains; on any
            // other page it steps back one page.
            if (firstUrl.equals(mWebView.getOriginalUrl()))
                return super.onKeyDown(keyCode, event);
            else {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
             // The view is blanked, its history cleared and it is detached from its parent before
             // destroy; the field is then nulled so that no later call reaches the destroyed view.
             mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
             mWebView.clearHistory();
             ((ViewGroup) mWebView.getParent()).removeView(mWebView);
             mWebView.destroy();
             mWebView = null;
        }
    }
}
