package com.midalor.stub;

import static com.midalor.stub.Backend.fail;
import static com.midalor.stub.Backend.json;
import static com.midalor.stub.Backend.map;
import static com.midalor.stub.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in backend routes for the community: feed pages (all posts, or the user's own), post
 * detail, publish (with picture URLs uploaded before), delete, like, comments and replies. The
 * posts live here, newest first; every answer is worked out from them and from what was sent.
 * Posts, likers and comments travel as JSON text inside the JSON, as the app reads them.
 */
public final class CommunityApi {
    public static final int PAGE_SIZE = 10;
    /** The banner picture above the feed. */
    public static String banner = "http://img.server.example/community/banner.png";
    /** While true every community call breaks (HTTP 500), as a server that is down. */
    public static volatile boolean broken;
    /** Newest first. */
    public static final List<Post> posts = new CopyOnWriteArrayList<>();

    public static final class Post {
        public String id, user_id, text, time;
        public final List<String> imgs = new ArrayList<>();
        public final Set<String> likers = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static final class Comment {
        public String id, user_id, text;
        public final List<Reply> replies = new ArrayList<>();
    }

    public static final class Reply {
        public String id, user_id, text, replied_user_id, up_reply_id;
        public int type;
    }

    private CommunityApi() {
    }

    static void register() {
        posts.clear();
        broken = false;
        seed();
        route("community_getCommunityInfo.do", c -> {
            Backend.User me = c.user();
            boolean mine = "1".equals(c.str("isMy"));
            List<Map<String, Object>> page = new ArrayList<>();
            int skip = Math.max(0, c.num("page", 0)) * PAGE_SIZE;
            for (Post p : posts) {
                if (mine && !p.user_id.equals(c.str("user_id"))) continue;
                if (skip-- > 0) continue;
                if (page.size() == PAGE_SIZE) break;
                page.add(view(p, c.str("user_id")));
            }
            return ok(map("list", json(page), "logo", banner, "balance", me == null ? 0 : me.user_money));
        });
        route("community_getCommunityInfoDetail.do", c -> {
            String id = c.str("community_id").isEmpty() ? c.str("dynamict_id") : c.str("community_id");
            Post p = post(id);
            if (p == null) return fail("动态不存在");
            // the screens read the post at the top level, in data, and in data.dynamictMap
            Map<String, Object> post = view(p, c.str("user_id"));
            Map<String, Object> data = new LinkedHashMap<>(post);
            data.put("dynamictMap", post);
            Map<String, Object> answer = ok(data);
            answer.putAll(post);
            answer.put("data", data);
            return answer;
        });
        route("community_updateCommunityFollow.do", c -> {
            Backend.User me = c.user();
            Post p = post(c.str("likes_join_id"));
            if (me == null) return fail("请先登录");
            if (p == null) return fail("动态不存在");
            boolean liked = p.likers.remove(me.user_id);
            if (!liked) p.likers.add(me.user_id);
            return ok(liked ? "已取消点赞" : "点赞成功", map("isFollow", liked ? "0" : "1", "likeCount", p.likers.size()));
        });
        route("community_addComments.do", c -> {
            Backend.User me = c.user();
            Post p = post(c.str("community_id"));
            String text = c.str("comment_content").trim();
            if (me == null) return fail("请先登录");
            if (p == null) return fail("动态不存在");
            if (text.isEmpty()) return fail("评论内容不能为空");
            return ok("评论成功", view(addComment(p, me, text)));
        });
        route("community_addReply.do", c -> {
            Backend.User me = c.user();
            Post p = post(c.str("community_id"));
            Comment comment = p == null ? null : comment(p, c.str("comment_id"));
            String text = c.str("reply_text").trim();
            if (me == null) return fail("请先登录");
            if (comment == null) return fail("评论不存在");
            if (text.isEmpty()) return fail("回复内容不能为空");
            boolean toReply = c.num("replyt_type", 1) == 2 && !c.str("replyt_user_id").isEmpty();
            Reply reply = addReply(comment, me, text, toReply ? c.str("replyt_user_id") : null, toReply ? c.str("up_reply_id") : "");
            return ok("回复成功", view(comment, reply));
        });
        route("community_deleteCommunityInfo.do", c -> {
            Post p = post(c.str("community_id"));
            if (p == null) return fail("动态不存在");
            posts.remove(p);
            return ok("删除成功", null);
        });
        route("community_addCommunityInfo.do", c -> {
            Backend.User me = c.user();
            if (me == null) return fail("请先登录");
            Post p = new Post();
            p.text = c.str("community_description").trim();
            String addr = c.str("community_addr");
            JsonElement imgs = addr.isEmpty() ? new JsonArray() : JsonParser.parseString(addr);
            for (JsonElement e : imgs.getAsJsonArray()) {
                JsonElement url = e.isJsonObject() ? e.getAsJsonObject().get("img") : e;
                if (url != null && !url.isJsonNull() && !url.getAsString().isEmpty()) p.imgs.add(url.getAsString());
            }
            if (p.text.isEmpty() && p.imgs.isEmpty()) return fail("发表内容不能为空");
            p.id = Backend.newId();
            p.user_id = me.user_id;
            p.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            posts.add(0, p);
            return ok("发布成功", view(p, me.user_id));
        });
    }

    /** The community's own account, the author of the starting post (not a player). */
    static final String OFFICIAL_ID = "official", OFFICIAL_NAME = "抓抓小编";

    /** Adds a post by the given user (for tests); newest first. */
    public static Post addPost(Backend.User author, String text, String... imgs) {
        return addPost(author.user_id, text, imgs);
    }

    private static Post addPost(String authorId, String text, String... imgs) {
        Post p = new Post();
        p.id = Backend.newId();
        p.user_id = authorId;
        p.text = text;
        p.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (String img : imgs) p.imgs.add(img);
        posts.add(0, p);
        return p;
    }

    public static Comment addComment(Post p, Backend.User author, String text) {
        return addComment(p, author.user_id, text);
    }

    private static Comment addComment(Post p, String authorId, String text) {
        Comment comment = new Comment();
        comment.id = Backend.newId();
        comment.user_id = authorId;
        comment.text = text;
        p.comments.add(comment);
        return comment;
    }

    /** A reply to the comment (repliedUserId null), or to another reply under it (type 2). */
    public static Reply addReply(Comment comment, Backend.User author, String text, String repliedUserId, String upReplyId) {
        Reply reply = new Reply();
        reply.id = Backend.newId();
        reply.user_id = author.user_id;
        reply.text = text;
        reply.type = repliedUserId == null ? 1 : 2;
        reply.replied_user_id = repliedUserId == null ? comment.user_id : repliedUserId;
        reply.up_reply_id = upReplyId;
        comment.replies.add(reply);
        return reply;
    }

    public static Post post(String id) {
        for (Post p : posts) if (p.id.equals(id)) return p;
        return null;
    }

    private static Comment comment(Post p, String id) {
        for (Comment c : p.comments) if (c.id.equals(id)) return c;
        return null;
    }

    private static void seed() {
        Post p = addPost(OFFICIAL_ID, "欢迎来到抓抓社区，晒出你抓到的娃娃吧！", "http://img.server.example/community/welcome.png");
        addComment(p, OFFICIAL_ID, "每周抽取晒单送币～");
    }

    /** Every community call goes one at a time (posts and their lists change in place) and breaks while broken. */
    private static void route(String name, Backend.Route route) {
        Backend.route(name, c -> {
            if (broken) throw new IllegalStateException("community server down");
            synchronized (CommunityApi.class) {
                return route.answer(c);
            }
        });
    }

    private static String nickname(String userId) {
        Backend.User u = Backend.users.get(userId);
        if (u == null) return OFFICIAL_ID.equals(userId) ? OFFICIAL_NAME : "用户" + userId;
        return u.user_nickname;
    }

    /** A post as a feed element, seen by the given user. */
    private static Map<String, Object> view(Post p, String viewer) {
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (String img : p.imgs) imgs.add(map("img", img));
        List<Map<String, Object>> likes = new ArrayList<>();
        for (String id : p.likers) likes.add(map("user_id", id, "user_nickname", nickname(id)));
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Comment c : p.comments) comments.add(view(c));
        Backend.User author = Backend.users.get(p.user_id);
        return map("community_id", p.id, "user_id", p.user_id, "user_nickname", nickname(p.user_id),
                "user_img", author == null ? "http://img.server.example/head/" + p.user_id + ".png" : author.user_img, "community_description", p.text,
                "community_addr", json(imgs), "create_time", p.time, "isFollow", p.likers.contains(viewer) ? "1" : "0",
                "likesUserNames", json(likes), "commentList", json(comments), "likeCount", p.likers.size(), "commentCount", p.comments.size());
    }

    private static Map<String, Object> view(Comment c) {
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Reply r : c.replies) replies.add(view(c, r));
        return map("comment_id", c.id, "user_id", c.user_id, "user_nickname", nickname(c.user_id), "comment_content", c.text, "replyList", replies);
    }

    private static Map<String, Object> view(Comment c, Reply r) {
        return map("reply_id", r.id, "comment_id", c.id, "user_id", r.user_id, "user_nickname", nickname(r.user_id), "reply_text", r.text,
                "replyt_type", r.type, "replied_user_id", r.replied_user_id, "replied_user_nickname", nickname(r.replied_user_id), "up_reply_id", r.up_reply_id);
    }
}
