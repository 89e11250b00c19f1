/*
 * Drives the post composer under Robolectric against Backend and reads stored posts from
 * CommunityApi.posts. The first test covers three steps: an empty post is refused, then the grid's
 * add cell starts a picker whose result carries two temp PNG files, then a confirmed post finishes
 * with RESULT_OK and its two pictures stored under upload paths. The feed opened by
 * NavigationCommentFragmentTest.open is kept alive so the post can be seen there after the update
 * broadcast. The second test shows that an unknown account and an unsupported image type each
 * leave the screen open with confirm clickable.
 */
package com.midalor.userappzhuazhua.activity;

import static com.midalor.userappzhuazhua.fragment.NavigationCommentFragmentTest.list;
import static com.midalor.userappzhuazhua.fragment.NavigationCommentFragmentTest.row;
import static com.midalor.userappzhuazhua.fragment.NavigationCommentFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.midalor.stub.Backend;
import com.midalor.stub.CommunityApi;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.fragment.NavigationCommentFragment;
import com.midalor.userappzhuazhua.fragment.NavigationCommentFragmentTest;
import com.midalor.userappzhuazhua.util.Preferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddCircleActivityTest {
    @BeforeClass
    public static void backend() throws Exception {
        // Runs once for the class, before the first test builds any screen.
        Backend.start();
    }

    @Before
    public void clean() {
        // Runs before each test; the post list is cleared separately so posts.get(0) in the first
        // test and posts.isEmpty() in the second see only that test's posts.
        Backend.reset();
        CommunityApi.posts.clear();
    }

    /**
     * Writes the bytes of Backend.png() into a new temp file with a .png suffix and wraps its path
     * in a LocalMedia with a null type, so the picker result points at files that really exist,
     * unlike the .heic path in the refusal test.
     */
    private static LocalMedia picture(String name) throws Exception {
        File file = File.createTempFile(name, ".png");
        Files.write(file.toPath(), Backend.png());
        return new LocalMedia(file.getPath(), null);
    }

    @Test
    public void publishWithPicturesThenTheFeedReloads() throws Exception {
        // The account is saved before the feed and the composer open, so both screens act as this
        // known user rather than the unknown id of the second test.
        Backend.User me = Backend.addUser("小明", 0);
        Preferences.saveUserAccount(me.user_id);
        NavigationCommentFragment feed = NavigationCommentFragmentTest.open();

        AddCircleActivity add = Robolectric.buildActivity(AddCircleActivity.class).setup().get();
        assertEquals("发动态", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        // Nothing has been typed yet, so the toast is checked right after the click without
        // waiting.
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("发表内容不能为空", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = add.findViewById(R.id.ImgList);
        row(grid, 0).performClick(); // the add cell opens the picker
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(188, pick.requestCode);
        // receiveResult delivers the picker's answer as if the picker had returned;
        // PictureSelector.putIntentResult packs the two LocalMedia into the data intent the screen
        // reads.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Arrays.asList(picture("doll1"), picture("doll2"))));
        assertEquals(3, grid.getAdapter().getItemCount()); // two pictures and the add cell

        ((EditText) add.findViewById(R.id.idea_content)).setText("新抓到的娃娃");
        add.findViewById(R.id.btn_confirm).performClick();
        // Publishing completes after the click returns, so the test waits for the screen to finish
        // before reading its result code, the toast and the stored post.
        Ui.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        CommunityApi.Post post = CommunityApi.posts.get(0);
        assertEquals("新抓到的娃娃", post.text);
        assertEquals(2, post.imgs.size());
        // Only the first stored path is checked; it must be a server upload path, not the local
        // temp file path.
        assertTrue(post.imgs.get(0).contains("/upload/"));

        // MainActivity turns RESULT_OK into this broadcast
        LocalBroadcastManager.getInstance(feed.getContext()).sendBroadcast(new Intent(NavigationCommentFragment.UPDATE_NEWS));
        // The feed reloads after the broadcast, so the test waits for the text to show; the first
        // row then holds the new post, with a nested grid of its two photos.
        Ui.waitFor(() -> texts(list(feed)).contains("新抓到的娃娃"));
        RecyclerView photos = row(list(feed), 0).findViewById(R.id.circle_photos);
        assertEquals(2, photos.getAdapter().getItemCount());
    }

    @Test
    public void refusedPostKeepsTheScreenOpen() {
        // An id that Backend does not know makes the post fail; the toast arrives only after the
        // request, hence waitFor.
        Preferences.saveUserAccount("no-such-user");
        AddCircleActivity add = Robolectric.buildActivity(AddCircleActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.idea_content)).setText("没登录");
        add.findViewById(R.id.btn_confirm).performClick();
        Ui.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal must leave the screen open, make confirm clickable again and store nothing.
        assertFalse(add.isFinishing());
        assertTrue(add.findViewById(R.id.btn_confirm).isClickable());
        assertTrue(CommunityApi.posts.isEmpty());

        // a picture of a type it can't send is refused, and the button works again
        RecyclerView grid = add.findViewById(R.id.ImgList);
        row(grid, 0).performClick();
        // The second tap starts the picker again and its intent is read fresh; the picked media is
        // typed image/heic and its path was never created by the test.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Arrays.asList(new LocalMedia("/sdcard/DCIM/doll.heic", "image/heic"))));
        add.findViewById(R.id.btn_confirm).performClick();
        // Asserted without waitFor, so the format toast must be shown during the click itself.
        assertEquals("不支持该图片格式", ShadowToast.getTextOfLatestToast());
        assertTrue(add.findViewById(R.id.btn_confirm).isClickable());
    }
}
