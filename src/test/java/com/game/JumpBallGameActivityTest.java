/*
 * Robolectric test of the jump ball room against a stub backend. The room is opened the way the
 * hall opens it: a group of type 4 in NaviMainListFragment lists one machine, the test taps it,
 * and it starts the captured intent. It then checks the room's time texts, a video refresh, taking
 * the machine, pushing a ball, collecting tickets in three machine states, and the countdown
 * letting the machine go.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.midalor.live.qisheng.R;
import com.midalor.stub.Backend;
import com.midalor.stub.GameApi;
import com.midalor.stub.RoomApi;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.fragment.NaviMainListFragment;
import com.midalor.userappzhuazhua.util.Preferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JumpBallGameActivityTest {
    private Backend.User user;
    private RoomApi.Machine machine;
    private JumpBallGameActivity room;

    @BeforeClass
    public static void backend() throws Exception {
        // The stub backend starts once for the class. Backend.reset in enter gives each test a
        // fresh state.
        Backend.start();
    }

    @Before
    public void enter() throws Exception {
        Backend.reset();
        // The new user has 50 coins. The balance then goes 50 → 45 when taking the machine pushes
        // the first ball, 45 → 40 for the second ball, and 40 + 2 = 42 after collecting the
        // tickets.
        user = Backend.addUser("跳跳球玩家", 50);
        Preferences.saveUserAccount(user.user_id);
        Preferences.saveUserCode(user.user_code);
        // Takes the first stub machine whose machine_type is "4", the type the group below asks
        // for.
        machine = RoomApi.machines.values().stream().filter(m -> m.machine_type.equals("4")).findFirst().get();
        machine.serviceTime = "10:00-22:00";
        machine.watchTime = "30分钟";
        machine.charterTime = "n";
        // the hall's 跳跳球 group lists the machine; a tap opens its room
        NaviMainListFragment grid = new NaviMainListFragment();
        Bundle args = new Bundle();
        args.putString("group_id", "5");
        args.putString("group_type", "4");
        grid.setArguments(args);
        AppCompatActivity hall = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        hall.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        RecyclerView list = grid.getView().findViewById(com.midalor.userappzhuazhua.R.id.view_rv);
        // Waits until the grid shows its single machine before tapping it.
        Ui.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent[] intent = new Intent[1];
        // The tap starts the room indirectly. The intent is taken from the hall's shadow so the
        // room is built with the extras the hall put in. The array lets the lambda store the
        // intent.
        Ui.waitFor(() -> (intent[0] = shadowOf(hall).getNextStartedActivity()) != null);
        room = Robolectric.buildActivity(JumpBallGameActivity.class, intent[0]).setup().get();
        // The service time text is filled only after the room data arrives, so a non-empty text
        // marks the room as loaded.
        Ui.waitFor(() -> !text(R.id.tv_service_time).isEmpty());
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @Test
    public void startPushBallCollectTicketsTimesAndVideo() {
        assertEquals("10:00-22:00", text(R.id.tv_service_time));
        assertEquals("30分钟", text(R.id.tv_see_time));
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_see_time_desc).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.tv_charter_time).getVisibility()); // "n": no charter
        // Counts stream pulls before the refresh tap, which should add exactly one.
        int pulls = RoomApi.streams.size();
        room.findViewById(R.id.push_coin_machine_refresh_video).performClick();
        Ui.waitFor(() -> RoomApi.streams.size() == pulls + 1);

        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // taking the machine pushes the first ball (slot 0: no tickets)
        Ui.waitFor(() -> user.user_money == 45 && "45".equals(text(R.id.push_coin_machine_balance_coin_tv)));
        View start = room.findViewById(R.id.push_coin_machine_start_game_btn);
        assertEquals(View.VISIBLE, room.findViewById(R.id.push_coin_machine_swing_layout).getVisibility());
        assertEquals(View.GONE, start.getVisibility());

        View ball = room.findViewById(R.id.push_coin_machine_coin_btn);
        ball.performClick();
        // The ball button is disabled right after the tap and is checked again after 3 seconds of
        // main looper time.
        assertFalse(ball.isEnabled());
        Ui.waitFor(() -> "40".equals(text(R.id.push_coin_machine_balance_coin_tv)));
        assertEquals("+2", text(R.id.frt_push_coin_machine_game_add_coin_1));
        // After the second ball, the machine stub holds 2 tickets for this user.
        assertEquals(2, (int) GameApi.jumpBall(machine.machine_id).tickets.get(user.user_id));
        // Advances the main looper clock by 3 seconds instead of waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ball.isEnabled());

        // collecting: the waiting dialog stays until the machine answers
        room.findViewById(R.id.push_coin_machine_get_coin_btn).performClick();
        // The waiting dialog is taken once, and the later taps check this same Dialog object, so
        // the room reuses one waiting dialog.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals("出票中,请勿离开...\n如没成功，再试一次！", ((TextView) waiting.findViewById(R.id.tv_loadingmsg)).getText().toString());
        Ui.waitFor(() -> !waiting.isShowing());
        // Collecting added the 2 tickets: 40 + 2 = 42.
        assertEquals(42, user.user_money);
        assertTrue(ball.isEnabled());
        // nothing left to collect: the machine answers "error", which closes it too
        room.findViewById(R.id.push_coin_machine_get_coin_btn).performClick();
        // Checked right after the tap, so the dialog is open before any answer arrives.
        assertTrue(waiting.isShowing());
        Ui.waitFor(() -> !waiting.isShowing());
        assertEquals(42, user.user_money);
        // the machine does not answer at all: the failed call closes it as well
        GameApi.jumpBall(machine.machine_id).offline = true;
        room.findViewById(R.id.push_coin_machine_get_coin_btn).performClick();
        assertTrue(waiting.isShowing());
        Ui.waitFor(() -> !waiting.isShowing());
        // After the failure the collect button can still be tapped.
        assertTrue(room.findViewById(R.id.push_coin_machine_get_coin_btn).isEnabled());

        // the countdown runs out: the machine is let go and the start button is back, startable
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        // Letting the machine go clears its player and enables the start button again.
        Ui.waitFor(() -> machine.player == null && start.isEnabled());
        assertEquals(View.VISIBLE, start.getVisibility());
        // The play controls are hidden once the start button is back.
        assertEquals(View.GONE, room.findViewById(R.id.push_coin_machine_swing_layout).getVisibility());
    }
}
