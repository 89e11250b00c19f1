/*
 * Runs the community tab against the backend's community data: feed loading and paging, the empty
 * and failed states, likes, comments and replies, folded replies, and deleting a post. Each test
 * resets the backend, empties the posts and logs in a user with 120 coins, then hosts the tab
 * through open(). The assertions read the shown text through texts(). They then check the
 * backend's post, comment and reply objects to confirm the change reached the server.
 */
package com.midalor.userappzhuazhua.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midalor.stub.Backend;
import com.midalor.stub.CommunityApi;
import com.midalor.testing.Ui;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.util.Preferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The community tab: feed pages, like, comments and replies, delete. */
@RunWith(RobolectricTestRunner.class)
public class NavigationCommentFragmentTest {
    private Backend.User me;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Before
    public void login() {
        Backend.reset();
        // Posts are emptied separately so each test starts from an empty feed.
        CommunityApi.posts.clear();
        me = Backend.addUser("小明", 120);
        Preferences.saveUserAccount(me.user_id);
    }

    /** The tab hosted as MainActivity hosts it: added to a plain activity. */
    public static NavigationCommentFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavigationCommentFragment f = new NavigationCommentFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    public static RecyclerView list(NavigationCommentFragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }

    /** The row of the post at a position, once it is laid out. */
    public static View row(RecyclerView list, int position) {
        // Rows are bound after each load finishes, so the wait returns only once a view holder
        // exists at that position.
        Ui.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** All texts in a view, one per line. */
    public static String texts(View v) {
        // A view that is not visible adds nothing, and neither does anything under it, so text
        // inside a gone view never counts as shown.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        // Children are visited in order: a layout holding one label and a nested group of two
        // labels gives three lines.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    private static String text(NavigationCommentFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void feedLoadsRefreshesAndPages() {
        for (int i = 1; i <= 12; i++) CommunityApi.addPost(me, "帖子" + i);
        NavigationCommentFragment f = open();
        RecyclerView list = list(f);
        // 12 posts and a first page of 10, newest first, so row 0 is post 12.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(texts(row(list, 0)).contains("帖子12"));
        // The balance is shown on the recharge button.
        assertEquals("120", text(f, R.id.btn_recharge));
        Ui.waitFor(() -> ((ImageView) f.getView().findViewById(R.id.banner)).getDrawable() != null);

        CommunityApi.addPost(me, "刚发的");
        me.user_money = 90;
        // The pull reloads both the balance and page 0, so 90 replaces 120 and the new post
        // becomes row 0.
        Ui.pull(f.getView().findViewById(R.id.toDealRefreshLayout));
        Ui.waitFor(() -> "90".equals(text(f, R.id.btn_recharge)));
        assertTrue(texts(row(list, 0)).contains("刚发的"));

        list.scrollBy(0, 100000); // to the end: page 1, the last 3 of 13
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollBy(0, 100000); // page 2 is empty: no more
        Ui.settle(500);
        // The settle gives the empty page's answer time to arrive; a count still at 13 shows that
        // nothing was appended.
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyFeedThenFailedReloadThenRetry() {
        NavigationCommentFragment f = open();
        View status = f.getView().findViewById(R.id.multipleStatusView);
        Ui.waitFor(() -> texts(status).contains("暂无数据"));

        CommunityApi.broken = true;
        CommunityApi.addPost(me, "第一条");
        // The broadcast makes the tab reload; with the feed broken that reload fails even though a
        // post now exists.
        LocalBroadcastManager.getInstance(f.getContext()).sendBroadcast(new Intent(NavigationCommentFragment.UPDATE_NEWS));
        Ui.waitFor(() -> texts(status).contains("网络异常"));
        assertEquals(f.getString(R.string.net_broken), ShadowToast.getTextOfLatestToast());
        assertEquals("120", text(f, R.id.btn_recharge)); // a failed load keeps the balance

        CommunityApi.broken = false;
        status.performClick(); // retry
        // The status view wraps the content, so its texts include the post once it loads.
        Ui.waitFor(() -> texts(status).contains("第一条"));
        assertFalse(texts(status).contains("暂无数据"));
    }

    @Test
    public void likeAndUnlikeInPlace() {
        Backend.User other = Backend.addUser("小红", 0);
        CommunityApi.Post post = CommunityApi.addPost(other, "今天抓到了");
        NavigationCommentFragment f = open();
        View row = row(list(f), 0);
        // The label switches between "赞" and "已赞", and each click also changes the liker names
        // shown in the row.
        TextView like = row.findViewById(R.id.circle_like);
        assertEquals("赞", like.getText().toString());

        like.performClick();
        // The row captured before the click is the one checked, so the change shows in place.
        Ui.waitFor(() -> texts(row).contains("♥ 小明"));
        assertEquals("已赞", like.getText().toString());
        assertTrue(post.likers.contains(me.user_id));

        like.performClick();
        Ui.waitFor(() -> "赞".equals(like.getText().toString()));
        assertFalse(texts(row).contains("♥"));
        assertTrue(post.likers.isEmpty());
    }

    @Test
    public void commentReplyAndReplyToReply() {
        Backend.User other = Backend.addUser("小红", 0);
        CommunityApi.Post post = CommunityApi.addPost(other, "今天抓到了");
        CommunityApi.Comment theirs = CommunityApi.addComment(post, other, "快来看");
        CommunityApi.Reply theirReply = CommunityApi.addReply(theirs, other, "真的抓到了", null, "");
        NavigationCommentFragment f = open();
        View row = row(list(f), 0);
        // The input bar belongs to the fragment, not the row; a comment or reply click opens it
        // and sets who the next send is aimed at.
        View bar = f.getView().findViewById(R.id.editTextBodyLl);
        EditText input = f.getView().findViewById(R.id.circleEt);
        View send = f.getView().findViewById(R.id.sendIv);

        row.findViewById(R.id.circle_comment).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        send.performClick();
        // An empty send is refused with a toast, and the bar stays open.
        assertEquals("评论内容不能为空...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bar.getVisibility());
        input.setText("恭喜");
        send.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        Ui.waitFor(() -> texts(row).contains("小明: 恭喜"));
        // Index 1, because the other user's comment is at 0.
        assertEquals("恭喜", post.comments.get(1).text);

        RecyclerView comments = row.findViewById(R.id.circle_comments);
        // Three rows: their comment, their reply, then the comment just sent.
        Ui.waitFor(() -> comments.getChildCount() == 3);
        comments.getChildAt(2).performClick(); // the comment just sent
        input.setText("谢谢");
        send.performClick();
        Ui.waitFor(() -> texts(row).contains("小明: 谢谢"));
        CommunityApi.Reply reply = post.comments.get(1).replies.get(0);
        // A reply to a comment has type 1 and names the comment's author, here this user, as
        // replied_user_id.
        assertEquals(1, reply.type);
        assertEquals(me.user_id, reply.replied_user_id);

        comments.getChildAt(1).performClick(); // 小红's reply
        input.setText("不客气");
        send.performClick();
        Ui.waitFor(() -> texts(row).contains("小明 回复了 小红: 不客气"));
        // A reply to a reply has type 2, is linked by up_reply_id, and is stored after theirReply
        // in that comment's replies.
        reply = theirs.replies.get(1);
        assertEquals(2, reply.type);
        assertEquals(theirReply.id, reply.up_reply_id);
        assertEquals(other.user_id, reply.replied_user_id);

        CommunityApi.posts.remove(post); // a refused comment is not taken as sent: its text stays
        row.findViewById(R.id.circle_comment).performClick();
        input.setText("还在吗");
        send.performClick();
        Ui.settle(1000);
        assertEquals("还在吗", input.getText().toString());
    }

    @Test
    public void repliesPastTwoAreFoldedUntilOpened() {
        CommunityApi.Post post = CommunityApi.addPost(me, "晒单");
        CommunityApi.Comment comment = CommunityApi.addComment(post, me, "楼主");
        for (int i = 1; i <= 3; i++) CommunityApi.addReply(comment, me, "回复" + i, null, "");
        NavigationCommentFragment f = open();
        View row = row(list(f), 0);
        // With three replies, two are shown and the third is folded behind an expand row that
        // counts it.
        Ui.waitFor(() -> texts(row).contains("--展开1条回复--"));
        assertFalse(texts(row).contains("回复3"));
        RecyclerView comments = row.findViewById(R.id.circle_comments);
        // Child 3 is the expand row: child 0 is the comment, and children 1 and 2 are the first
        // two replies.
        comments.getChildAt(3).performClick();
        // The row is looked up again after expanding, so the check reads the row as it is bound
        // now.
        Ui.waitFor(() -> texts(row(list(f), 0)).contains("回复3"));
        assertTrue(texts(row(list(f), 0)).contains("--没有更多回复--"));
    }

    @Test
    public void deleteOwnPostAfterConfirm() {
        Backend.User other = Backend.addUser("小红", 0);
        CommunityApi.Post mine = CommunityApi.addPost(me, "要删的");
        CommunityApi.addPost(other, "别人的");
        NavigationCommentFragment f = open();
        RecyclerView list = list(f);
        // Row 0 is the other user's newer post and has no delete button; row 1 is this user's
        // post.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.circle_delete).getVisibility());
        row(list, 1).findViewById(R.id.circle_delete).performClick();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_normal_ok).performClick();
        // Checked without waiting: the post leaves the list as soon as the confirm is tapped,
        // while the server-side delete is awaited below.
        assertEquals(1, list.getAdapter().getItemCount());
        Ui.waitFor(() -> CommunityApi.post(mine.id) == null);
        assertFalse(texts(list).contains("要删的"));
    }
}
