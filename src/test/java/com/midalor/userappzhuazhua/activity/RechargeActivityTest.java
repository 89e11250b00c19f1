/*
 * Checks the recharge screen against the stub backend and its wallet API. A player with 5 coins
 * opens the screen, taps a package row and uses the pay chooser dialog. The WeChat test follows
 * the order through the backend's notify and WeChat's callback activity to the balance reload on
 * resume. The Alipay test switches WeChat off and checks that the chooser hides it and that an
 * unpaid order changes no coins.
 */
package com.midalor.userappzhuazhua.activity;

import static com.midalor.userappzhuazhua.activity.WalletTesting.*;
import static org.junit.Assert.*;

import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.midalor.stub.Backend;
import com.midalor.stub.WalletApi;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    @BeforeClass public static void backend() throws Exception { Backend.start(); }

    /** Taps package n and returns the pay chooser's view. */
    private static View choose(RechargeActivity a, int n) {
        // Waits for all three packages to load before tapping row n; the chooser is the first
        // DialogFragment the activity holds.
        RecyclerView rv = rows(list(a, R.id.view_rv), 3);
        click(row(rv, n), R.id.item);
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment) return f.getView();
        throw new AssertionError("no pay chooser");
    }

    @Test
    public void wechatRechargeLandsCoinsAfterWeChatPays() {
        // login(5) resets the backend, so the two tests do not depend on each other's order.
        Backend.User u = login(5);
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity a = c.get();
        View chooser = choose(a, 1);
        assertEquals("5", text(a, R.id.tv_amount));
        // containsAll only checks that these texts appear somewhere among the shown views, not
        // that they sit in the same row.
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("热销", "￥30", "330")));
        assertEquals("￥30", text(chooser, R.id.tv_money));
        click(chooser, R.id.pay_wx);
        click(chooser, R.id.btn_pay);
        Ui.waitFor(() -> WalletApi.lastOrder(u.user_id) != null);
        WalletApi.PayOrder order = WalletApi.lastOrder(u.user_id);
        assertEquals("wx", order.way);
        // Package 1 sells 330 coins for ￥30, so paying should take the balance from 5 to 335.
        assertEquals(330, order.coins);
        // The SDK's log line is the only sign that a pay request reached it.
        Ui.waitFor(WalletTesting::sentToWeChat);

        assertTrue(WalletApi.wxNotify(order.id)); // WeChat's server tells the backend
        // An errCode of 0 is WeChat's success code in the PayResp it sends back.
        assertTrue(wechatPays(order.id, 0).isFinishing()); // and WeChat returns to the app
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The balance is read again on resume, so the screen only shows 335 after this pause and
        // resume.
        c.pause().resume();
        Ui.waitFor(() -> "335".equals(text(a, R.id.tv_amount)));
        assertEquals(335, u.user_money);
    }

    @Test
    public void alipayIsUnpaidAndTheChooserOffersOnlyEnabledWays() {
        Backend.User u = login(5);
        // With the stub's WeChat flag set to "0", the chooser is expected to hide the WeChat
        // option.
        WalletApi.wxOpen = "0";
        RechargeActivity a = open(RechargeActivity.class, null);
        View chooser = choose(a, 0);
        assertEquals(View.GONE, chooser.findViewById(R.id.pay_wx).getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.pay_ali).getVisibility());
        click(chooser, R.id.btn_pay); // Alipay, the only way offered, without choosing it first
        Ui.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        WalletApi.PayOrder order = WalletApi.lastOrder(u.user_id);
        assertEquals("ali", order.way);
        // The order is recorded as Alipay but unpaid, so the balance stays at 5.
        assertFalse(order.paid);
        assertEquals(5, u.user_money);
    }
}
