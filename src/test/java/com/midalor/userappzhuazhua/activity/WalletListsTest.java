/*
 * Runs one shared sequence through check() on the bill, room record and expired prize lists, then
 * checks the rows particular to each screen. check() opens the screen with an unknown account to
 * get the error view, restores the account and retries to get the empty view, adds data and pulls
 * to get content, makes the call throw to get the error view again, then resets the server with
 * more data and retries from the error view. The player is kept in the field u because check()
 * replaces it after each reset and the add lambdas read it when they run.
 */
package com.midalor.userappzhuazhua.activity;

import static com.midalor.userappzhuazhua.activity.WalletTesting.*;
import static org.junit.Assert.*;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import com.midalor.stub.Backend;
import com.midalor.stub.WalletApi;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.util.Preferences;
import java.io.IOException;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bills, room records and expired items: empty view, pull-to-refresh, error view and its retry. */
@RunWith(RobolectricTestRunner.class)
public class WalletListsTest {
    @BeforeClass public static void backend() throws Exception { Backend.start(); }

    /**
     * The lambdas passed to check() read this field when they run, so they act on whichever player
     * the last reset created.
     */
    private Backend.User u;

    /** Empty first; data and a pull show it; the call failing (server down) shows the error view; a tap retries. */
    private <T extends Activity> T check(Class<T> screen, String call, Runnable add, int rows, Runnable addMore, int moreRows) {
        u = login(500);
        Preferences.saveUserAccount("no-such-user"); // a refusal has no list: the error view
        T a = open(screen, null);
        Ui.waitFor(() -> "error".equals(status(a)));
        Preferences.saveUserAccount(u.user_id);
        // Tapping the status view retries the load, now with the real account.
        a.findViewById(R.id.multipleStatusView).performClick();
        Ui.waitFor(() -> "empty".equals(status(a)));
        add.run();
        pull(a);
        RecyclerView rv = rows(list(a, R.id.announce_rv), rows);
        Ui.waitFor(() -> "content".equals(status(a)));
        // Only this call throws, so the error view comes from the list request itself.
        Backend.route(call, c -> { throw new IOException("server down"); });
        pull(a);
        Ui.waitFor(() -> "error".equals(status(a)));
        u = login(500); // the server is back (fresh), with the same data and more
        // The reset dropped the first data, so add runs again before addMore.
        add.run();
        addMore.run();
        a.findViewById(R.id.multipleStatusView).performClick();
        // The row count is checked on the same list found earlier, so the retry has to refill the
        // screen's existing list.
        rows(rv, moreRows);
        assertEquals("content", status(a));
        return a;
    }

    @Test
    public void billsByMonthWithSignedAmounts() {
        BillListActivity a = check(BillListActivity.class, "myIndex_getUser_cost_logList.do",
                () -> WalletApi.bill(u, "充值60元", 60), 2,
                () -> { WalletApi.bill(u, "游戏消费", -20); u.bills.get(0).put("gxsj", "2020-01-15 10:00:00"); }, 4);
        // Laying out row 3 gives all four rows views before their texts are read.
        row(list(a, R.id.announce_rv), 3);
        List<String> shown = texts(a.findViewById(R.id.announce_rv));
        // The newest bill's header is its time cut to "yyyy-MM"; the texts at positions 2 and 7
        // are not checked.
        String month = u.bills.get(1).get("gxsj").toString().substring(0, 7);
        assertEquals(java.util.Arrays.asList(month, "游戏消费"), shown.subList(0, 2));
        assertEquals(java.util.Arrays.asList("-20", "余额：540", "2020-01", "充值60元"), shown.subList(3, 7));
        assertEquals(java.util.Arrays.asList("+60", "余额：560"), shown.subList(8, 10));
    }

    @Test
    public void roomRecordsShowAtMostAHundred() {
        RoomRecodeListActivity a = check(RoomRecodeListActivity.class, "userInfo_getUser_machine_come_log.do",
                () -> WalletApi.roomVisit(u, "娃娃机1号", 10, 65, 30), 1,
                () -> { for (int i = 0; i < 104; i++) WalletApi.roomVisit(u, "推币机" + i, 5, 10, 5); }, 100);
        RecyclerView rv = list(a, R.id.announce_rv);
        // The newest visit is at the top, with a spend and a price of 5 each.
        assertEquals("推币机103", text(row(rv, 0), R.id.tv_item_title));
        assertEquals("花费金币：5币", text(row(rv, 0), R.id.tv_spend_coin));
        assertEquals("5币/次", text(row(rv, 0), R.id.tv_price));
    }

    @Test
    public void expiredItemsOnly() {
        OvertimePacketListActivity a = check(OvertimePacketListActivity.class, "myOrder_getUserBabyList.do",
                () -> { WalletApi.prize(u, "小熊", WalletApi.EXPIRED); WalletApi.prize(u, "小兔", WalletApi.IN_BACKPACK); }, 1,
                () -> WalletApi.prize(u, "小猫", WalletApi.EXPIRED), 2);
        assertTrue(texts(a.findViewById(R.id.announce_rv)).containsAll(java.util.Arrays.asList("小熊", "小猫")));
    }
}
