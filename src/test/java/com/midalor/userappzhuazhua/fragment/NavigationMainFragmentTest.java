/*
 * Robolectric tests that host a NavigationMainFragment against Backend, which starts once per
 * class and is reset before each test, and check what its hall shows and which activities its
 * views start. reset() adds a second user, logs in the current user with 120 coins and seeds two
 * machines in group "2", so the tests can count grid items and read the balance. The first test
 * walks through a loaded hall. The second makes the carousel call throw and checks the error view
 * and its retry. The third checks that an answer arriving while the host is stopped still fills
 * the hall, and it removes a second hall before that hall's answer arrives.
 */
package com.midalor.userappzhuazhua.fragment;

import static com.midalor.userappzhuazhua.fragment.HallTesting.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.midalor.stub.Backend;
import com.midalor.stub.RoomApi;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.activity.MineWebViewActivity;
import com.midalor.userappzhuazhua.activity.RankListActivity;
import com.midalor.userappzhuazhua.activity.RechargeActivity;
import com.midalor.userappzhuazhua.dialog.BannarDialogFragment;
import com.youth.banner.Banner;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavigationMainFragmentTest {
    @BeforeClass public static void backend() throws Exception { Backend.start(); }

    private Backend.User me;

    /**
     * Backend.reset() runs before any seeding so users and routes from the previous test are gone.
     * The machine map is cleared before the two machines are added, so group "2" holds exactly two
     * entries and its grid can expect a count of 2.
     */
    @Before public void reset() {
        Backend.reset();
        Backend.addUser("大户", 900);
        // The login balance of 120 is the text the balance button must show in the first and third
        // tests.
        me = login("小明", 120);
        RoomApi.machines.clear();
        NaviMainListFragmentTest.machine("2", "金币推推乐", 5, null);
        NaviMainListFragmentTest.machine("2", "欢乐推币", 8, null);
    }

    @Test public void hallShowsGroupsCarouselPopupRankingAndBalance() {
        NavigationMainFragment hall = new NavigationMainFragment();
        AppCompatActivity host = host(hall);
        View root = hall.getView();
        LinearLayout tabs = root.findViewById(R.id.radio_group);
        // Tabs are built only after the load answers, so the test polls instead of checking right
        // away.
        Ui.waitFor(() -> tabs.getChildCount() == 5);
        assertEquals("推币机", ((RadioButton) tabs.getChildAt(1)).getText().toString());
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());

        // each group tab has its own machine grid
        tabs.getChildAt(1).performClick();
        ViewPager pager = root.findViewById(R.id.content);
        // Tabs and pager pages share indexes: clicking tab 1 must move the ViewPager to page 1 and
        // uncheck tab 0.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(((RadioButton) tabs.getChildAt(0)).isChecked());
        // Both seeded machines are in group "2", so that page's grid fills to exactly two items
        // once its own load answers.
        NaviMainListFragment coins = page(hall, "2");
        Ui.waitFor(() -> list(coins.getView()).getAdapter().getItemCount() == 2);

        // the activity popup, the ranking strip's avatars and the balance
        assertTrue(hall.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BannarDialogFragment));
        RecyclerView strip = root.findViewById(R.id.rv_rank);
        assertEquals(2, strip.getAdapter().getItemCount());
        // Avatars load asynchronously, so the wait needs both rows attached and an image set on
        // the first row's header.
        Ui.waitFor(() -> strip.getChildCount() == 2 && ((ImageView) strip.getChildAt(0).findViewById(R.id.iv_header)).getDrawable() != null);
        TextView balance = root.findViewById(R.id.btn_recharge);
        assertEquals("120", balance.getText().toString());
        balance.performClick();
        assertEquals(RechargeActivity.class.getName(), started(host).getComponent().getClassName());
        root.findViewById(R.id.btn_see_rank).performClick();
        assertEquals(RankListActivity.class.getName(), started(host).getComponent().getClassName());

        // a carousel picture opens its page
        Banner<?, ?> banner = root.findViewById(R.id.banner);
        // The Banner's ViewPager2 keeps its pages in a RecyclerView as its first child. The test
        // clicks the holder at the current item, which is the picture on screen.
        RecyclerView pictures = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pictures.findViewHolderForAdapterPosition(banner.getViewPager2().getCurrentItem()).itemView.performClick();
        Intent page = started(host);
        assertEquals(MineWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("通知详情", page.getStringExtra(MineWebViewActivity.EXTRA_TTTLE));
        // The extra may hold either the notice URL or an HTML body, so the pattern accepts either
        // form.
        assertTrue(page.getStringExtra(MineWebViewActivity.EXTRA_MIME).matches("http://www.server.example/MidaLor_Web/notice_1.html|<h3>新人福利</h3>.*"));
    }

    @Test public void failedLoadShowsErrorViewAndRetryLoads() {
        // Only the carousel endpoint throws, and that alone must leave the hall showing the error
        // view with no tabs built.
        Backend.route("index_getUtilCarousel.do", call -> { throw new IllegalStateException("server down"); });
        NavigationMainFragment hall = new NavigationMainFragment();
        host(hall);
        View status = hall.getView().findViewById(R.id.multipleStatusView);
        Ui.waitFor(() -> shown(status).contains("网络异常，点击重试"));
        LinearLayout tabs = hall.getView().findViewById(R.id.radio_group);
        assertEquals(0, tabs.getChildCount());

        // Resetting drops the failing route. Logging in again with 60 coins makes the balance
        // after the retry prove that fresh data was loaded.
        Backend.reset();
        me = login("小明", 60);
        // A click on the status view is what starts the retry.
        status.performClick();
        Ui.waitFor(() -> tabs.getChildCount() == 5);
        assertFalse(shown(status).contains("网络异常，点击重试"));
        assertEquals("60", ((TextView) hall.getView().findViewById(R.id.btn_recharge)).getText().toString());
    }

    @Test public void answerInTheBackgroundFillsTheHall_answerAfterLeavingIsDropped() {
        ActivityController<AppCompatActivity> app = Robolectric.buildActivity(AppCompatActivity.class).setup();
        NavigationMainFragment hall = new NavigationMainFragment();
        // commitNow attaches the fragment synchronously, so getView() is already usable on the
        // next lines.
        app.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, hall).commitNow();
        app.pause().stop(); // the app goes to the background before the answer comes
        LinearLayout tabs = hall.getView().findViewById(R.id.radio_group);
        // The tabs must fill while the host is stopped, not wait for it to resume.
        Ui.waitFor(() -> tabs.getChildCount() == 5);
        app.start().resume();
        assertEquals("120", ((TextView) hall.getView().findViewById(R.id.btn_recharge)).getText().toString());

        NavigationMainFragment gone = new NavigationMainFragment();
        AppCompatActivity host = host(gone);
        // The fragment is removed right after it is hosted, before its load can answer.
        host.getSupportFragmentManager().beginTransaction().remove(gone).commitNow();
        // Nothing is asserted here: the test passes if the late answer arriving within 500 ms
        // throws nothing.
        Ui.settle(500); // its answer is dropped: no popup on a hall that is gone
    }

    /**
     * Pages are matched by their "group_id" argument. An AssertionError is thrown when no child
     * fragment carries the group.
     */
    static NaviMainListFragment page(NavigationMainFragment hall, String group) {
        for (Fragment f : hall.getChildFragmentManager().getFragments())
            if (f instanceof NaviMainListFragment && group.equals(f.getArguments().getString("group_id"))) return (NaviMainListFragment) f;
        throw new AssertionError("no page for group " + group);
    }
}
