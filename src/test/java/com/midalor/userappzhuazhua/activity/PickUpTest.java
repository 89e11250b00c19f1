/*
 * Follows won prizes from the backpack to pick-up orders, using the WalletTesting helpers and the
 * WalletApi prize states. backpack() logs in once per test, because each test gets a new instance
 * and u starts null, and seeds two backpack prizes and one expired one, which the list leaves out.
 * apply() selects rows and commits, returning the apply screen. Two items ship free to the default
 * address. One item costs freight, needs an address picked through AddressListActivity in pick
 * mode, and must be paid. The last test reads three order tabs by state and closes the order
 * screen while a load is still pending.
 */
package com.midalor.userappzhuazhua.activity;

import static com.midalor.userappzhuazhua.activity.WalletTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.midalor.stub.Backend;
import com.midalor.stub.WalletApi;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.util.Preferences;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Backpack, apply for pick-up (free or freight), pick-up success and the pick-up orders. */
@RunWith(RobolectricTestRunner.class)
public class PickUpTest {
    @BeforeClass public static void backend() throws Exception { Backend.start(); }

    private Backend.User u;
    /**
     * The prize maps from WalletApi.prize are the ones commits change, so their zt and address
     * fields are read afterwards.
     */
    private Map<String, Object> bear, rabbit;

    private MyPacketActivity backpack() {
        // Guards the seeding, so apply(), which calls backpack() again, reuses the same user and
        // prizes.
        if (u == null) {
            u = login(100);
            bear = WalletApi.prize(u, "小熊", WalletApi.IN_BACKPACK);
            rabbit = WalletApi.prize(u, "小兔", WalletApi.IN_BACKPACK);
            // Seeded so the two-row backpack shows that expired prizes are left out.
            WalletApi.prize(u, "小猫", WalletApi.EXPIRED);
        }
        return open(MyPacketActivity.class, null);
    }

    /** Selects the given rows of the backpack and commits: the apply screen it opens. */
    private ApplyPickUpPacketActivity apply(int... selected) {
        MyPacketActivity p = backpack();
        RecyclerView rv = rows(list(p, R.id.announce_rv), 2);
        // Each tap toggles one row; rows(rv, 2) waits for the rebind before committing.
        for (int i : selected) row(rv, i).performClick();
        rows(rv, 2);
        click(p.getWindow().getDecorView(), R.id.btn_commit);
        return follow(p, ApplyPickUpPacketActivity.class);
    }

    /**
     * Reads which drawable resource the row's marker was created from: one for selected, another
     * for unselected.
     */
    private static int marker(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.cb_is_select)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void backpackRowsToggleAndCommitNeedsASelection() {
        MyPacketActivity p = backpack();
        RecyclerView rv = rows(list(p, R.id.announce_rv), 2);
        assertEquals("小熊", text(row(rv, 0), R.id.item_name));
        // With nothing selected, commit only shows a toast and starts no activity.
        click(p.getWindow().getDecorView(), R.id.btn_commit);
        assertEquals("请选择背包！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).getNextStartedActivity());
        row(rv, 1).performClick();
        rows(rv, 2);
        assertEquals(R.drawable.ic_login_agree_protocol, marker(row(rv, 1)));
        assertEquals(R.drawable.ic_login_disagree_protocol, marker(row(rv, 0)));
        click(p.getWindow().getDecorView(), R.id.btn_commit);
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(ApplyPickUpPacketActivity.class.getName(), next.getComponent().getClassName());
        // The selection goes to the apply screen as the string extra "data", holding only the
        // picked prize.
        assertTrue(next.getStringExtra("data").contains("小兔"));
        assertFalse(next.getStringExtra("data").contains("小熊"));
        click(p.getWindow().getDecorView(), R.id.btn_right);
        assertEquals(OvertimePacketListActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        Preferences.saveUserAccount("no-such-user"); // a refusal has no list: the error view
        pull(p);
        Ui.waitFor(() -> "error".equals(status(p)));
    }

    @Test
    public void twoItemsGoFreeToTheDefaultAddressAndSuccessOpensTheOrders() {
        backpack();
        // The default address is added second, so the apply screen must choose it by its flag, not
        // by its order.
        WalletApi.address(u, "王五", "13700000000", "上海市", "南京路3号", false);
        WalletApi.address(u, "张三", "13800000000", "广东省 深圳市", "科技园1号", true);
        ApplyPickUpPacketActivity a = apply(0, 1);
        Ui.waitFor(() -> "收货人：张三".equals(text(a, R.id.tv_name)));
        assertEquals("科技园1号", text(a, R.id.tv_address_detail));
        // Two items ship free: the fee shows ¥0 and the payment choice is hidden.
        assertEquals("¥0", text(a, R.id.tv_fee));
        assertEquals(View.GONE, a.findViewById(R.id.ll_pay_way).getVisibility());
        assertEquals(2, rows(list(a, R.id.announce_rv), 2).getAdapter().getItemCount());
        click(a.getWindow().getDecorView(), R.id.btn_commit);
        Ui.waitFor(a::isFinishing);
        // With no payment step, commit alone moves both prizes to TO_SHIP with the default
        // address's person.
        assertEquals(WalletApi.TO_SHIP, bear.get("zt"));
        assertEquals("张三", rabbit.get("address_person"));
        PickUpSuccessActivity s = follow(a, PickUpSuccessActivity.class);
        click(s.getWindow().getDecorView(), R.id.btn_see_more);
        follow(s, PickUpOrderActivity.class);
        // Opening the orders leaves the success screen open; only its commit button closes it.
        assertFalse(s.isFinishing());
        click(s.getWindow().getDecorView(), R.id.btn_commit);
        assertTrue(s.isFinishing());
    }

    @Test
    public void oneItemPaysFreightAfterPickingAnAddress() {
        // One item costs freight, ¥10; this test adds no default address, so commit is refused
        // until an address is picked.
        ApplyPickUpPacketActivity a = apply(0);
        Ui.waitFor(() -> "¥10".equals(text(a, R.id.tv_fee)));
        click(a.getWindow().getDecorView(), R.id.btn_commit);
        assertEquals("请选择配送地址！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> home = WalletApi.address(u, "李四", "13900000000", "北京市", "长安街2号", false);
        click(a.getWindow().getDecorView(), R.id.rl_view); // the address list in pick mode
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The pick Intent is replayed to build the list in pick mode; tapping a row finishes it
        // with a result, which receiveResult feeds back to the apply screen.
        AddressListActivity list = open(AddressListActivity.class, pick);
        row(rows(list(list, R.id.announce_rv), 1), 0).performClick();
        assertTrue(list.isFinishing());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("收货人：李四", text(a, R.id.tv_name));

        click(a.getWindow().getDecorView(), R.id.pay_ali); // Alipay: the stand-in never pays
        click(a.getWindow().getDecorView(), R.id.btn_commit);
        // A failed payment keeps the screen open and the prize in the backpack.
        Ui.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(WalletApi.IN_BACKPACK, bear.get("zt"));

        click(a.getWindow().getDecorView(), R.id.pay_wx);
        click(a.getWindow().getDecorView(), R.id.btn_commit);
        // Paying with wx creates an order, and WalletApi.lastOrder holds its way and the prize's
        // order_id.
        Ui.waitFor(() -> "wx".equals(WalletApi.lastOrder(u.user_id).way));
        WalletApi.PayOrder order = WalletApi.lastOrder(u.user_id);
        assertEquals(bear.get("order_id"), order.order_id);
        // The test waits until the payment request has gone out, then sends the server notice and
        // a payment result with code 0; only then does the screen finish, open the success page
        // and store the picked address on the prize.
        Ui.waitFor(WalletTesting::sentToWeChat);
        assertTrue(WalletApi.wxNotify(order.id));
        wechatPays(order.id, 0);
        assertTrue(a.isFinishing());
        follow(a, PickUpSuccessActivity.class);
        assertEquals(WalletApi.TO_SHIP, bear.get("zt"));
        assertEquals(home.get("address_id"), bear.get("address_id"));
    }

    @Test
    public void pickUpOrdersHaveThreeTabsByState() {
        // A new user whose backpack prize must show in no tab.
        u = login(0);
        WalletApi.prize(u, "待发货的熊", WalletApi.TO_SHIP);
        WalletApi.prize(u, "已发货的兔", WalletApi.SHIPPED);
        WalletApi.prize(u, "背包里的猫", WalletApi.IN_BACKPACK);
        PickUpOrderActivity a = open(PickUpOrderActivity.class, null);
        TabLayout tabs = a.findViewById(R.id.mTabLayout);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("待发货", tabs.getTabAt(1).getText().toString());
        assertEquals("待收货", tabs.getTabAt(2).getText().toString());
        ViewPager pager = a.findViewById(R.id.mViewPager);
        String[][] expected = {{"待发货的熊", "已发货的兔"}, {"待发货的熊"}, {"已发货的兔"}};
        for (int t = 0; t < 3; t++) {
            // instantiateItem returns each tab's fragment, so every list is read without swiping.
            Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, t);
            RecyclerView rv = rows(f.getView().findViewById(R.id.view_rv), expected[t].length);
            for (int i = 0; i < expected[t].length; i++) assertEquals(expected[t][i], text(row(rv, i), R.id.item_name));
        }

        Preferences.saveUserAccount("no-such-user"); // a refusal has no list: the error view
        // With an unknown account, a pull on the All tab shows the no-network status text.
        View all = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        Ui.pull(all.findViewById(R.id.toDealRefreshLayout));
        Ui.waitFor(() -> texts(all).contains(a.getString(R.string.status_no_network)));

        // the screen closes while its lists are still loading: the late answers change nothing
        CountDownLatch closed = new CountDownLatch(1);
        // The handler blocks on the latch until the screen is destroyed and then throws, so the
        // failure arrives after the activity is gone; settle gives that late answer time to reach
        // the main thread, and the test passes only if handling it throws nothing.
        Backend.route("myOrder_getUserBabyList.do", c -> { closed.await(); throw new IllegalStateException("server down"); });
        ActivityController<PickUpOrderActivity> again = Robolectric.buildActivity(PickUpOrderActivity.class).setup();
        again.pause().stop().destroy();
        closed.countDown();
        Ui.settle(1000);
    }
}
