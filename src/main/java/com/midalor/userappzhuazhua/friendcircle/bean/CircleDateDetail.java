package com.midalor.userappzhuazhua.friendcircle.bean;

/**
 * The answer to a post's detail request: data.dynamictMap holds the post in the shape of a feed
 * element (CircleData.DataBean.DynamictListBean).
 */
public class CircleDateDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private Object dynamictMap;

        public Object getDynamictMap() {
            return dynamictMap;
        }
    }
}
