/*
 * Robolectric tests of PrilaVoActivity, a coin-pusher room, against Backend. enter() resets the
 * backend, adds a user with 100 coins and a group "2" machine priced at 5, opens the room with
 * RoomKit.roomJson as GAME_ITEM_DATA, and waits for the balance and price texts. start() takes the
 * machine and checks the seat, the money and the bill. Tests set the machine's tray to steer
 * payouts and advance the main looper clock to drive the countdown. Every expected amount is
 * computed from price(), so changing the machine's price keeps the arithmetic valid.
 */
package com.prilaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.game.RoomKit;
import com.midalor.dialog.CountdownDialog;
import com.midalor.live.qisheng.R;
import com.midalor.stub.Backend;
import com.midalor.stub.GameApi;
import com.midalor.stub.RoomApi;
import com.midalor.testing.Ui;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PrilaVoActivityTest {
    private Backend.User user;
    private RoomApi.Machine machine;
    /**
     * Kept so a test can drive the room's lifecycle, for example destroying it while a dialog is
     * showing.
     */
    private ActivityController<PrilaVoActivity> controller;
    private PrilaVoActivity room;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Before
    public void enter() throws Exception {
        Backend.reset();
        user = Backend.addUser("推币玩家", 100);
        machine = GameApi.addMachine("2", "金币推推乐", 5);
        Intent intent = new Intent().putExtra("GAME_ITEM_DATA", RoomKit.roomJson(machine, user));
        controller = Robolectric.buildActivity(PrilaVoActivity.class, intent).setup();
        room = controller.get();
        // The balance arrives asynchronously, so the test polls for the user's 100 before reading
        // the price text.
        Ui.waitFor(() -> "100".equals(text(R.id.push_coin_machine_balance_coin_tv)));
        assertEquals(String.valueOf(machine.machine_price), text(R.id.push_coin_machine_need_coin_tv));
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private int price() {
        // Read live from the machine, so the expected amounts follow whatever price GameApi gave
        // it.
        return machine.machine_price;
    }

    /** Start: takes the machine and pushes the first coin. */
    private void start() {
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // Both conditions must hold: the start button hides, and the balance text drops by one
        // price, for example 100 − 5 = 95.
        Ui.waitFor(() -> room.findViewById(R.id.push_coin_machine_start_game_btn).getVisibility() == View.GONE
                && text(R.id.push_coin_machine_balance_coin_tv).equals("" + (100 - price())));
        assertEquals(user.user_id, machine.player);
        assertEquals(100 - price(), user.user_money);
        // The last bill entry must be the one this start wrote.
        assertEquals("推币", user.bills.get(user.bills.size() - 1).get("log_content"));
    }

    @Test
    public void startPushSwingCountdownAndEnd() throws Exception {
        start();
        assertEquals(View.VISIBLE, room.findViewById(R.id.push_coin_machine_swing_layout).getVisibility());

        // the pile at the edge holds two pushes: this push drops all three
        GameApi.pusher(machine.machine_id).tray = 2 * price();
        RoomKit.press(room.findViewById(R.id.push_coin_machine_coin_btn), 0, false);
        // Two prices have now been paid (start and this push) and three come back: with a price of
        // 5 that is 100 − 10 + 15 = 105.
        int afterPush = 100 - 2 * price() + 3 * price();
        Ui.waitFor(() -> text(R.id.push_coin_machine_balance_coin_tv).equals("" + afterPush));
        assertEquals(afterPush, user.user_money);
        assertEquals("+" + 3 * price(), text(R.id.frt_push_coin_machine_game_add_coin_1));
        // This compares the text, so readings from "41s" to "46s" pass and "40s" fails.
        assertTrue(text(R.id.push_coin_machine_coin_btn).compareTo("40s") > 0); // the 46 s countdown restarted

        // the swing lever shakes half of the edge loose
        GameApi.pusher(machine.machine_id).tray = 2 * price();
        room.findViewById(R.id.push_coin_machine_swing_btn).performClick();
        Ui.waitFor(() -> user.user_money == afterPush + price() && text(R.id.push_coin_machine_balance_coin_tv).equals("" + user.user_money));
        assertEquals(price(), GameApi.pusher(machine.machine_id).tray);

        // at 5 s left the countdown dialog offers another push; at 0 the game ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        Fragment panel = room.getSupportFragmentManager().findFragmentById(R.id.game_content_fl);
        // The dialog lives under the tag "dialog" in the game panel's child fragment manager, not
        // in the activity's manager.
        DialogFragment dialog = (DialogFragment) panel.getChildFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof CountdownDialog && dialog.isAdded());
        int beforeMore = user.user_money;
        // The positive button pushes again and costs one price.
        dialog.getDialog().findViewById(R.id.countdown_btn_positive).performClick();
        Ui.waitFor(() -> user.user_money == beforeMore - price());
        // 47 s is longer than a full restarted countdown, so the game must end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(47));
        Ui.waitFor(() -> room.findViewById(R.id.push_coin_machine_start_game_btn).getVisibility() == View.VISIBLE
                && machine.player == null);
        assertEquals(View.GONE, room.findViewById(R.id.push_coin_machine_swing_layout).getVisibility());
    }

    @Test
    public void autoPushThenTooFewCoinsGoesToRecharge() throws Exception {
        start();
        View coin = room.findViewById(R.id.push_coin_machine_coin_btn);
        // a long press pushes once and offers auto push; two a second is picked
        RoomKit.press(coin, 1100, true);
        AlertDialog speeds = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(speeds);
        shadowOf(speeds).clickOnItem(1);
        assertTrue(room.isAutoPush);
        GameApi.Pusher pusher = GameApi.pusher(machine.machine_id);
        // At least six recorded pushes show that auto push is running on its own.
        Ui.waitFor(() -> pusher.pushes >= 6);
        // a tap cancels it (and pushes once more)
        RoomKit.press(coin, 0, false);
        assertEquals("取消自动上票", ShadowToast.getTextOfLatestToast());
        // The test settles, records the push count, then settles again. An unchanged count proves
        // no pushes came after the cancel.
        Ui.settle(1500);
        int pushed = pusher.pushes;
        Ui.settle(1500);
        assertEquals(pushed, pusher.pushes);

        // The balance drops to one below the price. The test waits until the screen shows it, so
        // the tap that follows is judged against that balance.
        user.user_money = price() - 1;
        Ui.waitFor(() -> text(R.id.push_coin_machine_balance_coin_tv).equals("" + (price() - 1)));
        RoomKit.press(coin, 0, false);
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals("com.midalor.userappzhuazhua.activity.RechargeActivity", next.getComponent().getClassName());
    }

    @Test
    public void chatFaultReportSoundAndHideControls() {
        // The comment icon opens the chat input. An empty send is refused with a toast, and a sent
        // line closes the input.
        room.findViewById(R.id.push_coin_machine_comment_iv).performClick();
        room.findViewById(R.id.test_chat_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) room.findViewById(R.id.test_chat_edt)).setText("推起来！");
        room.findViewById(R.id.test_chat_send).performClick();
        assertEquals(View.GONE, room.findViewById(R.id.test_chat_ll).getVisibility());
        ListView chat = room.findViewById(R.id.push_coin_machine_chat_lv);
        Ui.waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
        assertEquals("推起来！", machine.chat.get(0).get("info_text"));

        room.findViewById(R.id.push_coin_machine_fix_btn).performClick();
        Ui.waitFor(() -> "上报成功，感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(user.user_id, machine.faults.get(0).get("user_id"));

        ImageView sound = room.findViewById(R.id.push_coin_sound);
        // The sound starts on the muted icon. One click switches the icon and turns background
        // music on.
        assertEquals(R.drawable.push_icon_muke, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.drawable.push_icon_sound, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertTrue(room.getBgMusic());

        // The close-all button toggles operate_layout between INVISIBLE and VISIBLE.
        room.findViewById(R.id.push_coin_machine_close_all).performClick();
        assertEquals(View.INVISIBLE, room.findViewById(R.id.operate_layout).getVisibility());
        room.findViewById(R.id.push_coin_machine_close_all).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.operate_layout).getVisibility());
    }

    @Test
    public void leavingWhileTheCountdownDialogShowsClosesCleanly() {
        start();
        // 42 s into the countdown, the dialog is already showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42));
        Fragment panel = room.getSupportFragmentManager().findFragmentById(R.id.game_content_fl);
        assertTrue(panel.getChildFragmentManager().findFragmentByTag("dialog").isAdded());
        // Destroying with the dialog still showing must still take the user off the machine and
        // release it.
        controller.pause().stop().destroy();
        Ui.waitFor(() -> !machine.people.contains(user.user_id));
        assertEquals(null, machine.player);
    }
}
