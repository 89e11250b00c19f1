/*
 * Runs the fishing-machine room under Robolectric against Backend, and checks each step both on
 * screen and in Backend's records. Before each test, enter() resets Backend, adds a user holding
 * 100 and a machine whose machine_flip is 90, builds the room from the JSON the hall passes on,
 * and waits until the recharge list has loaded. start() then puts the room into play. Tests press
 * the room's buttons, wait with Ui for the answers, and read the machine, fisher and user fields
 * that the server side updates. leave() must destroy the room after every test, because
 * NotificationCenter is one shared instance that outlives each activity.
 */
package com.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.enums.GameRoomOrderType;
import com.game.RoomKit;
import com.game.bean.GameStartReturn;
import com.midalor.live.qisheng.R;
import com.midalor.stub.Backend;
import com.midalor.stub.GameApi;
import com.midalor.stub.RoomApi;
import com.model.BaseAppModel;
import com.notificationframe.callback.game.OnGameRoomOrderCallBack;
import com.notificationframe.notificationframe.NotificationCenter;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCView;
import com.midalor.testing.Ui;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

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
    /**
     * Kept so that leave() can drive this same room through pause, stop and destroy; room is the
     * activity it built.
     */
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
        // The room uses this as its video rotation; enterPlayAndLeave expects 90 on the video
        // view.
        machine.machine_flip = "90";
        // The room takes its machine from the json_data extra, in the form RoomKit.roomJson builds
        // from the hall's answer.
        Intent intent = new Intent().putExtra("json_data", RoomKit.roomJson(machine, user));
        controller = Robolectric.buildActivity(OpenFireGameActivity.class, intent).setup();
        room = controller.get();
        // rechargeList is filled from a server answer on the main looper, so the tests begin only
        // after the room has finished loading.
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

    /**
     * Used by tests that need play mode: clicks start, waits until the play controls show, then
     * checks that the server has made this user the machine's player.
     */
    private void start() {
        room.findViewById(R.id.open_fire_start_btn).performClick();
        Ui.waitFor(() -> room.findViewById(R.id.open_fire_play_layout).getVisibility() == View.VISIBLE);
        assertEquals(user.user_id, machine.player);
    }

    @Test
    public void enterPlayAndLeave() throws Exception {
        LEBWebRTCView video = room.findViewById(R.id.base_game_video);
        // The video view's rotation is read from its private field by reflection.
        Field rotation = LEBWebRTCView.class.getDeclaredField("rotation");
        rotation.setAccessible(true);
        assertEquals(90, rotation.getInt(video)); // machine_flip
        assertNotNull(room.findViewById(R.id.base_game_bottom_frt).findViewById(R.id.open_fire_start_btn)); // the panel sits in the bottom container
        // The room asks for its video stream after loading, so the stream list fills
        // asynchronously.
        Ui.waitFor(() -> !RoomApi.streams.isEmpty());
        assertTrue(room.rechargeList.contains("\"coin\":60"));
        assertEquals("长按3秒对应的按钮后松开手指可以开启自动上票、升级、发炮的功能", ShadowToast.getTextOfLatestToast());
        assertEquals("100", text(R.id.open_fire_balance_tv));

        start();
        // One push-coin press buys machine_price credits; a price of 10 would take the balance
        // from 100 to 90, in the user record and on screen alike.
        int price = machine.machine_price;
        RoomKit.press(room.findViewById(R.id.open_fire_push_coin_btn), 0, false);
        Ui.waitFor(() -> user.user_money == 100 - price && text(R.id.open_fire_balance_tv).equals("" + (100 - price)));
        GameApi.Fisher fisher = GameApi.fisher(machine.machine_id, user.user_id);
        assertEquals(price, fisher.credits);
        RoomKit.press(room.findViewById(R.id.open_fire_upgrade_btn), 0, false);
        // The upgrade press lifts the fisher to level 2, which sets what each later shot costs.
        Ui.waitFor(() -> fisher.level == 2);
        // held 3 s: the machine fires ten times by itself, every fourth shot catches a fish
        RoomKit.press(room.findViewById(R.id.open_fire_fire_btn), 3000, false);
        // The fire press above is held 3000 ms only in the events' times, with no wall-clock wait,
        // so the room has to time the hold from the events. Ten shots with a catch on every fourth
        // give catches on shots 4 and 8; the score expected is four fish values.
        Ui.waitFor(() -> ("+" + 4 * GameApi.FISH_VALUE).equals(text(R.id.open_fire_score_tv)));
        assertEquals(price, fisher.credits); // 10 shots of 2, two fish of 10
        // Cashing out turns the credits back into money: 100 − price + price brings the user back
        // to 100 and the fisher to zero.
        room.findViewById(R.id.open_fire_out_money_btn).performClick();
        Ui.waitFor(() -> user.user_money == 100 && fisher.credits == 0);

        // Back finishes the room at once; the machine is released through a server call, so player
        // and people are awaited rather than asserted.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(room.isFinishing());
        Ui.waitFor(() -> machine.player == null && !machine.people.contains(user.user_id));
    }

    @Test
    public void kickOutAtTheTimedRefreshClosesTheRoom() {
        start();
        // Counted before waiting, so only the refreshes sent during the wait are checked.
        int refreshes = machine.orders.size();
        // 4.1 s of looper time covers two 2-second refresh intervals with a margin.
        Ui.settle(4100);
        assertTrue(machine.orders.size() >= refreshes + 2); // TIMED_REFRESH every 2 s once started
        // Marking the user kicked on the server makes the answer to the next timed refresh close
        // the room with a toast.
        machine.kicked.add(user.user_id);
        Ui.waitFor(room::isFinishing);
        assertEquals("您已被请出房间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedOrdersAreReported() {
        List<String> heard = new CopyOnWriteArrayList<>();
        // Records each failure with its order type, and the no-argument success, which the test
        // expects never to fire.
        OnGameRoomOrderCallBack listener = new OnGameRoomOrderCallBack() {
            public void onGameRoomOrderSuc(String g, GameRoomOrderType t, boolean u, String s, GameStartReturn d, String c, String r) { }
            public void onGameRoomOrderFail(String code, String info, String orderType) { heard.add("fail " + orderType); }
            public void onGameRoomOrderSuc() { heard.add("switched"); }
        };
        // NotificationCenter is shared by all tests, so this listener is removed again before the
        // last assertion.
        NotificationCenter.INSTANCE.addObserver(listener);
        // switching to a machine the server no longer has is refused
        BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.ENTERING_THE_ROOM, "gone");
        // The test expects a refused switch to be reported with order type 0.
        Ui.waitFor(() -> heard.contains("fail 0"));
        // a cash-out the machine answers with a negative count is asked once more, then fails
        AtomicInteger asks = new AtomicInteger();
        // From here every doll_BuYu.do call answers status 1 with cionCount -1 and counts itself.
        Backend.route("doll_BuYu.do", call -> {
            asks.incrementAndGet();
            return Backend.map("status", "1", "cionCount", "-1", "cost", "100");
        });
        room.findViewById(R.id.open_fire_out_money_btn).performClick();
        Ui.waitFor(() -> "操作失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The extra 500 ms shows that no third ask follows the failure toast: exactly one retry.
        Ui.settle(500);
        assertEquals(2, asks.get());
        // the server down at start
        Backend.route("doll_updateDollData.do", call -> { throw new IOException("server down"); });
        room.findViewById(R.id.open_fire_start_btn).performClick();
        Ui.waitFor(() -> heard.contains("fail 2"));
        NotificationCenter.INSTANCE.removeObserver(listener);
        assertFalse(heard.contains("switched"));
    }

    @Test
    public void startRefusedWhileAnotherPlays() {
        Backend.User other = Backend.addUser("别人", 50);
        // Another user is set as player straight on the server record, so the room learns of it
        // from the start answer.
        machine.player = other.user_id;
        room.findViewById(R.id.open_fire_start_btn).performClick();
        Ui.waitFor(() -> "机器已被占用".equals(ShadowToast.getTextOfLatestToast()));
        // A refused start leaves the play controls hidden, the other player in place and the room
        // open.
        assertEquals(View.GONE, room.findViewById(R.id.open_fire_play_layout).getVisibility());
        assertEquals(other.user_id, machine.player);
        assertFalse(room.isFinishing());
    }
}
