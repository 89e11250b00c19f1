/*
 * Robolectric tests of QuaraLiaActivity, a claw room, against Backend. setUp resets the backend,
 * adds a user with 100 coins and picks the first machine of type "1" in RoomApi.machines. open()
 * builds the room with that machine's JSON as GAME_ITEM_DATA. enter() also waits until the backend
 * lists the user among the machine's people. The room's controls sit in the fragment in
 * game_content_fl, reached through panel() and view(). Tests read the orders, chat, faults and
 * winners the machine records, and advance the main looper clock to reach the 2 s refresh and the
 * 30 s game timer.
 */
package com.quaraLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.game.GameActivity;
import com.game.GameViewModel;
import com.game.bean.GameStartReturn;
import com.midalor.live.qisheng.R;
import com.midalor.stub.Backend;
import com.midalor.stub.HallApi;
import com.midalor.stub.RoomApi;
import com.midalor.stub.WalletApi;
import com.midalor.testing.Ui;
import com.midalor.view.BackTuibiFragmentDialog;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCView;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The claw room against the stand-in server: enter and watch, play, chat, fault report, back. */
@RunWith(RobolectricTestRunner.class)
public class QuaraLiaActivityTest {
    private Backend.User user;
    private RoomApi.Machine machine;
    private ActivityController<QuaraLiaActivity> controller;
    private QuaraLiaActivity activity;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Before
    public void setUp() {
        Backend.reset();
        user = Backend.addUser("小明", 100);
        // findFirst().get() throws when no machine of type "1" exists after the reset.
        machine = RoomApi.machines.values().stream().filter(m -> m.machine_type.equals("1")).findFirst().get();
    }

    /** Opens the room as the hall does: the machine's doll_findMachineById.do body as GAME_ITEM_DATA. */
    private void enter() {
        open();
        // The user appearing in machine.people shows the enter call has been answered.
        Ui.waitFor(() -> machine.people.contains(user.user_id));
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuaraLiaActivity.class)
                .putExtra("GAME_ITEM_DATA", Backend.json(RoomApi.machineJson(user, machine)));
        controller = Robolectric.buildActivity(QuaraLiaActivity.class, intent).setup();
        activity = controller.get();
    }

    private Fragment panel() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.game_content_fl);
    }

    private <T extends View> T view(int id) {
        // The return type is inferred at the call site. A wrong target type fails with
        // ClassCastException at the assignment.
        return panel().getView().findViewById(id);
    }

    private static void touch(View v, int action) {
        // Builds a single event at (1, 1) with zero times and no meta state, and sends it through
        // the view's normal touch path.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /** Whether the live-view stand-in shows its first frame (it has no public state for it). */
    private boolean live() {
        // Reads the private frameShown field by reflection. A missing or unreadable field fails
        // the test as an AssertionError.
        try {
            java.lang.reflect.Field shown = LEBWebRTCView.class.getDeclaredField("frameShown");
            shown.setAccessible(true);
            return shown.getBoolean(activity.findViewById(R.id.game_sv));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void enterWatchRefreshAndLeave() {
        // A second user already in the room and one chat line make the count read two people and
        // the chat list one item.
        Backend.User other = Backend.addUser("小红", 50);
        machine.people.add(other.user_id);
        machine.chat.add(Backend.map("info_id", "9", "user_nickname", "小红", "info_text", "大家好"));
        enter();
        Ui.waitFor(this::live); // signalling answered: the stand-in player shows its live frame
        // The only recorded stream must be the webrtc address built from the machine's alias.
        assertEquals("webrtc://play.stream-host.example/live/" + machine.machine_alias, RoomApi.streams.values().iterator().next());
        Ui.waitFor(() -> machine.orders.contains("state:1")); // the 2 s refresh
        Ui.waitFor(() -> "2人在房间".equals(((TextView) activity.findViewById(R.id.view_room_count_tv_person_count)).getText().toString()));
        TextView notice = activity.findViewById(R.id.push_coin_tv_announcement);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(machine.announcement, notice.getText().toString());
        String announcement = machine.announcement;
        machine.announcement = ""; // taken down, then put up again: the bar shows it again
        Ui.waitFor(() -> notice.getVisibility() == View.GONE);
        machine.announcement = announcement;
        Ui.waitFor(() -> notice.getVisibility() == View.VISIBLE);
        ListView chat = view(R.id.push_coin_machine_chat_lv);
        assertEquals("大家好", ((GameStartReturn.ChatDataBean) chat.getAdapter().getItem(0)).getInfo_text());
        // The machine's price of 20 shows with the currency suffix.
        assertEquals("20币", ((TextView) view(R.id.push_coin_machine_need_coin_tv)).getText().toString());

        controller.pause().stop().destroy();
        // Leaving must record the "state:-2" order and exactly one stopped stream, and remove only
        // this user from the room.
        Ui.waitFor(() -> machine.orders.contains("state:-2") && RoomApi.stoppedStreams.size() == 1);
        assertFalse(machine.people.contains(user.user_id));
        assertTrue(machine.people.contains(other.user_id));
    }

    @Test
    public void playGrabWinThenCountdownLosesAndBackAsksFirst() {
        enter();
        view(R.id.doll_machine_start_game_btn).performClick();
        View pad = view(R.id.doll_machine_handle_layout);
        Ui.waitFor(() -> pad.getVisibility() == View.VISIBLE);
        assertEquals(user.user_id, machine.player);
        // 100 − 20 = 80 after the first play.
        assertEquals(80, user.user_money); // the price is taken
        // The countdown has started once its text begins with "2".
        Ui.waitFor(() -> ((TextView) view(R.id.push_coin_machine_down_time_tv)).getText().toString().startsWith("2"));

        // Holding the button sends one order on touch-down and another on release. The test waits
        // for each before going on.
        touch(view(R.id.doll_machine_right_btn), MotionEvent.ACTION_DOWN);
        Ui.waitFor(() -> machine.orders.contains("claw:4"));
        touch(view(R.id.doll_machine_right_btn), MotionEvent.ACTION_UP);
        Ui.waitFor(() -> machine.orders.contains("claw:5"));
        assertEquals(1, machine.clawX); // right over the prize

        // Confirming lowers the claw at clawX 1. This play must win, show addSuccessDialog, hide
        // the pad and put the prize in the backpack.
        view(R.id.push_coin_machine_confirm_btn).performClick();
        Ui.waitFor(() -> panel().getChildFragmentManager().findFragmentByTag("addSuccessDialog") != null);
        assertTrue(machine.winners.contains(user.user_id));
        assertEquals(View.GONE, pad.getVisibility());
        // The first parcel recorded for this user must be this machine's prize.
        java.util.Map<String, Object> prize = WalletApi.parcels.get(user.user_id).get(0); // into the backpack
        assertEquals(machine.machine_name, prize.get("product_name"));
        assertEquals(WalletApi.IN_BACKPACK, prize.get("zt"));

        // play again, and let the 30 s run out: the claw goes down where it stands and misses
        DialogFragment won = (DialogFragment) panel().getChildFragmentManager().findFragmentByTag("addSuccessDialog");
        // The OK button on the win dialog starts another play, so the balance drops again, to 60.
        won.getView().findViewById(R.id.dialog_normal_ok).performClick();
        Ui.waitFor(() -> pad.getVisibility() == View.VISIBLE);
        assertEquals(60, user.user_money);
        // 31 s is past the 30 s game timer, so the claw drops where it is. The winner count
        // staying at 1 shows that play lost.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Ui.waitFor(() -> panel().getChildFragmentManager().findFragmentByTag("addFailDialog") != null);
        assertEquals(1, machine.winners.size());

        // back during the game asks first; settling closes the room
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        BackTuibiFragmentDialog ask = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof BackTuibiFragmentDialog) ask = (BackTuibiFragmentDialog) f;
        assertNotNull(ask);
        assertFalse(activity.isFinishing());
        // The clearing button is what finishes the room. Before it is pressed, the room must stay
        // open.
        ask.getView().findViewById(R.id.back_tuibi_btn_clearing).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy(); // leaving lets the machine go: the game is in the room records
        Ui.waitFor(() -> WalletApi.roomVisits.containsKey(user.user_id) && !WalletApi.roomVisits.get(user.user_id).isEmpty());
        java.util.Map<String, Object> record = WalletApi.roomVisits.get(user.user_id).get(0);
        assertEquals(machine.machine_name, record.get("machine_name"));
        assertEquals(40, record.get("log_num2")); // two plays at 20
        // One record covers the whole visit, not one per play.
        assertEquals(1, WalletApi.roomVisits.get(user.user_id).size());
    }

    @Test
    public void anOlderRoomClosingLateLeavesTheNewerOneRunning() {
        enter();
        // open() overwrites controller and activity, so the older room's controller must be saved
        // first.
        ActivityController<QuaraLiaActivity> older = controller;
        open(); // the newer room opens before the older one is destroyed
        older.pause().stop().destroy();
        // Refresh orders are counted after the older room is destroyed. More arriving shows the
        // newer room kept refreshing.
        int refreshes = (int) machine.orders.stream().filter("state:1"::equals).count();
        Ui.waitFor(() -> machine.orders.stream().filter("state:1"::equals).count() > refreshes);
        // GameActivity.mPlayer is static, so the older room's teardown must not leave it null for
        // the newer one.
        controller.pause().resume(); // the panel plays the room's music again
        assertNotNull(GameActivity.mPlayer);
    }

    @Test
    public void aClawOrderThatGetsNoAnswerIsReported() {
        enter();
        // Only the claw endpoint throws. The start must fail with a toast and leave the handle pad
        // hidden.
        Backend.route("doll_ZhuaWaWa.do", call -> { throw new IOException("machine does not answer"); });
        view(R.id.doll_machine_start_game_btn).performClick();
        Ui.waitFor(() -> "返回数据错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view(R.id.doll_machine_handle_layout).getVisibility());
    }

    @Test
    public void theRoomClosesWhenItsMachineIsTakenOff() {
        enter();
        Ui.waitFor(() -> machine.orders.contains("state:1"));
        assertFalse(activity.isFinishing());
        HallApi.shelf.put(machine.machine_id, "0"); // the operator puts it under maintenance
        // Two seconds is the refresh interval, so the next refresh sees the machine off the shelf
        // and closes the room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the next refresh says so
        Ui.waitFor(activity::isFinishing);
    }

    @Test
    public void tooFewCoinsGoesToRechargeAndBackOutsideAGameCloses() {
        // Set before enter() so the room reads 10 coins, which is below the price of 20.
        user.user_money = 10;
        enter();
        view(R.id.doll_machine_start_game_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.midalor.userappzhuazhua.activity.RechargeActivity", next.getComponent().getClassName());
        // The machine stays free because the start never reached the server.
        assertEquals(null, machine.player);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Outside a game, back finishes the room at once, with no dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chatRefusesEmptyThenSendsAndShows() {
        enter();
        view(R.id.push_coin_machine_comment_iv).performClick();
        assertEquals(View.VISIBLE, view(R.id.test_chat_ll).getVisibility());
        view(R.id.test_chat_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) view(R.id.test_chat_edt)).setText("我来了");
        view(R.id.test_chat_send).performClick();
        Ui.waitFor(() -> !machine.chat.isEmpty());
        assertEquals("我来了", machine.chat.get(0).get("info_text"));
        // The input is cleared after a successful send.
        assertEquals("", ((EditText) view(R.id.test_chat_edt)).getText().toString());
        ListView chat = view(R.id.push_coin_machine_chat_lv);
        Ui.waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
        assertEquals("我来了", ((GameStartReturn.ChatDataBean) chat.getAdapter().getItem(0)).getInfo_text());
    }

    @Test
    public void aFailedEnterIsTriedAgainAfterTheRefreshInterval() throws Exception {
        AtomicInteger enters = new AtomicInteger();
        // incrementAndGet() is at least 1, so every enter call is answered "error" and the counter
        // simply counts attempts.
        Backend.route("doll_updateDollData.do", call -> enters.incrementAndGet() > 0 ? "error" : "");
        open();
        // Real time passes while the looper's clock stands still. A count still at 1 afterwards
        // shows the retry waits on the looper delay rather than running at once.
        for (int i = 0; i < 20; i++) { // a second of real time, the looper's clock standing still
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, enters.get());
        Ui.waitFor(() -> enters.get() == 2);
    }

    @Test
    public void faultReportSendsMachineAndUserAndThanks() {
        enter();
        // The view model is scoped to the activity. Calling it directly sends the fault report
        // without going through the panel's button.
        GameViewModel vm = ViewModelProviders.of(activity).get(GameViewModel.class);
        vm.sendFix(activity, machine.machine_id, machine.machine_name, user.user_id);
        Ui.waitFor(() -> "上报成功，感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));
        // Map equality means the fault record holds exactly the user id and machine name, with no
        // other keys.
        assertEquals(Backend.map("user_id", user.user_id, "machine_name", machine.machine_name), machine.faults.get(0));
    }
}
