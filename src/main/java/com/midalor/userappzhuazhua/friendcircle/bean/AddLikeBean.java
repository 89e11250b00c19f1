package com.midalor.userappzhuazhua.friendcircle.bean;

/**
 * The answer to a like (community_updateCommunityFollow.do).
 */
public class AddLikeBean {
    private String code;

    public String getCode() {
        return code;
    }
}
