package com.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.game.RoomKit;
import com.midalor.live.qisheng.R;
import com.midalor.stub.Backend;
import com.midalor.stub.GameApi;
import com.midalor.stub.RoomApi;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCView;
import com.midalor.testing.Ui;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenFireGameActivityTest {
    private Backend.User user;
    private RoomApi.Machine machine;
    private ActivityController<OpenFireGameActivity> controller;
    private OpenFireGameActivity room;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Before
    public void enter() throws Exception {
        Backend.reset();
        user = Backend.addUser("捕鱼玩家", 100);
        machine = GameApi.addMachine("3", "捕鱼达人", 10);
        machine.machine_flip = "90";
        Intent intent = new Intent().putExtra("json_data", RoomKit.roomJson(machine, user));
        controller = Robolectric.buildActivity(OpenFireGameActivity.class, intent).setup();
        room = controller.get();
        Ui.waitFor(() -> room.rechargeList != null);
    }

    /** Stops the room, so it and its panel leave NotificationCenter. */
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private void start() {
        room.findViewById(R.id.open_fire_start_btn).performClick();
        Ui.waitFor(() -> room.findViewById(R.id.open_fire_play_layout).getVisibility() == View.VISIBLE);
        assertEquals(user.user_id, machine.player);
    }

    @Test
    public void enterPlayAndLeave() throws Exception {
        LEBWebRTCView video = room.findViewById(R.id.base_game_video);
        Field rotation = LEBWebRTCView.class.getDeclaredField("rotation");
        rotation.setAccessible(true);
        assertEquals(90, rotation.getInt(video)); // machine_flip
        Ui.waitFor(() -> !RoomApi.streams.isEmpty());
        assertTrue(room.rechargeList.contains("\"coin\":60"));
        assertEquals("长按3秒对应的按钮后松开手指可以开启自动上票、升级、发炮的功能", ShadowToast.getTextOfLatestToast());
        assertEquals("100", text(R.id.open_fire_balance_tv));

        start();
        int price = machine.machine_price;
        RoomKit.press(room.findViewById(R.id.open_fire_push_coin_btn), 0, false);
        Ui.waitFor(() -> user.user_money == 100 - price && text(R.id.open_fire_balance_tv).equals("" + (100 - price)));
        GameApi.Fisher fisher = GameApi.fisher(machine.machine_id, user.user_id);
        assertEquals(price, fisher.credits);
        RoomKit.press(room.findViewById(R.id.open_fire_upgrade_btn), 0, false);
        Ui.waitFor(() -> fisher.level == 2);
        // held 3 s: the machine fires ten times by itself, every fourth shot catches a fish
        RoomKit.press(room.findViewById(R.id.open_fire_fire_btn), 3000, false);
        Ui.waitFor(() -> ("+" + 4 * GameApi.FISH_VALUE).equals(text(R.id.open_fire_score_tv)));
        assertEquals(price, fisher.credits); // 10 shots of 2, two fish of 10
        room.findViewById(R.id.open_fire_out_money_btn).performClick();
        Ui.waitFor(() -> user.user_money == 100 && fisher.credits == 0);

        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(room.isFinishing());
        Ui.waitFor(() -> machine.player == null && !machine.people.contains(user.user_id));
    }

    @Test
    public void kickOutAtTheTimedRefreshClosesTheRoom() {
        start();
        int refreshes = machine.orders.size();
        Ui.settle(4100);
        assertTrue(machine.orders.size() >= refreshes + 2); // TIMED_REFRESH every 2 s once started
        machine.kicked.add(user.user_id);
        Ui.waitFor(room::isFinishing);
        assertEquals("您已被请出房间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startRefusedWhileAnotherPlays() {
        Backend.User other = Backend.addUser("别人", 50);
        machine.player = other.user_id;
        room.findViewById(R.id.open_fire_start_btn).performClick();
        Ui.waitFor(() -> "机器已被占用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, room.findViewById(R.id.open_fire_play_layout).getVisibility());
        assertEquals(other.user_id, machine.player);
        assertFalse(room.isFinishing());
    }
}
