package com.midalor.userappzhuazhua.bean;

/**
 * 消息记录: the envelope of the user's messages. data.data holds the rows as JSON array text.
 */
public class MyNewsListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String data;

        public String getData() {
            return data;
        }

        /** One message: title, text and time (yyyy-MM-dd HH:mm:ss). */
        public static class NewsItemBean {
            private String log_title;
            private String log_content;
            private String gxsj;

            public String getLog_title() {
                return log_title;
            }

            public String getLog_content() {
                return log_content;
            }

            public String getGxsj() {
                return gxsj;
            }
        }
    }
}
