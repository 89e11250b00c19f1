/*
 * Holds one comment of a post, built by DatasUtil either from a server bean or for a comment just
 * sent. getContent turns null into "", and setReplies turns null into an empty list, so neither
 * value reaches a caller as null.
 */
package com.midalor.userappzhuazhua.friendcircle.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment under a post, with the replies made to it (shown under it, oldest first).
 */
public class CommentItem {
    private String id;
    private User user;
    private String content;
    /**
     * The user being answered, set by DatasUtil.createReplyComment.
     */
    private User toReplyUser;
    private List<ReplyComment.ReplyItemBean> replies = new ArrayList<>();

    public CommentItem(String id, User user, String content) {
        this.id = id;
        this.user = user;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setToReplyUser(User toReplyUser) {
        this.toReplyUser = toReplyUser;
    }

    public List<ReplyComment.ReplyItemBean> getReplies() {
        return replies;
    }

    public void setReplies(List<ReplyComment.ReplyItemBean> replies) {
        this.replies = replies == null ? new ArrayList<ReplyComment.ReplyItemBean>() : replies;
    }
}
