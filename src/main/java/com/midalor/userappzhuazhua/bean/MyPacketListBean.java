/*
 * Holds the response of a list request, decoded with Gson from JSON text stored under a named key
 * of an outer JSON object. The outer class wraps code, info and a DataBean whose three values stay
 * raw strings. ItemBean is a separate per-entry record that is not referenced by any field type,
 * so a caller turns entry text into one through ItemBean.objectFromData or Gson directly. Every
 * objectFromData call builds its own Gson and shares nothing with the others.
 */
package com.midalor.userappzhuazhua.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envelope with the same shape and decode rules as the other response beans: exact key names, null
 * for absent strings, and data null when the key is missing.
 */
public class MyPacketListBean {

    private String code;
    private DataBean data;
    private String info;

    /**
     * Parses str as a JSON object, reads the value under name as text and decodes that text with
     * Gson. It returns null only after a caught JSONException; Gson failures are unchecked and
     * propagate.
     */
    public static MyPacketListBean objectFromData(String str,String name) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(name), MyPacketListBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
     * Each field is a String, so the JSON must send these values as strings or plain values; an
     * array or object under data cannot bind to String and fails the whole decode.
     */
    public static class DataBean {

        /**
         * Raw JSON text that callers decode further, since Gson leaves it as an undecoded string.
         */
        private String data;
        private String user_info;
        private String freight;

        /**
         * Same two-step decode as the outer class, returning null after a caught JSONException.
         */
        public static DataBean objectFromData(String str,String name) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(name), DataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getUser_info() {
            return user_info;
        }

        public void setUser_info(String user_info) {
            this.user_info = user_info;
        }

        public String getFreight() {
            return freight;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        /**
         * Record for one entry, filled by exact field-name match. Unlike DataBean, it mixes
         * String, int and Object fields, so each field's type decides how Gson binds its value.
         */
        public static class ItemBean {

            private String address_detail;
            private String order_id;
            private String address_phone;
            private String bz;
            private String express_id;
            private String user_id;
            private String gxsj;
            private String express_code;
            private String lrsj;
            private String product_id;
            private String address_id;
            private String zt;
            private String express_name;
            private String product_name;
            private String address_person;
            /**
             * The JSON key must be IsSelect with a capital I; a lowercase isSelect key would leave
             * this null.
             */
            private String IsSelect;
            private String order_src;
            private String text;
            /**
             * A missing key leaves 0, and a value beyond the int range makes Gson reject the whole
             * entry.
             */
            private int order_num;
            /**
             * The Object fields take whatever JSON shape arrives: Gson gives a String, Boolean, a
             * Double for any number (12 becomes 12.0), a List, a Map or null, so callers must
             * check the type before casting.
             */
            private Object lrzh;
            private Object existence_time;
            private Object machine_name;
            private String product_logo;
            private Object overdue_time;
            private String product_integral;

            /**
             * Decodes an ItemBean from the text under name in str. The JSON object must hold that
             * entry as a string value, not as a nested object.
             */
            public static ItemBean objectFromData(String str,String name) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    return new Gson().fromJson(jsonObject.getString(name), ItemBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public String getIsSelect() {
                return IsSelect;
            }

            /**
             * The parameter differs from the field only in case, so the bare assignment already
             * targets the field and needs no this.
             */
            public void setIsSelect(String isSelect) {
                IsSelect = isSelect;
            }

            /**
             * Returns the raw Gson value, whose runtime type depends on the JSON shape received.
             */
            public Object getLrzh() {
                return lrzh;
            }

            public void setLrzh(Object lrzh) {
                this.lrzh = lrzh;
            }

            public Object getExistence_time() {
                return existence_time;
            }

            public void setExistence_time(Object existence_time) {
                this.existence_time = existence_time;
            }

            public Object getMachine_name() {
                return machine_name;
            }

            public void setMachine_name(Object machine_name) {
                this.machine_name = machine_name;
            }

            public String getProduct_logo() {
                return product_logo;
            }

            public void setProduct_logo(String product_logo) {
                this.product_logo = product_logo;
            }

            public String getAddress_detail() {
                return address_detail;
            }

            public void setAddress_detail(String address_detail) {
                this.address_detail = address_detail;
            }

            public Object getOverdue_time() {
                return overdue_time;
            }

            public void setOverdue_time(Object overdue_time) {
                this.overdue_time = overdue_time;
            }

            public String getExpress_code() {
                return express_code;
            }

            public void setExpress_code(String express_code) {
                this.express_code = express_code;
            }

            public String getProduct_integral() {
                return product_integral;
            }

            public void setProduct_integral(String product_integral) {
                this.product_integral = product_integral;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public String getBz() {
                return bz;
            }

            public void setBz(String bz) {
                this.bz = bz;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getOrder_src() {
                return order_src;
            }

            public void setOrder_src(String order_src) {
                this.order_src = order_src;
            }

            public String getAddress_person() {
                return address_person;
            }

            public void setAddress_person(String address_person) {
                this.address_person = address_person;
            }

            public String getAddress_id() {
                return address_id;
            }

            public void setAddress_id(String address_id) {
                this.address_id = address_id;
            }

            public String getExpress_name() {
                return express_name;
            }

            public void setExpress_name(String express_name) {
                this.express_name = express_name;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getLrsj() {
                return lrsj;
            }

            public void setLrsj(String lrsj) {
                this.lrsj = lrsj;
            }

            public String getExpress_id() {
                return express_id;
            }

            public void setExpress_id(String express_id) {
                this.express_id = express_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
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

            /**
             * Returns 0 for an absent key as well as for a real 0.
             */
            public int getOrder_num() {
                return order_num;
            }

            public void setOrder_num(int order_num) {
                this.order_num = order_num;
            }

            public String getAddress_phone() {
                return address_phone;
            }

            public void setAddress_phone(String address_phone) {
                this.address_phone = address_phone;
            }

            public String getOrder_id() {
                return order_id;
            }

            /**
             * Sets the value in memory only; nothing here writes it back to the JSON source.
             */
            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

        }
    }
}
