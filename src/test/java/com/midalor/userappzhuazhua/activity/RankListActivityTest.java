/*
 * Drives the ranking screen under Robolectric against a stub backend that is started once for the
 * class. The test seeds three players, claw-machine winners and one player's experience, then
 * checks that the coin, prize and level tabs each show rows and a header line for the logged-in
 * player. The helpers find a tab's fragment view by class among the activity's fragments, then
 * that tab's own list. refused() points a tab's backend call at a failure and checks what a pull
 * does with it. The test then empties and refills the ranking, closes the screen while two calls
 * hang, and reopens it to check that no fragment carries over.
 */
package com.midalor.userappzhuazhua.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.midalor.stub.Backend;
import com.midalor.stub.HallApi;
import com.midalor.stub.RoomApi;
import com.midalor.testing.Screens;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.fragment.LevelListFragment;
import com.midalor.userappzhuazhua.fragment.RankListFragment;
import com.midalor.userappzhuazhua.fragment.WorshipListFragment;
import com.midalor.userappzhuazhua.util.Preferences;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest {
    /**
     * Runs once before the class; the test calls Backend.reset itself so its seeded data starts
     * from nothing.
     */
    @BeforeClass public static void backend() throws Exception { Backend.start(); }

    /**
     * Casts without checking, so a missing view or one that is not a TextView fails the test with
     * an exception rather than an assertion message.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the fragments the support FragmentManager holds at the time of the call, so a tab
     * whose view was made anew is found again; a tab that was never created fails with an
     * AssertionError.
     */
    private static View tab(RankListActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.getView();
        throw new AssertionError("no tab " + tab);
    }

    private static RecyclerView rows(RankListActivity a, Class<? extends Fragment> tab) {
        // The lookup runs inside the tab's view, so each tab's own list is returned even though
        // the tabs share the list id.
        return tab(a, tab).findViewById(R.id.view_rv);
    }

    /** The server refuses the tab's list: a pull stops spinning and shows the server's message. */
    private static void refused(RankListActivity a, Class<? extends Fragment> tab, String call) {
        // The failure carries the message that the toast wait below expects to see.
        Backend.route(call, c -> Backend.fail("排行榜更新中"));
        // Both calls to refused() expect the same message, so without this reset the second wait
        // could pass on the first call's toast.
        ShadowToast.reset();
        Ui.pull(tab(a, tab).findViewById(R.id.toDealRefreshLayout));
        Ui.waitFor(() -> "排行榜更新中".equals(ShadowToast.getTextOfLatestToast()));
        // an earlier pull's answer may come first: the wait is for this pull's answer
        Ui.waitFor(() -> tab(a, tab).findViewById(R.id.material_header).getVisibility() == View.GONE);
        // The failed refresh keeps the three rows of the last successful load.
        assertEquals(3, rows(a, tab).getAdapter().getItemCount());
    }

    @Test public void threeTabsShowRowsAndMyOwnEntry() {
        Backend.reset();
        // Coins of 500, 10 and 300 rank the rich player first, the logged-in player second and the
        // newcomer third, which gives "我的排名：2" and "3" as the last row's rank number.
        Backend.User rich = Backend.addUser("大户", 500);
        Backend.addUser("新手", 10);
        Backend.User me = Backend.addUser("小明", 300);
        // The logged-in player is the third user, so every header line is about that player.
        Preferences.saveUserAccount(me.user_id);
        // The logged-in player wins the 50 and 20 machines: two wins worth 70 in total, which tops
        // the prize tab as "2次" and "总奖励：70币". The rich player has one win.
        RoomApi.addClawMachine("小熊", 30).winners.add(rich.user_id); // prizes caught in the rooms
        RoomApi.addClawMachine("大熊", 50).winners.add(me.user_id);
        RoomApi.addClawMachine("兔子", 20).winners.add(me.user_id);
        // Only the rich player gets experience, and the level tab expects that player first as LV3
        // while the logged-in player shows LV1.
        HallApi.player(rich).exp = 260;

        // The controller is kept so the test can drive pause, resume and destroy later on.
        ActivityController<RankListActivity> screen = Robolectric.buildActivity(RankListActivity.class).setup();
        RankListActivity a = screen.get();
        assertEquals("排行榜", text(a.getWindow().getDecorView(), R.id.tv_title));
        // The lists load off the main thread, so each check waits instead of asserting straight
        // away.
        Ui.waitFor(() -> text(a.findViewById(android.R.id.content), R.id.tv_my_rank).equals("我的排名：2"));
        assertEquals("我的金币数：300", text(a.findViewById(android.R.id.content), R.id.tv_award_num));
        RecyclerView coins = rows(a, RankListFragment.class);
        Ui.waitFor(() -> coins.getChildCount() == 3);
        assertEquals("大户", text(coins.getChildAt(0), R.id.item_name));
        assertEquals("500", text(coins.getChildAt(0), R.id.item_coin));
        assertEquals("3", text(coins.getChildAt(2), R.id.item_num));

        // The privilege button shows on the prize tab and is gone on the level tab.
        a.findViewById(R.id.radio_button2).performClick();
        Ui.waitFor(() -> text(a.findViewById(android.R.id.content), R.id.tv_award_num).equals("我的中奖数：2"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_member_privilege).getVisibility());
        RecyclerView prizes = rows(a, WorshipListFragment.class);
        Ui.waitFor(() -> prizes.getChildCount() == 3);
        assertEquals("小明", text(prizes.getChildAt(0), R.id.item_name));
        assertEquals("2次", text(prizes.getChildAt(0), R.id.tv_times));
        assertEquals("总奖励：70币", text(prizes.getChildAt(0), R.id.item_coin));

        a.findViewById(R.id.radio_button3).performClick();
        Ui.waitFor(() -> text(a.findViewById(android.R.id.content), R.id.tv_award_num).equals("我的等级：LV1"));
        assertEquals(View.GONE, a.findViewById(R.id.btn_member_privilege).getVisibility());
        RecyclerView grades = rows(a, LevelListFragment.class);
        Ui.waitFor(() -> grades.getChildCount() == 3);
        assertEquals("LV3", text(grades.getChildAt(0), R.id.item_coin));

        // back on the coin tab (its view made anew): an empty ranking shows the empty view, rows
        // that come with a later pull take its place
        a.findViewById(R.id.radio_button1).performClick();
        // The status view is fetched after the tab comes back because the tab's earlier view is no
        // longer the one on screen.
        View status = tab(a, RankListFragment.class).findViewById(R.id.multipleStatusView);
        // The users are copied aside and the map is cleared so the ranking answers empty; putAll
        // restores the same three users for the next pull.
        Map<String, Backend.User> all = new HashMap<>(Backend.users);
        Backend.users.clear();
        Ui.pull(tab(a, RankListFragment.class).findViewById(R.id.toDealRefreshLayout));
        Ui.waitFor(() -> Screens.visibleTexts(status).contains("暂无数据"));
        Backend.users.putAll(all);
        Ui.pull(tab(a, RankListFragment.class).findViewById(R.id.toDealRefreshLayout));
        // The list is looked up again rather than reusing the earlier one, because the tab's view
        // was remade.
        Ui.waitFor(() -> rows(a, RankListFragment.class).getAdapter().getItemCount() == 3);
        assertFalse(Screens.visibleTexts(status).contains("暂无数据"));

        refused(a, RankListFragment.class, "myIndex_getRankingList.do");
        a.findViewById(R.id.radio_button2).performClick();
        refused(a, WorshipListFragment.class, "myIndex_getWorshipList.do");

        // the screen closes while the lists are still loading: their answers are dropped
        CountDownLatch closed = new CountDownLatch(1);
        // Both calls block on the latch until the screen is destroyed, and each then fails.
        Backend.Route slowThenDown = c -> { closed.await(); throw new IllegalStateException("server down"); };
        Backend.route("myIndex_getRankingList.do", slowThenDown);
        Backend.route("myIndex_getWorshipList.do", slowThenDown);
        // This pull leaves the prize list's request waiting; the resume below leaves the coin
        // list's request waiting too.
        Ui.pull(tab(a, WorshipListFragment.class).findViewById(R.id.toDealRefreshLayout));
        Ui.settle(100);
        screen.pause().resume(); // the coin tab reloads on resume
        // The closed screen's fragments are captured before destroy so the reopened screen can be
        // compared with them.
        List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
        screen.pause().stop().destroy();
        // Releasing the latch only after destroy makes both answers arrive for a screen that is
        // gone; the settle gives them time to be handled.
        closed.countDown();
        Ui.settle(1000);

        // opened again: the new screen has tabs of its own, none of the closed one's
        RankListActivity b = Robolectric.buildActivity(RankListActivity.class).setup().get();
        // A fragment from the closed screen that showed up in the new one would fail here.
        for (Fragment f : b.getSupportFragmentManager().getFragments()) assertFalse(tabs.contains(f));
    }
}
