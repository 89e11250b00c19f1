package com.midalor.userappzhuazhua.bean;

/**
 * Ranking answer (coins ranking and grade ranking). data.list is the rows as JSON array text,
 * data.userMap the user's own entry as JSON object text; the callers parse both themselves.
 */
public class RankListBean {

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
        private String userMap;

        public String getList() {
            return list;
        }

        public String getUserMap() {
            return userMap;
        }

        /**
         * One row: num is the coin count (coins ranking), level_name the grade (grade ranking).
         */
        public static class RankItemBean {
            private String user_img;
            private String user_nickname;
            private String num;
            private String level_name;

            public String getUser_img() {
                return user_img;
            }

            public String getUser_nickname() {
                return user_nickname;
            }

            public String getNum() {
                return num;
            }

            public String getLevel_name() {
                return level_name;
            }
        }

        /**
         * The user's own entry. user_ranking is a whole number as text (RankListActivity parses it).
         */
        public static class RankUserMapBean {
            private String user_img;
            private String user_ranking;
            private String user_money;
            private String level_name;

            public String getUser_img() {
                return user_img;
            }

            public String getUser_ranking() {
                return user_ranking;
            }

            public String getUser_money() {
                return user_money;
            }

            public String getLevel_name() {
                return level_name;
            }
        }
    }
}
