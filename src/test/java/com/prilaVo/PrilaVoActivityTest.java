package com.prilaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
    private PrilaVoActivity room;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Before
    public void enter() throws Exception {
        Backend.reset();
        user = Backend.addUser("推币玩家", 100);
        machine = RoomKit.machine("2");
        Intent intent = new Intent().putExtra("GAME_ITEM_DATA", RoomKit.roomJson(machine, user));
        room = Robolectric.buildActivity(PrilaVoActivity.class, intent).setup().get();
        Ui.waitFor(() -> "100".equals(text(R.id.push_coin_machine_balance_coin_tv)));
        assertEquals(String.valueOf(machine.machine_price), text(R.id.push_coin_machine_need_coin_tv));
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private int price() {
        return machine.machine_price;
    }

    @Test
    public void startPushSwingCountdownAndEnd() throws Exception {
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        Ui.waitFor(() -> user.user_money == 100 - price() && text(R.id.push_coin_machine_balance_coin_tv).equals("" + (100 - price())));
        assertEquals(View.VISIBLE, room.findViewById(R.id.push_coin_machine_swing_layout).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.push_coin_machine_start_game_btn).getVisibility());

        // the pile at the edge holds two pushes: this push drops all three
        GameApi.pusher(machine.machine_id).tray = 2 * price();
        RoomKit.press(room.findViewById(R.id.push_coin_machine_coin_btn), 0, false);
        int afterPush = 100 - 2 * price() + 3 * price();
        Ui.waitFor(() -> text(R.id.push_coin_machine_balance_coin_tv).equals("" + afterPush));
        assertEquals(afterPush, user.user_money);
        assertEquals("+" + 3 * price(), text(R.id.frt_push_coin_machine_game_add_coin_1));
        assertTrue(text(R.id.push_coin_machine_coin_btn).compareTo("40s") > 0); // the 46 s countdown restarted

        // the swing lever shakes half of the edge loose
        GameApi.pusher(machine.machine_id).tray = 2 * price();
        room.findViewById(R.id.push_coin_machine_swing_btn).performClick();
        Ui.waitFor(() -> user.user_money == afterPush + price() && text(R.id.push_coin_machine_balance_coin_tv).equals("" + user.user_money));
        assertEquals(price(), GameApi.pusher(machine.machine_id).tray);

        // at 5 s left the countdown dialog offers another push; at 0 the game ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        Fragment panel = room.getSupportFragmentManager().findFragmentById(R.id.game_content_fl);
        DialogFragment dialog = (DialogFragment) panel.getChildFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof CountdownDialog && dialog.isAdded());
        int beforeMore = user.user_money;
        dialog.getDialog().findViewById(R.id.countdown_btn_positive).performClick();
        Ui.waitFor(() -> user.user_money == beforeMore - price());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(47));
        Ui.waitFor(() -> room.findViewById(R.id.push_coin_machine_start_game_btn).getVisibility() == View.VISIBLE
                && RoomApi.machines.get(machine.machine_id).player == null);
        assertEquals(View.GONE, room.findViewById(R.id.push_coin_machine_swing_layout).getVisibility());
    }
}
