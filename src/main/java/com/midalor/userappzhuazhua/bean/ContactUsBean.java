package com.midalor.userappzhuazhua.bean;

/**
 * 联系我们: the envelope of the contact rows. data.data holds the rows as JSON array text.
 */
public class ContactUsBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String data;

        public String getData() {
            return data;
        }

        /** One row: its label (init_name) and its value (init_key). */
        public static class ContactBean {
            private String init_name;
            private String init_key;

            public ContactBean() {
            }

            public String getInit_name() {
                return init_name;
            }

            public void setInit_name(String init_name) {
                this.init_name = init_name;
            }

            public String getInit_key() {
                return init_key;
            }

            public void setInit_key(String init_key) {
                this.init_key = init_key;
            }
        }
    }
}
