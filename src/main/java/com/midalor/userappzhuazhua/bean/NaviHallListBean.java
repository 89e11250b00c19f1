/*
 * Holds the response of a hall list request, decoded with Gson from JSON text stored under a named
 * key of an outer JSON object. The outer class wraps code, info and a DataBean whose only value,
 * data, stays a raw string. NaviHallItemBean is a separate per-machine record that is not
 * referenced by any field type and has no objectFromData, so callers decode its text with Gson
 * themselves. Each objectFromData call builds its own Gson, and the classes share no state.
 */
package com.midalor.userappzhuazhua.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envelope with the same rules as the other response beans: fields bind by exact key name, and
 * absent keys leave null.
 */
public class NaviHallListBean {

    private String code;
    private DataBean data;
    private String info;

    /**
     * Parses str as a JSON object, reads the value under name as text and decodes it. A missing
     * key or malformed str is caught as JSONException and yields null, while Gson errors propagate
     * unchecked.
     */
    public static NaviHallListBean objectFromData(String str,String name) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(name), NaviHallListBean.class);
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
     * Single raw-text field; a JSON array or object under data would not bind to String and would
     * fail the decode.
     */
    public static class DataBean {
        private String data;

        /**
         * Same two-step decode, returning null after a caught JSONException.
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

        /**
         * Per-machine record with no decoder of its own, so text is turned into one with Gson
         * directly, for example new Gson().fromJson(text, NaviHallItemBean.class). Keys must match
         * the field names exactly.
         */
        public static class NaviHallItemBean {

            private String machine_id;
            private String machine_number;
            private String machine_name;
            private String machine_type;
            /**
             * The int fields default to 0 when their key is absent, and a value such as 3000000000
             * exceeds the int range and makes Gson reject the whole record.
             */
            private int machine_price;
            private int user_price;
            private int machine_order;
            private int machine_group_num;
            private int machine_entry_cost;
            private int machine_push_lose;
            private int machine_push_get;
            private String machine_user_time;
            private String machine_bonus_times;
            /**
             * The Object fields receive Gson's generic value: a number arrives as Double (5
             * becomes 5.0), text as String, and JSON null as null.
             */
            private Object machine_bonus_user_id;
            private String zt;
            private String lrzh;
            private String lrsj;
            private String gxsj;
            private String user_id;
            private Object machine_prize_time;
            private String group_id;
            private String machine_detail_img;
            private String machine_logo;
            private String bz;
            private String machine_alias;
            /**
             * Typed int while machine_type above is a String, so the two keys are read differently
             * even though the names are close.
             */
            private int machine_types;
            private String machine_live_url1;
            private String machine_live_url2;
            private String machine_mp3;
            private int machine_position;
            private String machine_user_info;

            public String getGxsj() {
                return gxsj;
            }

            public void setGxsj(String gxsj) {
                this.gxsj = gxsj;
            }

            public String getMachine_number() {
                return machine_number;
            }

            public void setMachine_number(String machine_number) {
                this.machine_number = machine_number;
            }

            public String getMachine_name() {
                return machine_name;
            }

            public void setMachine_name(String machine_name) {
                this.machine_name = machine_name;
            }

            public String getBz() {
                return bz;
            }

            public void setBz(String bz) {
                this.bz = bz;
            }

            public String getMachine_alias() {
                return machine_alias;
            }

            public void setMachine_alias(String machine_alias) {
                this.machine_alias = machine_alias;
            }

            public String getMachine_user_time() {
                return machine_user_time;
            }

            public void setMachine_user_time(String machine_user_time) {
                this.machine_user_time = machine_user_time;
            }

            public String getLrsj() {
                return lrsj;
            }

            public void setLrsj(String lrsj) {
                this.lrsj = lrsj;
            }

            /**
             * Runtime type follows the JSON shape, so callers test it with instanceof before
             * casting.
             */
            public Object getMachine_prize_time() {
                return machine_prize_time;
            }

            public void setMachine_prize_time(Object machine_prize_time) {
                this.machine_prize_time = machine_prize_time;
            }

            public int getMachine_push_lose() {
                return machine_push_lose;
            }

            public void setMachine_push_lose(int machine_push_lose) {
                this.machine_push_lose = machine_push_lose;
            }

            public int getMachine_group_num() {
                return machine_group_num;
            }

            public void setMachine_group_num(int machine_group_num) {
                this.machine_group_num = machine_group_num;
            }

            public String getZt() {
                return zt;
            }

            public void setZt(String zt) {
                this.zt = zt;
            }

            public int getMachine_entry_cost() {
                return machine_entry_cost;
            }

            public void setMachine_entry_cost(int machine_entry_cost) {
                this.machine_entry_cost = machine_entry_cost;
            }

            public String getMachine_detail_img() {
                return machine_detail_img;
            }

            public void setMachine_detail_img(String machine_detail_img) {
                this.machine_detail_img = machine_detail_img;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getMachine_mp3() {
                return machine_mp3;
            }

            public void setMachine_mp3(String machine_mp3) {
                this.machine_mp3 = machine_mp3;
            }

            public String getMachine_id() {
                return machine_id;
            }

            public void setMachine_id(String machine_id) {
                this.machine_id = machine_id;
            }

            public int getMachine_push_get() {
                return machine_push_get;
            }

            public void setMachine_push_get(int machine_push_get) {
                this.machine_push_get = machine_push_get;
            }

            public int getMachine_order() {
                return machine_order;
            }

            public void setMachine_order(int machine_order) {
                this.machine_order = machine_order;
            }

            public String getMachine_bonus_times() {
                return machine_bonus_times;
            }

            public void setMachine_bonus_times(String machine_bonus_times) {
                this.machine_bonus_times = machine_bonus_times;
            }

            public int getUser_price() {
                return user_price;
            }

            public void setUser_price(int user_price) {
                this.user_price = user_price;
            }

            public String getMachine_live_url1() {
                return machine_live_url1;
            }

            public void setMachine_live_url1(String machine_live_url1) {
                this.machine_live_url1 = machine_live_url1;
            }

            public String getGroup_id() {
                return group_id;
            }

            public void setGroup_id(String group_id) {
                this.group_id = group_id;
            }

            public int getMachine_types() {
                return machine_types;
            }

            public void setMachine_types(int machine_types) {
                this.machine_types = machine_types;
            }

            public String getMachine_live_url2() {
                return machine_live_url2;
            }

            public void setMachine_live_url2(String machine_live_url2) {
                this.machine_live_url2 = machine_live_url2;
            }

            /**
             * Returns 0 both for a real 0 and for a missing key.
             */
            public int getMachine_position() {
                return machine_position;
            }

            public void setMachine_position(int machine_position) {
                this.machine_position = machine_position;
            }

            public String getMachine_user_info() {
                return machine_user_info;
            }

            public void setMachine_user_info(String machine_user_info) {
                this.machine_user_info = machine_user_info;
            }

            public String getMachine_type() {
                return machine_type;
            }

            public void setMachine_type(String machine_type) {
                this.machine_type = machine_type;
            }

            public int getMachine_price() {
                return machine_price;
            }

            public void setMachine_price(int machine_price) {
                this.machine_price = machine_price;
            }

            public String getLrzh() {
                return lrzh;
            }

            public void setLrzh(String lrzh) {
                this.lrzh = lrzh;
            }

            /**
             * Holds the raw Gson value, null when the JSON sent null or omitted the key.
             */
            public Object getMachine_bonus_user_id() {
                return machine_bonus_user_id;
            }

            public void setMachine_bonus_user_id(Object machine_bonus_user_id) {
                this.machine_bonus_user_id = machine_bonus_user_id;
            }

            /**
             * Returns the decoded text unchanged.
             */
            public String getMachine_logo() {
                return machine_logo;
            }

            public void setMachine_logo(String machine_logo) {
                this.machine_logo = machine_logo;
            }
        }
    }
}
