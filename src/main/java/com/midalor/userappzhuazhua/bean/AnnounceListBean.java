package com.midalor.userappzhuazhua.bean;

/**
 * The official activities list (find_getUtil_activity_list.do). data.list holds the activities as
 * JSON array text; each element is an AnnounceItemBean.
 */
public class AnnounceListBean {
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
        private String list;

        public String getList() {
            return list;
        }

        public static class AnnounceItemBean {
            private String activity_title;
            private String activity_text;
            /** Last change, "yyyy-MM-dd HH:mm:ss". */
            private String gxsj;

            public String getActivity_title() {
                return activity_title;
            }

            public String getActivity_text() {
                return activity_text;
            }

            public String getGxsj() {
                return gxsj;
            }
        }
    }
}
