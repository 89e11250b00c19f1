/*
 * Maps a friend-list reply whose payload comes in two layers. The outer object gives code, info
 * and a DataBean. The friends arrive as array text that callers must parse a second time. The
 * classes have getters only.
 */
package com.midalor.userappzhuazhua.bean;

/**
 * Reply of the friend-list call: {code, info, data: {data: "<JSON array of FriendItemBean>"}}.
 */
public class FriendListBean {
    private String code;
    private String info;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** JSON text of the friends array. */
        private String data;

        public String getData() {
            return data;
        }
    }

    /**
     * FriendItemBean is nested in FriendListBean, not in DataBean, so the second parse targets
     * FriendListBean.FriendItemBean. Each field, the id included, is kept as text.
     */
    public static class FriendItemBean {
        private String user_id;
        private String user_code;
        private String user_nickname;
        private String user_img;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_code() {
            return user_code;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_img() {
            return user_img;
        }
    }
}
