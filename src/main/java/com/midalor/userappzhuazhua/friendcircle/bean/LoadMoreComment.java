package com.midalor.userappzhuazhua.friendcircle.bean;

/**
 * The footer under a comment whose replies are folded: how many are hidden, and which comment.
 */
public class LoadMoreComment {
    private final String commentId;
    private final int moreNum;

    public LoadMoreComment(String commentId, int moreNum) {
        this.commentId = commentId;
        this.moreNum = moreNum;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getMoreNum() {
        return moreNum;
    }
}
