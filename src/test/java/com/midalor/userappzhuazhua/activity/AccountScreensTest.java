/*
 * Opens account screens one at a time under Robolectric against Backend and AccountApi, and checks
 * both what each screen shows and what the server records. Each test starts with login(), which
 * resets Backend, adds the user 小明 and saves that user's account, code and an empty token in
 * Preferences, the values the screens send with their requests. Refusals come from saving the
 * account no-such-user, and outages from replacing a route with Backend.route; calling login()
 * again brings the routes back. Pickers are played by answering the intent the screen started for
 * a result.
 */
package com.midalor.userappzhuazhua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.midalor.stub.AccountApi;
import com.midalor.stub.Backend;
import com.midalor.testing.Screens;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.util.Preferences;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Settings, profile, name/password edit, feedback, contact and messages against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Started once for the class; login() resets it at the start of each test.
     */
    @BeforeClass public static void backend() throws Exception { Backend.start(); }

    private static Backend.User login() {
        Backend.reset();
        Backend.User u = Backend.addUser("小明", 50);
        Preferences.saveUserAccount(u.user_id);
        Preferences.saveUserCode(u.user_code);
        // An empty token, so a screen showing the saved password starts blank unless a test saves
        // one.
        Preferences.saveUserToken("");
        return u;
    }

    private static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * Only the most recent toast is read, so each check has to follow the action that should have
     * raised it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Plays the user's pick in the picker the screen opened for requestCode. */
    private static void pick(Activity a, int requestCode, String path) {
        // When the screen started nothing for a result, r is null and this throws, so a missing
        // picker launch fails the test.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, r.requestCode);
        // Answers RESULT_OK with one image/png at path, in the form PictureSelector reads back.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(new LocalMedia(path, "image/png"))));
    }

    private static String png() throws Exception {
        File f = File.createTempFile("pick", ".png");
        // Real image bytes, so the upload reads an existing file.
        Files.write(f.toPath(), Backend.png());
        return f.getPath();
    }

    @Test
    public void soundSwitchesFollowAndUpdateServer_logoutReturnsOk() {
        Backend.User u = login();
        // Set before opening, so the game-music switch must start off from the server value while
        // the button switch is expected on.
        u.user_game_music = "0";
        MySettingActivity a = open(MySettingActivity.class);
        Switch game = a.findViewById(R.id.btn_play_music_default);
        Switch button = a.findViewById(R.id.btn_operate_music_default);
        Ui.waitFor(button::isChecked);
        assertFalse(game.isChecked());
        // Each click toggles one setting and sends it; the server values flip to 1 and 0 and the
        // screen reports success.
        game.performClick();
        button.performClick();
        Ui.waitFor(() -> "1".equals(u.user_game_music) && "0".equals(u.user_button_music));
        assertEquals("修改成功", toast());
        a.findViewById(R.id.btn_out_login).performClick();
        // Logout hands RESULT_OK back to whatever opened settings, and closes.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void profileShowsServerData_refusesEmptyNickname_savesAndUploadsAvatar() throws Exception {
        Backend.User u = login();
        // The password field is expected to show this saved token, while the nickname comes from
        // the server.
        Preferences.saveUserToken("1234");
        PersonProfileActivity a = open(PersonProfileActivity.class);
        EditText nick = a.findViewById(R.id.nick_layout).findViewById(R.id.value);
        EditText psw = a.findViewById(R.id.psw_layout).findViewById(R.id.value);
        Ui.waitFor(() -> "小明".equals(nick.getText().toString()));
        assertEquals("1234", psw.getText().toString());
        nick.setText("");
        // An empty nickname is refused with a toast, and the screen stays.
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写昵称", toast());
        nick.setText("阿狸");
        psw.setText("8888");
        // Saving sends both fields, updates the server record and replaces the saved token with
        // the new password, then closes.
        a.findViewById(R.id.btn_save).performClick();
        Ui.waitFor(a::isFinishing);
        assertEquals("阿狸", u.user_nickname);
        assertEquals("8888", u.user_paw);
        assertEquals("8888", Preferences.getUserToken());

        // edits made before picking an avatar are saved with it: the return from the picker keeps them
        ActivityController<PersonProfileActivity> shown = Robolectric.buildActivity(PersonProfileActivity.class).setup();
        PersonProfileActivity b = shown.get();
        EditText nickB = b.findViewById(R.id.nick_layout).findViewById(R.id.value);
        Ui.waitFor(() -> "阿狸".equals(nickB.getText().toString()));
        nickB.setText("小红");
        ((EditText) b.findViewById(R.id.psw_layout).findViewById(R.id.value)).setText("9999");
        // The head click opens the picker; pausing and resuming around its result mirrors the
        // screen being covered, and the typed name and password must survive that round trip.
        b.findViewById(R.id.head_layout).performClick();
        shown.pause();
        // 188 is the request code the head click is expected to use.
        pick(b, 188, png());
        shown.resume();
        // The avatar is uploaded and saved together with the pending edits, after which the screen
        // closes.
        Ui.waitFor(b::isFinishing);
        assertTrue(u.user_img, u.user_img.contains("/upload/"));
        assertEquals("小红", u.user_nickname);
        assertEquals("9999", u.user_paw);
    }

    @Test
    public void nameEditRefusesEmpty_keepsSavedPassword_closes_andKeepsOldOneWhenServerRefuses() {
        Backend.User u = login();
        // A plain activity hosts the call, so the intent built by PersonNameEditActivity.start can
        // be captured and reused for both screens below.
        Activity host = open(Activity.class);
        PersonNameEditActivity.start(host, new Intent().putExtra("title", "赠送密码").putExtra("data", "").putExtra("from", 2));
        Intent started = shadowOf(host).getNextStartedActivity();
        PersonNameEditActivity a = Robolectric.buildActivity(PersonNameEditActivity.class, started).setup().get();
        assertEquals("赠送密码", text(a, R.id.title_bar));
        // With nothing typed, saving is refused with a toast.
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("内容不能为空", toast());
        ((EditText) a.findViewById(R.id.discussion_name)).setText("6666");
        // With from 2, the saved text becomes the user's password on the server and the saved
        // token.
        a.findViewById(R.id.btn_save).performClick();
        Ui.waitFor(a::isFinishing);
        assertEquals("6666", u.user_paw);
        assertEquals("6666", Preferences.getUserToken());

        // a refusal carries a message too: it is shown, nothing is saved, the screen stays
        Preferences.saveUserAccount("no-such-user");
        // Same intent, but the saved account does not exist, so the server refuses.
        PersonNameEditActivity b = Robolectric.buildActivity(PersonNameEditActivity.class, started).setup().get();
        ((EditText) b.findViewById(R.id.discussion_name)).setText("7777");
        b.findViewById(R.id.btn_save).performClick();
        Ui.waitFor(() -> "用户不存在".equals(toast()));
        // Two more seconds show the screen does not close later, and the token still holds 6666
        // from the first save.
        Ui.settle(2000);
        assertFalse(b.isFinishing());
        assertEquals("6666", Preferences.getUserToken());
    }

    @Test
    public void feedbackRefusesEmptyAndShort_sendsTextAndTextWithPicture() throws Exception {
        Backend.User u = login();
        FeedbackActivity a = open(FeedbackActivity.class);
        EditText text = a.findViewById(R.id.idea_content);
        // Empty text, then three characters, are refused with different toasts.
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("发表内容不能为空", toast());
        text.setText("太卡了");
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请提供10个字以上的描述！", toast());
        text.setText("抓娃娃时画面有点卡顿，希望改进一下");
        // A long enough text is sent and closes the screen with thanks; the stored opinion has an
        // empty image field.
        a.findViewById(R.id.btn_confirm).performClick();
        Ui.waitFor(a::isFinishing);
        assertEquals("感谢您的反馈", toast());
        Map<String, Object> first = AccountApi.OPINIONS.get(0);
        assertEquals(u.user_id, first.get("opinion_user_id"));
        assertEquals("抓娃娃时画面有点卡顿，希望改进一下", first.get("opinion_content"));
        assertEquals("", first.get("opinion_img"));

        FeedbackActivity b = open(FeedbackActivity.class);
        // With a picture attached, the one-character text is sent, unlike the three characters
        // refused above.
        addPicture(b, png());
        ((EditText) b.findViewById(R.id.idea_content)).setText("卡");
        b.findViewById(R.id.btn_confirm).performClick();
        Ui.waitFor(b::isFinishing);
        assertEquals(2, AccountApi.OPINIONS.size());
        assertTrue(AccountApi.OPINIONS.get(1).get("opinion_img").toString().contains("/upload/"));
    }

    private static void addPicture(FeedbackActivity a, String path) {
        RecyclerView grid = a.findViewById(R.id.ImgList);
        // Lets the grid lay out, so its last child is the add cell when clicked.
        Ui.settle(100);
        grid.getChildAt(grid.getChildCount() - 1).performClick(); // the add cell
        pick(a, PictureConfig.CHOOSE_REQUEST, path);
        Ui.settle(100);
        assertEquals(2, grid.getAdapter().getItemCount()); // the picture and the add cell
    }

    @Test
    public void feedbackFailuresKeepScreenOpen_previewDeletionChecksTheSelection() {
        login();
        FeedbackActivity a = open(FeedbackActivity.class);
        View send = a.findViewById(R.id.btn_confirm);
        // A path to no file makes the upload fail: the screen shows the network error, makes send
        // clickable again and stays open.
        addPicture(a, "/no/such/picture.png");
        ((EditText) a.findViewById(R.id.idea_content)).setText("卡");
        send.performClick();
        Ui.waitFor(() -> a.getString(R.string.net_broken).equals(toast()) && send.isClickable());
        assertFalse(a.isFinishing());

        // the preview screen's delete: an index past the selection (the add cell) is ignored
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(a);
        String action = "com.luck.picture.lib.action.delete_preview_position";
        // The grid holds the picture at 0 and the add cell at 1; a delete for 1 changes nothing, a
        // delete for 0 removes the picture.
        lbm.sendBroadcastSync(new Intent(action).putExtra("position", 1));
        RecyclerView grid = a.findViewById(R.id.ImgList);
        assertEquals(2, grid.getAdapter().getItemCount());
        lbm.sendBroadcastSync(new Intent(action).putExtra("position", 0));
        assertEquals(1, grid.getAdapter().getItemCount());

        // Now a refusal: its message is shown, send becomes clickable again and no opinion is
        // stored.
        Preferences.saveUserAccount("no-such-user");
        ((EditText) a.findViewById(R.id.idea_content)).setText("抓娃娃时画面有点卡顿，希望改进一下");
        send.performClick();
        Ui.waitFor(() -> "用户不存在".equals(toast()) && send.isClickable());
        assertFalse(a.isFinishing());
        assertTrue(AccountApi.OPINIONS.isEmpty());
    }

    @Test
    public void contactShowsTheServersRows() {
        login();
        // Row 153 is set on the server before opening; its two values are expected as the QQ label
        // and number.
        AccountApi.INIT.put("153", new String[]{"官方QQ群", "123456"});
        CallUsActivity a = open(CallUsActivity.class);
        Ui.waitFor(() -> "123456".equals(text(a, R.id.tv_kefu_qq)));
        assertEquals("官方QQ群", text(a, R.id.tv_kefu_qq_decr));
        // The WeChat and phone rows come from the other INIT entries.
        assertEquals("zhuazhua_kf", text(a, R.id.tv_kefu_wechat));
        assertEquals("客服电话", text(a, R.id.tv_kefu_phone_decr));
        assertEquals("400-800-1234", text(a, R.id.tv_kefu_phone));

        Backend.route("util_getUtilInitDataByIds.do", call -> Backend.ok(null)); // an OK without rows: nothing to fill
        CallUsActivity b = open(CallUsActivity.class);
        // Settles rather than waits, because an OK without rows changes nothing to wait on; the QQ
        // field stays empty.
        Ui.settle(1000);
        assertEquals("", text(b, R.id.tv_kefu_qq));
    }

    @Test
    public void messagesListMarkReadRefreshAndOpenDetail() {
        Backend.User u = login();
        AccountApi.addMessage(u.user_id, "系统通知", "您的包裹已发货");
        MyNewsListActivity a = open(MyNewsListActivity.class);
        RecyclerView list = a.findViewById(R.id.announce_rv);
        // Opening the list marks its message read on the server.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("1", AccountApi.messages(u.user_id).get(0).get("is_read"));
        AccountApi.addMessage(u.user_id, "活动通知", "周末充值送金币");
        // Pull to refresh loads the message added after opening.
        Ui.pull(a.findViewById(R.id.toDealRefreshLayout));
        // Waits for laid-out rows as well as the adapter, because the row is read through
        // getChildAt.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View row = list.getChildAt(0);
        // The newest message is the first row.
        assertEquals("活动通知", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        row.performClick();
        // Tapping a row opens AnnounceDetailActivity with the message text and a fixed title.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(AnnounceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("周末充值送金币", detail.getStringExtra("content"));
        assertEquals("消息详情", detail.getStringExtra("activity_title"));
    }

    @Test
    public void messagesShowEmptyAndErrorViews_errorTapRetries() {
        login();
        MyNewsListActivity a = open(MyNewsListActivity.class);
        // With no messages, the status view shows its empty text.
        Ui.waitFor(() -> Screens.visibleTexts(a.getWindow().getDecorView()).contains("暂无数据"));

        // Every request to this route throws, so the next screen shows the error view.
        Backend.route("userMessage_updateUserMessage.do", call -> {
            throw new IllegalStateException("down");
        });
        MyNewsListActivity b = open(MyNewsListActivity.class);
        Ui.waitFor(() -> Screens.visibleTexts(b.getWindow().getDecorView()).contains("网络异常，点击重试"));
        // login() also adds a new user, whose account is saved again below after one more refusal.
        Backend.User u = login(); // routes back up
        Preferences.saveUserAccount("no-such-user"); // a refusal has no list: the error view again
        // Tapping the error view retries the request.
        b.findViewById(R.id.multipleStatusView).performClick();
        Ui.waitFor(() -> Screens.visibleTexts(b.getWindow().getDecorView()).contains("网络异常，点击重试"));
        Preferences.saveUserAccount(u.user_id);
        AccountApi.addMessage(u.user_id, "系统通知", "欢迎");
        // With the real account and one message, the retry fills the list and shows it.
        b.findViewById(R.id.multipleStatusView).performClick();
        RecyclerView list = b.findViewById(R.id.announce_rv);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.isShown());
    }
}
