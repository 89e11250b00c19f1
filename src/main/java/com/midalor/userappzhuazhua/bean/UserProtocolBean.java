package com.midalor.userappzhuazhua.bean;

/**
 * One init entry (agreement, privacy policy, ...): init_key is a URL or HTML text.
 */
public class UserProtocolBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String init_key;

        public String getInit_key() {
            return init_key;
        }
    }
}
