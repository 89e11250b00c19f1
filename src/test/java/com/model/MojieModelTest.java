/*
 * Tests MojieModel through its callbacks. An Observer registered on NotificationCenter records
 * each callback as a short string in heard; each test calls the model and polls until the expected
 * string appears. setUp resets the backend, adds a user with 100 coins, builds the model on the
 * Robolectric application and registers the observer. tearDown removes the observer so it does not
 * stay on the shared center across tests. machine(price) builds the JSON body that every model
 * call here takes.
 */
package com.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bean.StartGame;
import com.midalor.stub.Backend;
import com.midalor.stub.GameApi;
import com.midalor.testing.Ui;
import com.notificationframe.callback.OnMojieAddGameCallBack;
import com.notificationframe.callback.OnMojieQuiryCallBack;
import com.notificationframe.callback.OnMojieStartGameCallBack;
import com.notificationframe.notificationframe.NotificationCenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Mojie machine's model: its calls reach the server and come back through NotificationCenter. */
@RunWith(RobolectricTestRunner.class)
public class MojieModelTest {
    /**
     * A copy-on-write list, because callbacks may add from another thread while waitFor reads it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final Object observer = new Observer();
    private Backend.User user;
    private MojieModel model;

    /**
     * A single object implements all three callback interfaces, so every model result lands in
     * heard. The string formats here are what the tests match exactly.
     */
    private class Observer implements OnMojieAddGameCallBack, OnMojieQuiryCallBack, OnMojieStartGameCallBack {
        public void onAddGameFail(String msg, int code) { heard.add("add fail " + msg + " " + code); }
        public void onAddGameSuc(String msg, boolean success, int coin, int cost, long postTime) { heard.add("add " + success); }
        public void onQuirySuc(String message, int status, int coinCount, int cost) { heard.add("query " + message + " " + status + " " + coinCount + " " + cost); }
        public void onQuiryFail(String msg, int code) { heard.add("query fail"); }
        public void onMojieStartGameScu(StartGame startGame, int way) { heard.add("start " + way); }
        public void onMojieStartGameFail() { heard.add("start fail"); }
    }

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Before
    public void setUp() {
        Backend.reset();
        user = Backend.addUser("魔界玩家", 100);
        model = new MojieModel((Application) RuntimeEnvironment.getApplication(), "mojie");
        NotificationCenter.INSTANCE.addObserver(observer);
    }

    @After
    public void tearDown() {
        NotificationCenter.INSTANCE.removeObserver(observer);
    }

    /**
     * The price goes in as a string under proPrice. product_id "MJ1" is the key that
     * GameApi.mojiePlayers uses for this machine.
     */
    private JSONObject machine(int price) throws Exception {
        return new JSONObject().put("user_id", user.user_id).put("proPrice", String.valueOf(price))
                .put("product_alias", "mj1").put("product_id", "MJ1").put("product_name", "魔界")
                .put("user_img", user.user_img).put("user_nickname", user.user_nickname).put("grade_icon", "");
    }

    /**
     * Entries pile up until cleared, so once a string has been heard this returns at once.
     */
    private void hear(String what) {
        Ui.waitFor(() -> heard.contains(what));
    }

    @Test
    public void addCoinQueryAndStart() throws Exception {
        model.AddGameCoin(machine(10));
        hear("add true");
        // Adding a price of 10 takes 100 down to 90.
        assertEquals(90, user.user_money);
        model.startMoJieGame(machine(10), 2);
        hear("start 2");
        // A successful start records this user as the player of MJ1.
        assertEquals(user.user_id, GameApi.mojiePlayers.get("MJ1"));
        model.quiryGameCoin(machine(10));
        // This matches onQuirySuc with message "8", status 1, coinCount 10 and cost 90, in the
        // order the observer formats them.
        hear("query 8 1 10 90");
    }

    @Test
    public void refusedCoinTakenMachineAndServerErrorsReportFailure() throws Exception {
        // A price of 500 is more than the 100 balance. The add must fail with code 400 and leave
        // the balance unchanged.
        model.AddGameCoin(machine(500));
        hear("add fail 请求出错 400");
        assertEquals(100, user.user_money);
        // With another player already holding MJ1, the start is refused.
        GameApi.mojiePlayers.put("MJ1", "someone else");
        model.startMoJieGame(machine(10), 1);
        hear("start fail");
        // Clearing here means the next "start fail" must come from the start below, not from the
        // earlier one.
        heard.clear();
        // Both routes throw, so whichever of them the query and the start use, each call must end
        // in its fail callback.
        Backend.route("dollMoJieOperation_Tan.do", call -> { throw new IOException("server down"); });
        Backend.route("doll_updateAbout.do", call -> { throw new IOException("server down"); });
        model.quiryGameCoin(machine(10));
        hear("query fail");
        model.startMoJieGame(machine(10), 1);
        hear("start fail");
    }
}
