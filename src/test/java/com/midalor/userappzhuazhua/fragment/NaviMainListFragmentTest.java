/*
 * Checks the hall's machine grid: how each machine's state is drawn, how pull-to-refresh reloads
 * the list, and which room activity a tapped machine opens. Before each test the backend's machine
 * table is rebuilt with machines of types "1", "2" and "3", some occupied or given a shelf value.
 * Each grid is hosted in its own fresh activity through HallTesting.host. Taps that wait on a
 * server answer read the started intent through HallTesting.started. Server refusals are checked
 * through the dialog or toast they raise.
 */
package com.midalor.userappzhuazhua.fragment;

import static com.midalor.userappzhuazhua.fragment.HallTesting.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.game.activity.OpenFireGameActivity;
import com.midalor.stub.Backend;
import com.midalor.stub.HallApi;
import com.midalor.stub.RoomApi;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.prilaVo.PrilaVoActivity;
import com.quaraLia.QuaraLiaActivity;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NaviMainListFragmentTest {
    @BeforeClass public static void backend() throws Exception { Backend.start(); }

    private Backend.User me;
    private RoomApi.Machine bear;

    /**
     * Overrides the type that addClawMachine set and, when shelf is given, stores it by machine
     * id; here "0" shows as maintenance in group "1" and "5" as off the shelf in group "2".
     */
    static RoomApi.Machine machine(String type, String name, int price, String shelf) {
        RoomApi.Machine m = RoomApi.addClawMachine(name, price);
        m.machine_type = type;
        if (shelf != null) HallApi.shelf.put(m.machine_id, shelf);
        return m;
    }

    /**
     * Clearing machines first keeps earlier tests' machines out of the counts; group "1" then
     * holds a free, an occupied and a maintenance machine in that order.
     */
    @Before public void reset() {
        Backend.reset();
        me = login("小明", 100);
        RoomApi.machines.clear();
        bear = machine("1", "小熊娃娃", 10, null);
        // Giving the machine a player id makes it show as being played.
        machine("1", "兔子公仔", 20, null).player = Backend.addUser("玩家", 50).user_id;
        machine("1", "海豚抱枕", 15, "0");
        machine("2", "金币推推乐", 5, null);
        machine("2", "欢乐推币", 8, "5");
        machine("3", "捕鱼达人", 10, null);
    }

    /**
     * The fragment receives the same value under both group_id and group_type.
     */
    static NaviMainListFragment grid(String group) {
        NaviMainListFragment f = new NaviMainListFragment();
        Bundle args = new Bundle();
        args.putString("group_id", group);
        args.putString("group_type", group);
        f.setArguments(args);
        return f;
    }

    /**
     * Checks the cell's name, its price text "N/次", its state text and color, and that the state
     * has a start drawable.
     */
    private static void assertCell(RecyclerView list, int i, String name, String price, String state, int color) {
        View cell = row(list, i);
        assertEquals(name, ((TextView) cell.findViewById(R.id.item_name)).getText().toString());
        assertEquals(price, ((TextView) cell.findViewById(R.id.item_price)).getText().toString());
        TextView status = cell.findViewById(R.id.item_status);
        assertEquals(state, status.getText().toString());
        assertEquals(color, status.getCurrentTextColor());
        assertNotNull(status.getCompoundDrawablesRelative()[0]);
    }

    @Test public void gridShowsStatesRefreshesAndEmptyGroupShowsEmptyView() {
        NaviMainListFragment dolls = grid("1");
        host(dolls);
        RecyclerView list = list(dolls.getView());
        // Waiting on both the adapter count and the laid-out children makes sure row() finds a
        // view holder at each position.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        // Colors by state: free 0xFF02D9A0, playing 0xFFF23C3C, maintenance 0xFF999999.
        assertCell(list, 0, "小熊娃娃", "10/次", "空闲中", 0xFF02D9A0);
        assertCell(list, 1, "兔子公仔", "20/次", "游戏中", 0xFFF23C3C);
        assertCell(list, 2, "海豚抱枕", "15/次", "维护中", 0xFF999999);

        // somebody starts playing the bear, a new machine arrives: pull to refresh shows both
        bear.player = me.user_id;
        machine("1", "新品公仔", 12, null);
        Ui.pull(dolls.getView().findViewById(R.id.toDealRefreshLayout));
        // Now 4 machines: the bear keeps position 0 with its new playing state, and the new
        // machine is appended at position 3.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
        assertCell(list, 0, "小熊娃娃", "10/次", "游戏中", 0xFFF23C3C);
        assertCell(list, 3, "新品公仔", "12/次", "空闲中", 0xFF02D9A0);

        NaviMainListFragment coins = grid("2");
        host(coins);
        RecyclerView pushers = list(coins.getView());
        Ui.waitFor(() -> pushers.getChildCount() == 2);
        // Off the shelf reads "下架" but keeps the free color.
        assertCell(pushers, 1, "欢乐推币", "8/次", "下架", 0xFF02D9A0);

        // an empty group: its machine shows once one comes and the user pulls
        NaviMainListFragment empty = grid("5");
        host(empty);
        View status = empty.getView().findViewById(R.id.multipleStatusView);
        // The empty text shows while nothing is listed; after the pull brings a machine it must be
        // gone.
        Ui.waitFor(() -> shown(status).contains("暂无数据"));
        machine("4", "跳跳球新品", 6, null);
        Ui.pull(empty.getView().findViewById(R.id.toDealRefreshLayout));
        RecyclerView balls = list(empty.getView());
        Ui.waitFor(() -> balls.getChildCount() == 1);
        assertCell(balls, 0, "跳跳球新品", "6/次", "空闲中", 0xFF02D9A0);
        assertFalse(shown(status).contains("暂无数据"));

        // the server refuses the list: the pull stops spinning and shows its message, the machines stay
        Backend.route("index_getMachineList.do", call -> Backend.fail("大厅维护中"));
        Ui.pull(dolls.getView().findViewById(R.id.toDealRefreshLayout));
        Ui.waitFor(() -> "大厅维护中".equals(ShadowToast.getTextOfLatestToast()));
        // The refresh header is hidden again, so a failed load does not leave the pull spinning,
        // and the adapter keeps its 4 earlier items.
        assertEquals(View.GONE, dolls.getView().findViewById(R.id.material_header).getVisibility());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /**
     * Each host here is fresh, so the next intent it started belongs to this tap.
     */
    private static Intent tap(AppCompatActivity host, NaviMainListFragment f, int i) {
        RecyclerView list = list(f.getView());
        Ui.waitFor(() -> list.getChildCount() > i);
        row(list, i).performClick();
        return started(host);
    }

    @Test public void tapOpensTheRoomOfTheMachineType() {
        NaviMainListFragment f = grid("1");
        AppCompatActivity host = host(f);
        Intent claw = tap(host, f, 0);
        assertEquals(QuaraLiaActivity.class.getName(), claw.getComponent().getClassName());
        String json = claw.getStringExtra("GAME_ITEM_DATA");
        // The JSON extra must carry both the bear's machine_id and the logged-in user's code.
        assertTrue(json.contains("\"machine_id\":\"" + bear.machine_id + "\"") && json.contains("\"user_code\":\"" + me.user_code + "\""));

        NaviMainListFragment coins = grid("2");
        assertEquals(PrilaVoActivity.class.getName(), tap(host(coins), coins, 0).getComponent().getClassName());
        NaviMainListFragment fish = grid("3");
        Intent fishing = tap(host(fish), fish, 0);
        assertEquals(OpenFireGameActivity.class.getName(), fishing.getComponent().getClassName());
        assertTrue(fishing.getStringExtra("json_data").contains("\"machine_type\":\"3\""));

        // the grid goes away before the room's answer comes: the answer is dropped, nothing opens
        NaviMainListFragment gone = grid("1");
        AppCompatActivity left = host(gone);
        RecyclerView rows = list(gone.getView());
        Ui.waitFor(() -> rows.getChildCount() == 3);
        row(rows, 0).performClick();
        // commitNow removes the fragment at once, before the lookup answers; the settle gives that
        // answer time to arrive and be ignored.
        left.getSupportFragmentManager().beginTransaction().remove(gone).commitNow();
        Ui.settle(500);
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    /**
     * Returns null when no dialog was shown or the latest one is closed, so a dismissed dialog
     * reads as no message.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.dialog_content)).getText().toString();
    }

    @Test public void refusedLookupShowsTheServersMessage() {
        NaviMainListFragment f = grid("1");
        AppCompatActivity host = host(f);
        RecyclerView list = list(f.getView());
        Ui.waitFor(() -> list.getChildCount() == 3);
        // Position 2 is the machine with shelf "0".
        row(list, 2).performClick(); // under maintenance
        Ui.waitFor(() -> "机器维护中，请稍后再来".equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_ok).performClick();
        assertNull(dialogText());
        assertNull(shadowOf(host).getNextStartedActivity());

        // With a higher minimum version even a free machine is refused, and OK opens a view intent
        // for the download page instead of a room.
        HallApi.minVersion = "1.1.0"; // this app (1.0.0) is too old: the dialog's button opens the download page
        row(list, 0).performClick();
        Ui.waitFor(() -> "当前版本过低，请更新到最新版本".equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_ok).performClick();
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.server.example/MidaLor_Web/download.html", browser.getDataString());
    }
}
