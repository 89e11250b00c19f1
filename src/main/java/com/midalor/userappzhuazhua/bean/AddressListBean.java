/*
 * Models an address list response: a code, an info message and a nested DataBean, with
 * AddressItemBean describing one address. objectFromData on both the outer class and DataBean
 * parses the input as a JSON object, takes the value under the given key as text and gives that
 * text to Gson to build the bean. Invalid JSON or a missing key is printed and returns null.
 * AddressItemBean has the same fields as AddressItem.
 */
package com.midalor.userappzhuazhua.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListBean {

    /**
     * code : 0
     * data : {"data":[{"gxsj":"","bz":"string","lrsj":"","address_is_default":"string","address_person":"string","address_region":"string","address_id":"","zt":"string","user_id":"","lrzh":"","address_region_id":"string","address_detail":"string"}]}
     * info : string
     */

    private String code;
    /**
     * Null when the JSON has no data member.
     */
    private DataBean data;
    private String info;

    /**
     * Example: str {"resp":{"code":0,"info":"ok"}} with key "resp" gives code "0" and info "ok".
     * The value under key may be a nested object or a string holding JSON, since getString returns
     * either as text. Gson errors are not JSONException, so they are not caught here.
     */
    public static AddressListBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            // A new Gson is made on each call; a numeric code such as 0 is read into the String
            // field as "0".
            return new Gson().fromJson(jsonObject.getString(key), AddressListBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when str is not a JSON object or has no member named key.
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
     * Wrapper for the data member; it is static so Gson can create it without an outer instance.
     */
    public static class DataBean {
        /**
         * data : [{"gxsj":"","bz":"string","lrsj":"","address_is_default":"string","address_person":"string","address_region":"string","address_id":"","zt":"string","user_id":"","lrzh":"","address_region_id":"string","address_detail":"string"}]
         */

        private String data;

        /**
         * Same steps as the outer objectFromData, but the extracted text is bound to DataBean, so
         * only its data member is read.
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
         * Returns the raw text; nothing in this class turns it into AddressItemBean objects.
         */
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        /**
         * Shape of one entry in the sample address array; it is static so it can be built on its
         * own.
         */
        public static class AddressItemBean {
            /**
             * gxsj :
             * bz : string
             * lrsj :
             * address_is_default : string
             * address_person : string
             * address_region : string
             * address_id :
             * zt : string
             * user_id :
             * lrzh :
             * address_region_id : string
             * address_detail : string
             */

            private String gxsj;
            private String bz;
            private String lrsj;
            private String address_is_default;
            private String address_person;
            private String address_region;
            private String address_id;
            private String zt;
            private String user_id;
            /**
             * Object so the empty sample value, or any other JSON type, fits without a type
             * mismatch.
             */
            private Object lrzh;
            private String address_region_id;
            private String address_detail;
            /**
             * An extra field beyond the sample listing, handled like the rest.
             */
            private String address_phone;

            public String getAddress_phone() {
                return address_phone;
            }

            public void setAddress_phone(String address_phone) {
                this.address_phone = address_phone;
            }

            public String getGxsj() {
                return gxsj;
            }

            public void setGxsj(String gxsj) {
                this.gxsj = gxsj;
            }

            public String getBz() {
                return bz;
            }

            public void setBz(String bz) {
                this.bz = bz;
            }

            public String getLrsj() {
                return lrsj;
            }

            public void setLrsj(String lrsj) {
                this.lrsj = lrsj;
            }

            public String getAddress_is_default() {
                return address_is_default;
            }

            public void setAddress_is_default(String address_is_default) {
                this.address_is_default = address_is_default;
            }

            public String getAddress_person() {
                return address_person;
            }

            public void setAddress_person(String address_person) {
                this.address_person = address_person;
            }

            public String getAddress_region() {
                return address_region;
            }

            public void setAddress_region(String address_region) {
                this.address_region = address_region;
            }

            public String getAddress_id() {
                return address_id;
            }

            public void setAddress_id(String address_id) {
                this.address_id = address_id;
            }

            public String getZt() {
                return zt;
            }

            public void setZt(String zt) {
                this.zt = zt;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public Object getLrzh() {
                return lrzh;
            }

            public void setLrzh(Object lrzh) {
                this.lrzh = lrzh;
            }

            public String getAddress_region_id() {
                return address_region_id;
            }

            public void setAddress_region_id(String address_region_id) {
                this.address_region_id = address_region_id;
            }

            public String getAddress_detail() {
                return address_detail;
            }

            public void setAddress_detail(String address_detail) {
                this.address_detail = address_detail;
            }
        }
    }
}
