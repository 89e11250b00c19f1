/*
 * Models a bill list response: a code, an info message and a nested DataBean, with
 * BillListItemBean describing one log entry. Each of the three nested levels has its own
 * objectFromData. That method parses its input as a JSON object, reads the value under the given
 * key as text and has Gson bind that text to its own class. If the outer JSON is invalid or the
 * key is missing, it prints the error and returns null. Errors raised inside Gson are not caught.
 */
package com.midalor.userappzhuazhua.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class BillListBean {


    /**
     * code : 0
     * data : {"dataList":[{"log_id":"string","lrzh":"","log_num":0,"log_cost_type":"string","lrsj":"","log_type":"string","user_id":"string","log_balance":0,"bz":"string","gxsj":"","zt":"string","log_content":"string"}]}
     * info : string
     */

    private String code;
    /**
     * Null when the JSON has no data member.
     */
    private DataBean data;
    private String info;

    /**
     * Example: str {"body":{"code":0,"info":"ok","data":{"dataList":"x"}}} with key "body" gives
     * code "0", info "ok" and a DataBean whose dataList is "x".
     */
    public static BillListBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), BillListBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for invalid JSON in str or an absent key.
        return null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Static so Gson can create it without an outer instance.
     */
    public static class DataBean {
        /**
         * dataList : [{"log_id":"string","lrzh":"","log_num":0,"log_cost_type":"string","lrsj":"","log_type":"string","user_id":"string","log_balance":0,"bz":"string","gxsj":"","zt":"string","log_content":"string"}]
         */

        private String dataList;

        /**
         * Binds only the text under key to DataBean, so the caller must pass the JSON that holds
         * the data object, not the whole response.
         */
        public static DataBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Returns the raw text; nothing in this class turns it into BillListItemBean objects.
         */
        public String getDataList() {
            return dataList;
        }

        public void setDataList(String dataList) {
            this.dataList = dataList;
        }

        /**
         * Shape of one log entry in the sample dataList array.
         */
        public static class BillListItemBean {
            /**
             * log_id : string
             * lrzh :
             * log_num : 0
             * log_cost_type : string
             * lrsj :
             * log_type : string
             * user_id : string
             * log_balance : 0
             * bz : string
             * gxsj :
             * zt : string
             * log_content : string
             */

            private String log_id;
            /**
             * Object so the empty sample value, or any other JSON type, fits.
             */
            private Object lrzh;
            /**
             * Read as int; a fractional value or an empty string makes Gson throw, and
             * objectFromData does not catch that.
             */
            private int log_num;
            private String log_cost_type;
            private String lrsj;
            private String log_type;
            private String user_id;
            /**
             * Also an int, so it fails on non-integer input in the same way as log_num.
             */
            private int log_balance;
            private String bz;
            private String gxsj;
            private String zt;
            private String log_content;

            /**
             * Not in the sample listing above; it stays null unless the JSON has a log_month
             * member.
             */
            private String log_month;

            public String getLog_month() {
                return log_month;
            }

            public void setLog_month(String log_month) {
                this.log_month = log_month;
            }

            /**
             * Lets one entry be parsed directly from a JSON object that holds it under key; it
             * returns null on invalid JSON or a missing key.
             */
            public static BillListItemBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), BillListItemBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public String getLog_id() {
                return log_id;
            }

            public void setLog_id(String log_id) {
                this.log_id = log_id;
            }

            public Object getLrzh() {
                return lrzh;
            }

            public void setLrzh(Object lrzh) {
                this.lrzh = lrzh;
            }

            public int getLog_num() {
                return log_num;
            }

            public void setLog_num(int log_num) {
                this.log_num = log_num;
            }

            public String getLog_cost_type() {
                return log_cost_type;
            }

            public void setLog_cost_type(String log_cost_type) {
                this.log_cost_type = log_cost_type;
            }

            public String getLrsj() {
                return lrsj;
            }

            public void setLrsj(String lrsj) {
                this.lrsj = lrsj;
            }

            public String getLog_type() {
                return log_type;
            }

            public void setLog_type(String log_type) {
                this.log_type = log_type;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public int getLog_balance() {
                return log_balance;
            }

            public void setLog_balance(int log_balance) {
                this.log_balance = log_balance;
            }

            public String getBz() {
                return bz;
            }

            public void setBz(String bz) {
                this.bz = bz;
            }

            public String getGxsj() {
                return gxsj;
            }

            public void setGxsj(String gxsj) {
                this.gxsj = gxsj;
            }

            public String getZt() {
                return zt;
            }

            public void setZt(String zt) {
                this.zt = zt;
            }

            public String getLog_content() {
                return log_content;
            }

            public void setLog_content(String log_content) {
                this.log_content = log_content;
            }
        }

    }
}
