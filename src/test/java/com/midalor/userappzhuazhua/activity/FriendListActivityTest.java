/*
 * Covers the friend list and the two screens it opens, using the WalletTesting helpers with
 * Backend users and WalletApi friendships. The first test lists one friend, then adds friends by
 * number. An empty number, an existing friend and a new friend each give a different toast, and
 * only the success closes the screen after a short delay. The second test gifts coins: amount and
 * password are checked on the screen before a confirm dialog, and the server judges the password.
 * Balances and bills are read from the Backend.User objects, which change in place.
 */
package com.midalor.userappzhuazhua.activity;

import static com.midalor.userappzhuazhua.activity.WalletTesting.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import androidx.recyclerview.widget.RecyclerView;
import com.midalor.stub.Backend;
import com.midalor.stub.WalletApi;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {
    @BeforeClass public static void backend() throws Exception { Backend.start(); }

    @Test
    public void listAndAddAFriendByNumber() {
        Backend.User u = login(0);
        Backend.User old = Backend.addUser("老朋友", 0), fresh = Backend.addUser("新朋友", 0);
        WalletApi.befriend(u, old);
        // A null intent opens the list with no extras.
        FriendListActivity friends = open(FriendListActivity.class, null);
        RecyclerView rv = rows(list(friends, R.id.announce_rv), 1);
        assertEquals("老朋友", text(row(rv, 0), R.id.tv_name));
        assertEquals("编号：" + old.user_code, text(row(rv, 0), R.id.tv_code));

        // The list's right button opens the add screen, and follow builds whatever activity was
        // started last.
        click(friends.getWindow().getDecorView(), R.id.btn_right);
        AddFriendActivity add = follow(friends, AddFriendActivity.class);
        // On the add screen the confirm button reuses the id btn_add_address.
        click(add.getWindow().getDecorView(), R.id.btn_add_address);
        assertEquals("请输入好友编号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_num, old.user_code);
        click(add.getWindow().getDecorView(), R.id.btn_add_address);
        Ui.waitFor(() -> "已经是好友了".equals(ShadowToast.getTextOfLatestToast()));
        type(add, R.id.et_num, fresh.user_code);
        click(add.getWindow().getDecorView(), R.id.btn_add_address);
        Ui.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The success toast appears before the screen finishes, so the delay has to pass before
        // isFinishing is checked.
        Ui.settle(1200);
        assertTrue(add.isFinishing());
        // The friendship is checked from fresh's side, so adding must link both users.
        assertTrue(WalletApi.friendIds(fresh.user_id).contains(u.user_id));
        friends.postDataFromWeb(); // what onResume does on return
        rows(rv, 2);

        com.midalor.userappzhuazhua.util.Preferences.saveUserAccount("no-such-user"); // a refusal has no list
        friends.postDataFromWeb();
        Ui.waitFor(() -> "error".equals(status(friends)));
    }

    @Test
    public void giftCoinsNeedsAmountPasswordAndConfirm() {
        // u starts with 100 coins and f with 7, so a 30-coin gift should leave 70 and 37.
        Backend.User u = login(100);
        u.user_paw = "2468";
        Backend.User f = Backend.addUser("老朋友", 7);
        WalletApi.befriend(u, f);
        FriendListActivity friends = open(FriendListActivity.class, null);
        click(row(rows(list(friends, R.id.announce_rv), 1), 0), R.id.btn_send);
        SendFriendActivity send = follow(friends, SendFriendActivity.class);
        assertEquals("请确认赠送好友编号：" + f.user_code, text(send, R.id.tv_friend_code));
        // Each missing field is refused with its own toast before any dialog shows.
        click(send.getWindow().getDecorView(), R.id.btn_add_address);
        assertEquals("请输入赠送数量", ShadowToast.getTextOfLatestToast());
        type(send, R.id.et_num, "30");
        click(send.getWindow().getDecorView(), R.id.btn_add_address);
        assertEquals("请输入赠送密码", ShadowToast.getTextOfLatestToast());

        // A wrong password still reaches the confirm dialog; the server refuses it only after OK,
        // and u keeps 100.
        type(send, R.id.et_psw, "1111");
        click(send.getWindow().getDecorView(), R.id.btn_add_address);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认赠送30币给用户" + f.user_code + "？", text(confirm.getWindow().getDecorView(), R.id.dialog_content));
        click(confirm.getWindow().getDecorView(), R.id.dialog_normal_ok);
        Ui.waitFor(() -> "赠送密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Ui.settle(1200);
        assertFalse(send.isFinishing()); // a refused gift leaves the screen open to correct it
        assertEquals(100, u.user_money);

        type(send, R.id.et_psw, "2468");
        click(send.getWindow().getDecorView(), R.id.btn_add_address);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_normal_ok);
        Ui.waitFor(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        Ui.settle(1200);
        assertTrue(send.isFinishing());
        assertEquals(70, u.user_money);
        assertEquals(37, f.user_money);
        // The giver's newest bill records the gift as -30.
        assertEquals(-30, u.bills.get(0).get("log_num"));
    }
}
