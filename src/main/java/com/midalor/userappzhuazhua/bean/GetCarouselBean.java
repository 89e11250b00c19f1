package com.midalor.userappzhuazhua.bean;

/**
 * The hall's start data (index_getUtilCarousel.do). Lists are held as JSON array text: the
 * group tabs (GroupBean), the carousel (CarouselBean), the ranking strip (RankListBean) and the
 * activity popup (ActivityBean, read by the dialogs); plus the balance.
 */
public class GetCarouselBean {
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
        private String activityList;
        private String groupList;
        private String carouselList;
        private String rankingList;
        /** The player's coins, shown on the hall's recharge button. */
        private String balance;

        public String getActivityList() {
            return activityList;
        }

        public String getGroupList() {
            return groupList;
        }

        public String getCarouselList() {
            return carouselList;
        }

        public String getRankingList() {
            return rankingList;
        }

        public String getBalance() {
            return balance;
        }

        /** A machine group: one hall tab; group_type goes with group_id to the machine list. */
        public static class GroupBean {
            private String group_id;
            private String group_name;
            private String group_type;

            public String getGroup_id() {
                return group_id;
            }

            public String getGroup_name() {
                return group_name;
            }

            public String getGroup_type() {
                return group_type;
            }
        }

        /** A carousel picture: a tap opens carousel_url, or carousel_details (HTML) when there is no URL. */
        public static class CarouselBean {
            private String carousel_img;
            private String carousel_url;
            private String carousel_details;

            public String getCarousel_img() {
                return carousel_img;
            }

            public String getCarousel_url() {
                return carousel_url;
            }

            public String getCarousel_details() {
                return carousel_details;
            }
        }

        /** An avatar of the hall's ranking strip. */
        public static class RankListBean {
            private String user_img;

            public String getUser_img() {
                return user_img;
            }
        }

        public static class ActivityBean {
            private String activity_logo;
            private String activity_text;
            private String gxsj;
            private String activity_title;

            public String getActivity_logo() {
                return activity_logo;
            }

            public String getActivity_text() {
                return activity_text;
            }

            public String getGxsj() {
                return gxsj;
            }

            public String getActivity_title() {
                return activity_title;
            }
        }
    }
}
