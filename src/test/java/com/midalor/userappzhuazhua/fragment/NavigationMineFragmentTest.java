/*
 * Robolectric tests of the mine tab inside MainActivity, backed by Backend. mineTab() resets the
 * backend, creates a user with 80 coins, stores the account and code in Preferences, gives the
 * user a VIP entry, builds MainActivity, switches to the mine tab and waits until the nickname
 * appears. Each test calls it first. close() destroys the activity after each test unless the test
 * already did. The tests cover the user data and pull-to-refresh, the screen each row opens, the
 * pages fetched from the server, local account deletion, and an answer that arrives after the
 * screen has closed.
 */
package com.midalor.userappzhuazhua.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midalor.stub.AccountApi;
import com.midalor.stub.Backend;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.activity.MainActivity;
import com.midalor.userappzhuazhua.util.Preferences;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The mine tab inside the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NavigationMineFragmentTest {
    /**
     * Assigned only in mineTab(). close() dereferences it, so a test that skipped mineTab() would
     * fail in teardown.
     */
    private ActivityController<MainActivity> main;
    private Backend.User user;

    @BeforeClass public static void backend() throws Exception { Backend.start(); }

    @After public void close() {
        // Skipped when the test has already destroyed the activity, because driving a destroyed
        // controller through pause/stop again would fail.
        if (!main.get().isDestroyed()) main.pause().stop().destroy();
    }

    /** A logged-in user on the main screen's mine tab; returns the tab's view once its data is in. */
    private View mineTab() {
        Backend.reset();
        user = Backend.addUser("小明", 80);
        // Preferences are written before the activity is built, so MainActivity starts with this
        // user logged in.
        Preferences.saveUserAccount(user.user_id);
        Preferences.saveUserCode(user.user_code);
        Preferences.saveIsFirst("1");
        // This VIP entry is what makes iv_grade visible. Removing it later makes a refresh hide
        // the mark.
        AccountApi.VIP.put(user.user_id, "2027-01-31");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Consuming this intent means later getNextStartedActivity() calls see only screens
        // started from the tab.
        shadowOf(main.get()).getNextStartedActivity(); // the permission request
        main.get().findViewById(R.id.navigation_mine).performClick();
        View v = null;
        // When more than one NavigationMineFragment is attached, the last one in the list supplies
        // the view.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments())
            if (f instanceof NavigationMineFragment) v = f.getView();
        // The view is copied into an effectively final local so the lambda below can capture it.
        View tab = v;
        Ui.waitFor(() -> "小明".equals(text(tab, R.id.tv_userName_mine)));
        return tab;
    }

    @Test
    public void anAnswerAfterTheScreenClosedIsDropped() {
        View tab = mineTab();
        CountDownLatch closed = new CountDownLatch(1);
        // The handler blocks on the latch, so the about-us answer can only come back after the
        // activity is destroyed.
        Backend.route("util_getAboutUs.do", call -> { closed.await(); return "<p>关于我们</p>"; });
        tab.findViewById(R.id.about_us_layout).performClick();
        main.pause().stop().destroy();
        closed.countDown();
        Ui.settle(500);
        // No started activity means the late answer opened no web page on the closed screen.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String opened() {
        Intent i = shadowOf(main.get()).getNextStartedActivity();
        // The short class name is relative to the app package, which is why the expected values
        // begin with ".activity.".
        return i.getComponent().getShortClassName();
    }

    @Test
    public void showsUserFromServer_vipMark_pullToRefresh() {
        View tab = mineTab();
        assertEquals("ID：" + user.user_code, text(tab, R.id.tv_user_id));
        assertEquals("余额：80", text(tab, R.id.tv_coin));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_grade).getVisibility());
        // The backend answers from this same User object and VIP map, so changing them here
        // changes what the next load returns.
        user.user_money = 120;
        user.user_nickname = "阿狸";
        AccountApi.VIP.remove(user.user_id);
        Ui.pull(tab.findViewById(R.id.toDealRefreshLayout));
        // The test waits only on the balance, then reads the name and VIP mark, assuming the same
        // answer set all three.
        Ui.waitFor(() -> "余额：120".equals(text(tab, R.id.tv_coin)));
        assertEquals("阿狸", text(tab, R.id.tv_userName_mine));
        assertEquals(View.GONE, tab.findViewById(R.id.iv_grade).getVisibility());
    }

    @Test
    public void rowsOpenTheirScreens_pagesOpenInTheWebViewer_deletionLogsOutLocally() {
        View tab = mineTab();
        // Each row pairs a view id with the simple name of the screen it opens. These are checked
        // without waiting, so each opens synchronously on click.
        Object[][] rows = {
                {R.id.fl_title, "PersonProfileActivity"}, {R.id.my_address_layout, "AddressListActivity"},
                {R.id.my_friend_layout, "FriendListActivity"}, {R.id.call_us_layout, "CallUsActivity"},
                {R.id.feedback_layout, "FeedbackActivity"}, {R.id.recharge_layout, "RechargeActivity"},
                {R.id.packet_layout, "MyPacketActivity"}, {R.id.my_bill_layout, "BillListActivity"},
                {R.id.my_news_layout, "MyNewsListActivity"}, {R.id.room_recode_layout, "RoomRecodeListActivity"},
                {R.id.iv_setting, "MySettingActivity"}, {R.id.pick_up_order_layout, "PickUpOrderActivity"}};
        for (Object[] row : rows) {
            tab.findViewById((Integer) row[0]).performClick();
            assertEquals(".activity." + row[1], opened());
        }

        tab.findViewById(R.id.about_us_layout).performClick();
        // About-us waits for a server answer first. peek does not consume the intent, so the
        // getNextStartedActivity() that follows still finds it.
        Ui.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("关于我们", page.getStringExtra("title"));
        // The page body passed on is element 1 of the INIT entry for that key.
        assertEquals(AccountApi.INIT.get("103")[1], page.getStringExtra("mine"));
        tab.findViewById(R.id.user_protocol_layout).performClick();
        Ui.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        page = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("用户协议", page.getStringExtra("title"));
        assertEquals(AccountApi.INIT.get("100")[1], page.getStringExtra("mine"));
        tab.findViewById(R.id.user_privacy_layout).performClick();
        // The privacy page is checked with no wait, so it opens synchronously on click.
        assertEquals("隐私协议", shadowOf(main.get()).getNextStartedActivity().getStringExtra("title"));

        // Deletion works only locally: it shows the toast, clears the stored account, opens
        // LoginActivity and finishes MainActivity, while the user stays in Backend.users.
        tab.findViewById(R.id.cancellation_layout).performClick();
        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("", Preferences.getUserAccount());
        assertEquals(".activity.LoginActivity", opened());
        assertTrue(main.get().isFinishing());
        assertTrue(Backend.users.containsKey(user.user_id)); // nothing was sent
    }
}
