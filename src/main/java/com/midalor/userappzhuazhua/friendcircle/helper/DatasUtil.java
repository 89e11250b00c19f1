/*
 * Converts the server's post beans into CircleItem objects for the feed, and builds local
 * CommentItem objects for comments the user has just sent. createCircleDatas walks the beans and
 * calls getCircleItem on each one. getCircleItem reads pictures with org.json, and reads likers
 * and comments with Gson unless parsed lists were already set on the bean. Missing or unreadable
 * JSON is printed and yields empty lists instead of an exception, so a post with broken text still
 * appears, only without pictures, likers or comments.
 */
package com.midalor.userappzhuazhua.friendcircle.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midalor.userappzhuazhua.friendcircle.bean.CircleData.DataBean.DynamictListBean;
import com.midalor.userappzhuazhua.friendcircle.bean.CircleItem;
import com.midalor.userappzhuazhua.friendcircle.bean.CommentItem;
import com.midalor.userappzhuazhua.friendcircle.bean.User;
import com.midalor.userappzhuazhua.util.Preferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's posts into the feed's items, and makes the items for a comment just sent.
 */
public class DatasUtil {

    private DatasUtil() {
    }

    /**
     * The comment has no id, and its author carries only the signed-in account from Preferences,
     * with no name (getName gives "") and no head picture.
     */
    public static CommentItem createPublicComment(String content) {
        return new CommentItem(null, new User(Preferences.getUserAccount(), null, null), content);
    }

    /**
     * Same as a public comment, plus the user being answered.
     */
    public static CommentItem createReplyComment(User replyUser, String content) {
        CommentItem item = createPublicComment(content);
        item.setToReplyUser(replyUser);
        return item;
    }

    /** A new list (the screens add to it and remove from it). */
    public static List<CircleItem> createCircleDatas(List<DynamictListBean> beans) {
        // Null beans are skipped, so the result can be shorter than the input.
        List<CircleItem> items = new ArrayList<>();
        if (beans != null) {
            for (DynamictListBean bean : beans) {
                if (bean != null) {
                    items.add(getCircleItem(bean));
                }
            }
        }
        return items;
    }

    /**
     * Likers and comments are taken from the lists set on the bean, or, when they were not set,
     * read from the bean's JSON texts.
     */
    public static CircleItem getCircleItem(DynamictListBean bean) {
        User author = new User(bean.getUser_id(), bean.getUser_nickname(), bean.getUser_img());
        CircleItem item = new CircleItem(bean.getCommunity_id(), author, bean.getCommunity_description(),
                photos(bean.getCommunity_addr()), bean.getCreate_time());
        item.setIsFavor(bean.getIsFollow());

        List<DynamictListBean.LikeListBean> likes = bean.getLikeList();
        if (likes == null) {
            // Parsed only when no list was set on the bean; parse never returns null, so the loop
            // below always has a list to walk.
            likes = parse(bean.getLikesUserNames(), new TypeToken<List<DynamictListBean.LikeListBean>>() {
            }.getType());
        }
        List<User> favorters = new ArrayList<>();
        // Null elements of the parsed array are skipped.
        for (DynamictListBean.LikeListBean like : likes) {
            if (like != null) {
                // Likers get only an id and a nickname, no head picture.
                favorters.add(new User(like.getUser_id(), like.getUser_nickname(), null));
            }
        }
        item.setFavorters(favorters);

        List<DynamictListBean.CommentListBean> beans = bean.getCommentListBeans();
        if (beans == null) {
            beans = parse(bean.getCommentList(), new TypeToken<List<DynamictListBean.CommentListBean>>() {
            }.getType());
        }
        List<CommentItem> comments = new ArrayList<>();
        for (DynamictListBean.CommentListBean c : beans) {
            if (c != null) {
                CommentItem comment = new CommentItem(c.getComment_id(), new User(c.getUser_id(), c.getUser_nickname(), null), c.getComment_content());
                // Replies come straight from the comment bean; setReplies turns a null replyList
                // into an empty list.
                comment.setReplies(c.getReplyList());
                comments.add(comment);
            }
        }
        item.setComments(comments);
        return item;
    }

    /** The picture URLs in community_addr, [{"img":"url"},...]; none when it is empty or not JSON. */
    private static List<String> photos(String addr) {
        List<String> photos = new ArrayList<>();
        if (addr == null || addr.isEmpty()) {
            return photos;
        }
        try {
            JSONArray array = new JSONArray(addr);
            for (int i = 0; i < array.length(); i++) {
                // For [{"img":"a.jpg"},"b.jpg",{}] the result is a.jpg then b.jpg: an object gives
                // its img value, any other element gives its text, and empty results are dropped.
                String url = array.optJSONObject(i) == null ? array.optString(i) : array.getJSONObject(i).optString("img");
                if (url != null && !url.isEmpty()) {
                    photos.add(url);
                }
            }
        } catch (JSONException e) {
            // Text that is not a JSON array ends here and yields no pictures.
            e.printStackTrace();
        }
        return photos;
    }

    private static <T> List<T> parse(String text, Type type) {
        List<T> list = null;
        try {
            // Null text skips Gson; Gson reports bad syntax with RuntimeExceptions, which the
            // catch below takes.
            list = text == null ? null : new Gson().<List<T>>fromJson(text, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Always returns a list, empty for null text, bad text or text that parses to null, so
        // callers can loop without checks.
        return list == null ? new ArrayList<T>() : list;
    }
}
