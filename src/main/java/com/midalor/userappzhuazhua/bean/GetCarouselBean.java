package com.midalor.userappzhuazhua.bean;

/**
 * The hall's start data (index_getUtilCarousel.do). Lists are held as JSON array text; the
 * activity popup reads data.activityList, one ActivityBean per element.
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

        public String getActivityList() {
            return activityList;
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
