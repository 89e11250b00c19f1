/*
 * Opens the user's own posts from the feed's right button and checks that only the logged-in
 * user's posts are listed, newest first. Like, comment and delete all go to CommunityApi. Three
 * posts are seeded, two by me and one by another user, so row 0 is the second post and row 1 the
 * first. Like and comment update the row only after a request, so each is waited for. Delete drops
 * the row as soon as OK is tapped, and the server-side removal is waited for separately. The class
 * has no @Before, so the test resets Backend and clears the posts itself.
 */
package com.midalor.userappzhuazhua.activity;

import static com.midalor.userappzhuazhua.fragment.NavigationCommentFragmentTest.row;
import static com.midalor.userappzhuazhua.fragment.NavigationCommentFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midalor.stub.Backend;
import com.midalor.stub.CommunityApi;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.fragment.NavigationCommentFragment;
import com.midalor.userappzhuazhua.fragment.NavigationCommentFragmentTest;
import com.midalor.userappzhuazhua.util.Preferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineCircleActivityTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void myPostsFromTheFeedWithLikeCommentAndDelete() {
        Backend.reset();
        CommunityApi.posts.clear();
        Backend.User me = Backend.addUser("小明", 50);
        Backend.User other = Backend.addUser("小红", 0);
        Preferences.saveUserAccount(me.user_id);
        CommunityApi.Post first = CommunityApi.addPost(me, "我的第一条");
        CommunityApi.addPost(other, "别人的");
        CommunityApi.Post second = CommunityApi.addPost(me, "我的第二条");

        NavigationCommentFragment feed = NavigationCommentFragmentTest.open();
        // The feed's right button starts the own-posts screen, and its Intent is replayed to build
        // it.
        feed.getView().findViewById(R.id.btn_right).performClick();
        Intent started = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(MineCircleActivity.class.getName(), started.getComponent().getClassName());

        MineCircleActivity mine = Robolectric.buildActivity(MineCircleActivity.class, started).setup().get();
        assertEquals("我的论坛", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // Only two rows load; the other user's post must be left out.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(texts(list).contains("别人的"));

        // Row 0 is second, the newest of the user's own posts.
        View row = row(list, 0);
        row.findViewById(R.id.circle_like).performClick();
        Ui.waitFor(() -> texts(row).contains("♥ 小明"));
        assertTrue(second.likers.contains(me.user_id));

        // The comment button opens the shared input at the bottom of the screen; the sent text is
        // attached to the post whose button was tapped.
        row.findViewById(R.id.circle_comment).performClick();
        ((EditText) mine.findViewById(R.id.circleEt)).setText("自己顶");
        mine.findViewById(R.id.sendIv).performClick();
        Ui.waitFor(() -> texts(row).contains("小明: 自己顶"));
        assertEquals("自己顶", second.comments.get(0).text);

        // Row 1 is first; its count drops to 1 right after OK, while the server delete finishes
        // later, hence the wait on CommunityApi.post.
        row(list, 1).findViewById(R.id.circle_delete).performClick();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_ok).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        Ui.waitFor(() -> CommunityApi.post(first.id) == null);
    }
}
