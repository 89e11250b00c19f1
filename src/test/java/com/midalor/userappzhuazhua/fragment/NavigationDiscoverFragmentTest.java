/*
 * Checks the discover tab: the week's sign-in strip and streak, a failed refresh, sharing the page
 * through an IWXAPI, and the entry buttons that open other screens. Before each test the user has
 * signed in two days running up to yesterday, so today's sign-in is the third day of the streak.
 * The fragment is hosted once per test through HallTesting.host. The sharing test swaps its
 * private API field, by reflection, for a proxy that records each request sent.
 */
package com.midalor.userappzhuazhua.fragment;

import static com.midalor.userappzhuazhua.fragment.HallTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.midalor.stub.Backend;
import com.midalor.stub.HallApi;
import com.midalor.stub.RoomApi;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.activity.AnnounceListActivity;
import com.midalor.userappzhuazhua.activity.KeFuWebViewActivity;
import com.midalor.userappzhuazhua.activity.RechargeActivity;
import com.midalor.userappzhuazhua.dialog.BottomShareDialogFragment;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationDiscoverFragmentTest {
    @BeforeClass public static void backend() throws Exception { Backend.start(); }

    private Backend.User me;
    private NavigationDiscoverFragment discover;
    private AppCompatActivity host;

    @Before public void open() {
        Backend.reset();
        me = login("小明", 100);
        HallApi.Player p = HallApi.player(me);
        // A streak of 2 with the last sign-in yesterday: strip days 0 and 1 count as signed, and
        // index 2 is today's slot.
        p.streak = 2;
        p.lastSign = HallApi.today().minusDays(1);
        discover = new NavigationDiscoverFragment();
        host = host(discover);
    }

    private String text(int id) {
        return ((TextView) discover.getView().findViewById(id)).getText().toString();
    }

    @Test public void signInMarksTheWeekAndMovesTheStreak() {
        RecyclerView week = discover.getView().findViewById(R.id.sign_rv);
        Ui.waitFor(() -> week.getChildCount() == 7);
        assertEquals("发现", text(R.id.tv_title));
        assertEquals("已连续签到2天", text(R.id.tv_sign_day));
        assertEquals("签到", text(R.id.sign_btn));
        // Index 2 is the third day, labelled 周三 and worth +15; signed days get white labels,
        // unsigned ones grey.
        assertEquals("+15", ((TextView) week.getChildAt(2).findViewById(R.id.item_coin)).getText().toString());
        assertEquals("周三", ((TextView) week.getChildAt(2).findViewById(R.id.item_time)).getText().toString());
        assertEquals(0xFFFFFFFF, ((TextView) week.getChildAt(1).findViewById(R.id.item_time)).getCurrentTextColor());
        assertEquals(0xFF999999, ((TextView) week.getChildAt(2).findViewById(R.id.item_time)).getCurrentTextColor());

        View sign = discover.getView().findViewById(R.id.sign_btn);
        sign.performClick();
        // The sign-in answer arrives asynchronously; the button then reads "已签到" and stops being
        // clickable.
        Ui.waitFor(() -> text(R.id.sign_btn).equals("已签到"));
        assertFalse(sign.isClickable());
        assertEquals("已连续签到3天", text(R.id.tv_sign_day));
        assertEquals(0xFFFFFFFF, ((TextView) week.getChildAt(2).findViewById(R.id.item_time)).getCurrentTextColor());
        // 100 coins plus the third day's 15 gives 115, and the latest bill names the new streak
        // day.
        assertEquals(115, me.user_money);
        assertEquals(3, HallApi.player(me).streak);
        assertEquals("每日签到 第3天", me.bills.get(me.bills.size() - 1).get("log_content"));

        sign.performClick(); // the server refuses a second sign-in today
        // performClick calls the listener whether or not the view is clickable, so this second
        // request does reach the server, which answers with the refusal.
        Ui.waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(115, me.user_money);
    }

    @Test public void failedRefreshStopsSpinningAndSaysSo_answerAfterLeavingIsDropped() {
        RecyclerView week = discover.getView().findViewById(R.id.sign_rv);
        Ui.waitFor(() -> week.getChildCount() == 7);
        // The handler throws instead of answering, so the client sees a failed request and shows
        // its network toast rather than a server message.
        Backend.route("userInfo_get_signData.do", call -> { throw new IllegalStateException("server down"); });
        Ui.pull(discover.getView().findViewById(R.id.toDealRefreshLayout));
        Ui.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, discover.getView().findViewById(R.id.material_header).getVisibility());

        Backend.reset();
        login("小红", 10);
        // A fresh fragment for another user is hosted and then removed at once, before its sign-in
        // data can answer.
        NavigationDiscoverFragment gone = new NavigationDiscoverFragment();
        AppCompatActivity left = host(gone);
        left.getSupportFragmentManager().beginTransaction().remove(gone).commitNow();
        Ui.settle(500); // its sign-in answer is dropped
    }

    @Test public void shareSendsThePageToChatOrTimeline() throws Exception {
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // Set before any click, so both shares go through the proxy below.
        Field api = NavigationDiscoverFragment.class.getDeclaredField("mIWXAPI");
        api.setAccessible(true);
        api.set(discover, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("sendReq")) sent.add((SendMessageToWX.Req) args[0]);
                    // Methods that return boolean answer true so the sends look successful; every
                    // other method returns null.
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        int[] buttons = {R.id.btn_share_friend, R.id.btn_share_circle};
        for (int button : buttons) {
            // The sheet closes after each share, so it is opened again for every button.
            discover.getView().findViewById(R.id.btn_share).performClick();
            Ui.settle(200);
            // The sheet is a child fragment of the discover tab and is found by its type.
            DialogFragment sheet = (DialogFragment) discover.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof BottomShareDialogFragment).findFirst().get();
            sheet.getDialog().findViewById(button).performClick();
            Ui.settle(200);
            assertFalse(sheet.isAdded());
        }
        assertEquals(2, sent.size());
        // The friend button sends to the chat scene, and the circle button to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
        assertEquals("抓抓", sent.get(1).message.title);
        assertTrue(sent.get(1).message.thumbData.length > 0);
        // Machines whose state is "2" are counted as free, and the shared page must report that
        // same count.
        long free = RoomApi.machines.values().stream().filter(m -> HallApi.state(m).equals("2")).count();
        String url = ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl;
        try (InputStream in = new URL(url).openStream()) { // the page a friend opens
            // The body is read whole as UTF-8 so the Chinese text matches in the contains check.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("1 位玩家正在玩，" + free + " 台机器空闲中"));
        }
    }

    @Test public void entriesOpenCustomerServiceActivitiesAndRecharge() throws Exception {
        discover.getView().findViewById(R.id.btn_kefu).performClick();
        // Opening these screens needs no server answer, so the started intent is read at once,
        // without waiting.
        Intent kefu = shadowOf(host).getNextStartedActivity();
        assertEquals(KeFuWebViewActivity.class.getName(), kefu.getComponent().getClassName());
        // The customer-service screen is built from the captured intent, so the checks below see
        // the title and URL that intent produces.
        KeFuWebViewActivity page = Robolectric.buildActivity(KeFuWebViewActivity.class, kefu).setup().get();
        assertEquals("客服", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        String kefuUrl = shadowOf((WebView) page.findViewById(R.id.news_webview)).getLastLoadedUrl();
        assertEquals("https://www.support.example/kefu/kefu.html", kefuUrl);
        try (InputStream in = new URL(kefuUrl).openStream()) { // the page the web view shows
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>在线客服</h3>"));
        }

        discover.getView().findViewById(R.id.btn_official_activity).performClick();
        assertEquals(AnnounceListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        discover.getView().findViewById(R.id.btn_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
