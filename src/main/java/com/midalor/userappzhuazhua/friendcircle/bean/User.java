package com.midalor.userappzhuazhua.friendcircle.bean;

/**
 * A person in the community: an author, a commenter, a liker or the one replied to.
 */
public class User {
    private String id;
    private String name;
    private String headUrl;

    public User(String id, String name, String headUrl) {
        this.id = id;
        this.name = name;
        this.headUrl = headUrl;
    }

    public String getId() {
        return id;
    }

    /** Never null, so it can be measured for the name colour span. */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
