package com.midalor.userappzhuazhua.friendcircle.helper;

import com.midalor.userappzhuazhua.friendcircle.bean.User;

/**
 * What the comment box answers: a post (PUBLIC), a comment on it (REPLY) or a reply under a
 * comment (REPLYTOREPLY).
 */
public class CommentConfig {
    public enum Type {
        PUBLIC, REPLY, REPLYTOREPLY
    }

    /** Position of the post in the feed. */
    public int circlePosition;
    /** Position of the comment in the post's comments (REPLY). */
    public int commentPosition;
    public Type commentType;
    /** The comment the reply goes under (REPLYTOREPLY). */
    public String commentId;
    /** The author of the reply answered (REPLYTOREPLY). */
    public String replyt_user_id;
    /** The reply answered (REPLYTOREPLY). */
    public String up_reply_id;
    /** Who is answered (REPLY and REPLYTOREPLY). */
    public User replyUser;
}
