package com.midalor.userappzhuazhua.fragment;

/**
 * Prize ("worship") ranking answer. data.dataList is the rows as JSON array text, data.userMap the
 * user's own entry as JSON object text.
 */
public class WorshipListBean {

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
        private String dataList;
        private String userMap;

        public String getDataList() {
            return dataList;
        }

        public String getUserMap() {
            return userMap;
        }

        /**
         * One row: num is how many prizes were won, user_prize_num their total worth in coins.
         */
        public static class WorshipItemBean {
            private String user_img;
            private String user_nickname;
            private String num;
            private String user_prize_num;

            public String getUser_img() {
                return user_img;
            }

            public String getUser_nickname() {
                return user_nickname;
            }

            public String getNum() {
                return num;
            }

            public String getUser_prize_num() {
                return user_prize_num;
            }
        }

        public static class WorshipUserMapBean {
            private String user_prize_num;

            public String getUser_prize_num() {
                return user_prize_num;
            }
        }
    }
}
