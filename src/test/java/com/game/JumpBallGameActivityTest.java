package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JumpBallGameActivityTest {
    private Backend.User user;
    private RoomApi.Machine machine;
    private JumpBallGameActivity room;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Before
    public void enter() throws Exception {
        Backend.reset();
        user = Backend.addUser("跳跳球玩家", 50);
        machine = GameApi.addMachine("4", "跳跳球", 5);
        machine.serviceTime = "10:00-22:00";
        machine.watchTime = "30分钟";
        machine.charterTime = "n";
        Intent intent = new Intent().putExtra("GAME_ITEM_DATA", RoomKit.roomJson(machine, user));
        room = Robolectric.buildActivity(JumpBallGameActivity.class, intent).setup().get();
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
        int pulls = RoomApi.streams.size();
        room.findViewById(R.id.push_coin_machine_refresh_video).performClick();
        Ui.waitFor(() -> RoomApi.streams.size() == pulls + 1);

        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // taking the machine pushes the first ball (slot 0: no tickets)
        Ui.waitFor(() -> user.user_money == 45 && "45".equals(text(R.id.push_coin_machine_balance_coin_tv)));
        assertEquals(View.VISIBLE, room.findViewById(R.id.push_coin_machine_swing_layout).getVisibility());
        assertFalse(room.findViewById(R.id.push_coin_machine_start_game_btn).isEnabled());

        View ball = room.findViewById(R.id.push_coin_machine_coin_btn);
        ball.performClick();
        assertFalse(ball.isEnabled());
        Ui.waitFor(() -> "40".equals(text(R.id.push_coin_machine_balance_coin_tv)));
        assertEquals("+2", text(R.id.frt_push_coin_machine_game_add_coin_1));
        assertEquals(2, (int) GameApi.jumpBall(machine.machine_id).tickets.get(user.user_id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ball.isEnabled());

        // collecting: the waiting dialog stays until the machine answers
        room.findViewById(R.id.push_coin_machine_get_coin_btn).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals("出票中,请勿离开...\n如没成功，再试一次！", ((TextView) waiting.findViewById(R.id.tv_loadingmsg)).getText().toString());
        Ui.waitFor(() -> !waiting.isShowing());
        assertEquals(42, user.user_money);
        assertTrue(ball.isEnabled());
        // nothing left to collect: the machine answers "error", which closes it too
        room.findViewById(R.id.push_coin_machine_get_coin_btn).performClick();
        assertTrue(waiting.isShowing());
        Ui.waitFor(() -> !waiting.isShowing());
        assertEquals(42, user.user_money);
        // the machine does not answer at all: the failed call closes it as well
        GameApi.jumpBall(machine.machine_id).offline = true;
        room.findViewById(R.id.push_coin_machine_get_coin_btn).performClick();
        assertTrue(waiting.isShowing());
        Ui.waitFor(() -> !waiting.isShowing());
        assertTrue(room.findViewById(R.id.push_coin_machine_get_coin_btn).isEnabled());
    }
}
