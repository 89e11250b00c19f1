/*
 * Drives the app's dialogs on a Robolectric host activity and checks what each one shows and what
 * its buttons report. Plain Dialog subclasses are shown directly. DialogFragment subclasses go
 * through show(), which sets their arguments, adds them to the host's fragment manager and lets
 * pending work run before getDialog() is read. The listeners append to the shared calls list, so
 * each test ends by comparing that list with the expected order of callbacks.
 */
package com.midalor.userappzhuazhua.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.midalor.stub.Backend;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.activity.AnnounceDetailActivity;
import com.youth.banner.Banner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each dialog shows its text or pictures, and its buttons call back and close as the code says. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private FragmentActivity host;
    /**
     * JUnit 4 builds a new test instance for each test method, so this list starts empty in every
     * test and fills in click order.
     */
    private final List<Object> calls = new ArrayList<>();

    @BeforeClass
    public static void backend() throws Exception {
        // Static, so it runs once for the class, before the first host activity is built.
        Backend.start();
    }

    @Before
    public void host() {
        // Used only as a FragmentActivity to hold the dialogs; setup() brings it to resumed so
        // dialogs can attach and show.
        host = Robolectric.buildActivity(AnnounceDetailActivity.class).setup().get();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmDialogsReportTheButtonAndClose() {
        CommonToastDialog plain = new CommonToastDialog(host, "确定删除？");
        // The OK listener receives a boolean: the cancel button reports false here, and the OK
        // buttons below report true.
        plain.setOnOkclickListener(calls::add);
        plain.show();
        assertEquals("确定删除？", text(plain, R.id.dialog_content));
        plain.findViewById(R.id.dialog_normal_cancel).performClick();
        assertFalse(plain.isShowing());

        CommonToastWithTitleDialog titled = new CommonToastWithTitleDialog(host, "删除地址？");
        titled.setOnOkclickListener(calls::add);
        titled.show();
        assertEquals("删除地址？", text(titled, R.id.dialog_content));
        // Called after show(), so the cancel button is hidden on a dialog that is already on
        // screen.
        titled.setNoCancel();
        assertEquals(View.GONE, titled.findViewById(R.id.dialog_normal_cancel).getVisibility());
        titled.findViewById(R.id.dialog_normal_ok).performClick();
        assertFalse(titled.isShowing());

        // The update dialog only reports OK and stays open (its caller closes it).
        UpdateToastWithTitleDialog update = new UpdateToastWithTitleDialog(host, "发现新版本");
        update.setOnOkclickListener(calls::add);
        update.show();
        assertEquals("发现新版本", text(update, R.id.dialog_content));
        update.findViewById(R.id.dialog_normal_ok).performClick();
        assertTrue(update.isShowing());
        // Trace: plain cancel adds false, titled OK adds true, update OK adds true, giving [false,
        // true, true]; the result dialog takes no listener.
        assertEquals(java.util.Arrays.asList(false, true, true), calls);

        CommonToastResultDialog result = new CommonToastResultDialog(host, "兑换成功");
        result.show();
        assertEquals("兑换成功", text(result, R.id.content));
        result.findViewById(R.id.btn_confirm).performClick();
        assertFalse(result.isShowing());
    }

    /**
     * Arguments are set before show() so they are in place when the fragment is created; the
     * settle lets the transaction run, so getDialog() is set when the caller reads it.
     */
    private <T extends DialogFragment> T show(T dialog, Bundle args) {
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "d");
        Ui.settle(200);
        return dialog;
    }

    private static void tap(DialogFragment d, int id) {
        // Works only while the sheet is open, because getDialog() returns null once a
        // DialogFragment is dismissed.
        d.getDialog().findViewById(id).performClick();
        Ui.settle(200);
    }

    @Test
    public void awardShareAndRechargeSheetsCallBack() {
        Bundle award = new Bundle();
        award.putString("text", "获得 50 金币");
        GetAwardResultDialog got = show(new GetAwardResultDialog(), award);
        got.setOnClearingClickListener(() -> calls.add("award"));
        assertEquals("获得 50 金币", text(got.getDialog(), R.id.tv_award_num));
        tap(got, R.id.dialog_normal_ok);
        // A dismissed DialogFragment drops its dialog, so null here means the OK tap closed it.
        assertNull(got.getDialog());

        BottomShareDialogFragment share = show(new BottomShareDialogFragment(), null);
        share.setOnOkclickListener(calls::add);
        // Friend reports true and circle reports false; neither closes the sheet, which stays open
        // until btn_close.
        tap(share, R.id.btn_share_friend);
        tap(share, R.id.btn_share_circle);
        assertTrue(share.getDialog().isShowing());
        tap(share, R.id.btn_close);
        assertNull(share.getDialog());

        Bundle pay = new Bundle();
        pay.putString("wx_isOpen", "1");
        pay.putString("aliPay_isOpen", "1");
        pay.putString("recharge_money", "6");
        BottomRechargeDialogFragment recharge = show(new BottomRechargeDialogFragment(), pay);
        recharge.setOnOkclickListener(calls::add);
        assertEquals("￥6", text(recharge.getDialog(), R.id.tv_money));
        // Picking a method reports nothing by itself; btn_pay reports the method picked, false for
        // ali and true for wx.
        tap(recharge, R.id.pay_ali);
        tap(recharge, R.id.btn_pay);
        tap(recharge, R.id.pay_wx);
        tap(recharge, R.id.btn_pay);
        tap(recharge, R.id.btn_close);
        assertNull(recharge.getDialog());
        // Trace: award OK adds "award", share friend true, share circle false, pay with ali false,
        // pay with wx true; the close buttons add nothing.
        assertEquals(java.util.Arrays.asList("award", true, false, false, true), calls);

        // The same bundle is reused with only the ali flag turned off, so wx stays on and the
        // amount stays "6".
        pay.putString("aliPay_isOpen", "0");
        recharge = show(new BottomRechargeDialogFragment(), pay);
        assertEquals(View.GONE, recharge.getDialog().findViewById(R.id.pay_ali).getVisibility());
    }

    @Test
    public void activityCarouselsShowTheActivitiesAndOpenTheirDetail() {
        String data = Backend.json(Backend.activities);
        // Both fragments get the same banner_data and are checked the same way, one after the
        // other on the same host.
        for (DialogFragment d : new DialogFragment[]{new BannarDialogFragment(), new VersionUpdateFragment()}) {
            Bundle args = new Bundle();
            args.putString("banner_data", data);
            show(d, args);
            Banner<?, ?> banner = d.getDialog().findViewById(R.id.banner);
            assertEquals(Backend.activities.size(), banner.getRealCount());
            // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so the visible
            // page is found through that view's layout manager at the current item.
            RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
            View page = pages.getLayoutManager().findViewByPosition(banner.getViewPager2().getCurrentItem());
            Ui.waitFor(() -> ((android.widget.ImageView) page).getDrawable() != null); // the served picture
            page.performClick();
            // Each call pops the next started intent, so the second pass reads only the intent
            // from its own carousel.
            Intent detail = shadowOf(host).getNextStartedActivity();
            assertEquals(AnnounceDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The current page holds the first activity: its title goes into the "title" extra,
            // while "activity_title" carries the fixed heading.
            assertEquals(Backend.activities.get(0).get("activity_title"), detail.getStringExtra("title"));
            assertEquals("活动详情", detail.getStringExtra("activity_title"));
            tap(d, R.id.dialog_add_money_back);
            assertNull(d.getDialog());
        }
    }
}
