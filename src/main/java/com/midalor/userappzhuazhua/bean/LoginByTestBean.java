package com.midalor.userappzhuazhua.bean;

import java.io.Serializable;

/**
 * The login answer: the account (user_id), its display code, the gift password (user_paw) and
 * the nickname. DataBean goes into an Intent, so it is Serializable.
 */
public class LoginByTestBean {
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

    public static class DataBean implements Serializable {
        private String user_id;
        private String user_code;
        private String user_paw;
        private String user_nickname;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_code() {
            return user_code;
        }

        public String getUser_paw() {
            return user_paw;
        }

        public String getUser_nickname() {
            return user_nickname;
        }
    }
}
