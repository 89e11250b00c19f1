/*
 * Exercises the address screen in manage mode through the WalletTesting helpers, reading stored
 * addresses from WalletApi.addresses by user id. The first test moves the default from one address
 * to the other and deletes an address behind a confirm dialog. The second starts with an unknown
 * account to reach the error view, then uses the real account to reach the empty view, adds an
 * address through AddAddressActivity and edits it there. The default flag is stored and compared
 * as the strings "1" and "0".
 */
package com.midalor.userappzhuazhua.activity;

import static com.midalor.userappzhuazhua.activity.WalletTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;
import com.midalor.stub.Backend;
import com.midalor.stub.WalletApi;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.util.Preferences;
import java.util.List;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {
    @BeforeClass public static void backend() throws Exception { Backend.start(); }

    /**
     * Each test sets this by login before calling saved(), which reads that user's addresses.
     */
    private Backend.User u;

    /**
     * is_click false keeps the list in manage mode, where tapping a row picks nothing; PickUpTest
     * opens the same screen with a pick intent instead.
     */
    private AddressListActivity manage() {
        return open(AddressListActivity.class, new Intent().putExtra("is_click", false));
    }

    /**
     * The maps returned by WalletApi.address are the ones the screen's requests change, which is
     * why a and b are read directly after clicks.
     */
    private List<Map<String, Object>> saved() {
        return WalletApi.addresses.get(u.user_id);
    }

    private static boolean checked(RecyclerView rv, int i) {
        return ((CheckBox) row(rv, i).findViewById(R.id.btn_check)).isChecked();
    }

    @Test
    public void defaultMovesOnceAndDeleteAsksFirst() {
        u = login(0);
        Map<String, Object> a = WalletApi.address(u, "张三", "13800000000", "广东省 深圳市", "科技园1号", true);
        Map<String, Object> b = WalletApi.address(u, "李四", "13900000000", "北京市", "长安街2号", false);
        AddressListActivity list = manage();
        // rows waits until two rows are bound; the address line joins region and detail with one
        // space.
        RecyclerView rv = rows(list(list, R.id.announce_rv), 2);
        assertEquals("广东省 深圳市 科技园1号", text(row(rv, 0), R.id.tv_address));
        assertTrue(checked(rv, 0));
        assertFalse(checked(rv, 1));

        // The check box asks for b to become the default; the wait watches the stored map, not the
        // view.
        row(rv, 1).findViewById(R.id.btn_check).performClick();
        Ui.waitFor(() -> "1".equals(b.get("address_is_default")));
        Ui.settle(1500); // the reload rebinds both rows: no stale listener may move the default back
        rows(rv, 2);
        assertEquals("1", b.get("address_is_default"));
        assertEquals("0", a.get("address_is_default"));
        assertTrue(checked(rv, 1));
        assertFalse(checked(rv, 0));
        row(rv, 0).performClick(); // manage mode: a tap picks nothing
        assertFalse(list.isFinishing());

        // Delete only opens the confirm dialog; after its OK the list reloads to one row and only
        // b stays stored.
        click(row(rv, 0), R.id.btn_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认删除？", text(confirm.getWindow().getDecorView(), R.id.dialog_content));
        click(confirm.getWindow().getDecorView(), R.id.dialog_normal_ok);
        rows(rv, 1);
        assertEquals(1, saved().size());
        assertEquals("李四", saved().get(0).get("address_person"));
    }

    @Test
    public void addThenEditAnAddress() {
        u = login(0);
        Preferences.saveUserAccount("no-such-user"); // a refusal has no list: the error view
        AddressListActivity list = manage();
        Ui.waitFor(() -> "error".equals(status(list)));
        // With the account restored, postDataFromWeb reloads directly; a user with no addresses
        // gets the empty view, not the error view.
        Preferences.saveUserAccount(u.user_id);
        list.postDataFromWeb();
        Ui.waitFor(() -> "empty".equals(status(list)));
        click(list.getWindow().getDecorView(), R.id.btn_add_address);
        AddAddressActivity add = follow(list, AddAddressActivity.class);
        type(add, R.id.et_name, "王五");
        // A seven-digit phone is refused with a toast and the form stays open, so the next calls
        // correct the same screen.
        type(add, R.id.et_phone, "1370000");
        click(add.getWindow().getDecorView(), R.id.btn_save);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_phone, "13700000000");
        type(add, R.id.et_region, "上海市");
        type(add, R.id.et_detail, "南京路3号");
        click(add.getWindow().getDecorView(), R.id.btn_save);
        Ui.waitFor(add::isFinishing);
        assertEquals("1", saved().get(0).get("address_is_default")); // the first address is the default

        list.postDataFromWeb(); // what onResume does on return
        RecyclerView rv = rows(list(list, R.id.announce_rv), 1);
        assertEquals("content", status(list));
        assertEquals("王五", text(row(rv, 0), R.id.tv_name));
        // Edit opens the same AddAddressActivity, filled from the row: edit title, detail text and
        // the default box from the stored flag.
        click(row(rv, 0), R.id.btn_edit);
        AddAddressActivity edit = follow(list, AddAddressActivity.class);
        assertEquals("编辑地址", text(edit, R.id.tv_title));
        assertEquals("南京路3号", text(edit, R.id.et_detail));
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_default)).isChecked());
        // Saving an edit must change the one stored address in place, so the size stays 1.
        type(edit, R.id.et_detail, "南京路300号");
        click(edit.getWindow().getDecorView(), R.id.btn_save);
        Ui.waitFor(edit::isFinishing);
        assertEquals(1, saved().size());
        assertEquals("南京路300号", saved().get(0).get("address_detail"));
    }
}
