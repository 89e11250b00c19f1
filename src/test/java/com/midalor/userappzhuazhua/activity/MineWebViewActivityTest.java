/*
 * Checks the web page screen started through MineWebViewActivity.start. It shows the title in the
 * bar and loads a URL with JavaScript on, or loads HTML content as UTF-8 text/html data, and its
 * back button finishes it. open() calls start from an AnnounceDetailActivity so Robolectric
 * records the Intent, which is then replayed into a new MineWebViewActivity. The WebViewClient
 * keeps web links inside the WebView and hands other schemes to an outside activity.
 */
package com.midalor.userappzhuazhua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.midalor.stub.Backend;
import com.midalor.userappzhuazhua.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MineWebViewActivityTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * start needs a launching activity; Robolectric records the started Intent instead of
     * launching it.
     */
    private static MineWebViewActivity open(String content, String title) {
        AnnounceDetailActivity from = Robolectric.buildActivity(AnnounceDetailActivity.class).setup().get();
        MineWebViewActivity.start(from, content, title);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MineWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsAUrlOrHtmlAndBackCloses() {
        MineWebViewActivity page = open("http://www.app-service.example/MidaLor_Web/yinsi.html", "隐私协议");
        assertEquals("隐私协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = page.findViewById(R.id.news_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://www.app-service.example/MidaLor_Web/yinsi.html", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // A web link is left to the WebView (loaded once); another scheme goes to another app.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.app-service.example/next.html"));
        // Returning false leaves the load to the WebView, and the shadow records no new URL, so
        // the last loaded URL is still the first page.
        assertEquals("http://www.app-service.example/MidaLor_Web/yinsi.html", shadow.getLastLoadedUrl());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        // The tel: link is started as an outside activity whose data is the link itself.
        assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getDataString());

        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());

        // Content that is not a URL goes through loadDataWithBaseURL; the # and % in it must reach
        // the WebView unchanged.
        MineWebViewActivity html = open("<p>关于我们 #1 100%</p>", "关于我们");
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) html.findViewById(R.id.news_webview)).getLastLoadDataWithBaseURL();
        assertEquals("<p>关于我们 #1 100%</p>", data.data); // as text, not URL-escaped data
        assertEquals("text/html", data.mimeType);
        assertEquals("UTF-8", data.encoding);
    }
}
