package com.midalor.userappzhuazhua.bean;

/**
 * Answer of util_getUtilInitData.do: data.init_key holds the page asked for by init_id, as a URL
 * or as HTML text.
 */
public class UserProtocolBean {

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
        private String init_key;

        public String getInit_key() {
            return init_key;
        }
    }
}
