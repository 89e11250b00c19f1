/*
 * Holds one feed post in the shape the feed draws it; DatasUtil.getCircleItem builds it from a
 * server bean. The list fields start as empty lists, and the constructor and setters replace them
 * only with non-null lists, so getPhotos, getFavorters and getComments never return null. Lists
 * passed in are kept as given, so callers that change them also change the item.
 */
package com.midalor.userappzhuazhua.friendcircle.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A post as the feed shows it: author, text, pictures, time, likers and comments.
 */
public class CircleItem {
    private String id;
    private User user;
    private String content;
    private List<String> photos = new ArrayList<>();
    private String createTime;
    /**
     * Raw server flag; only the exact text "1" reads as liked, so null or any other value reads as
     * not liked.
     */
    private String isFavor;
    private List<User> favorters = new ArrayList<>();
    private List<CommentItem> comments = new ArrayList<>();

    /**
     * A null photos argument keeps the empty default list.
     */
    public CircleItem(String id, User user, String content, List<String> photos, String createTime) {
        this.id = id;
        this.user = user;
        this.content = content;
        if (photos != null) this.photos = photos;
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public String getCreateTime() {
        return createTime;
    }

    /** True when the signed-in user likes this post ("1" from the server). */
    public boolean isFavor() {
        return "1".equals(isFavor);
    }

    public void setIsFavor(String isFavor) {
        this.isFavor = isFavor;
    }

    public List<User> getFavorters() {
        return favorters;
    }

    public void setFavorters(List<User> favorters) {
        this.favorters = favorters == null ? new ArrayList<User>() : favorters;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments == null ? new ArrayList<CommentItem>() : comments;
    }
}
