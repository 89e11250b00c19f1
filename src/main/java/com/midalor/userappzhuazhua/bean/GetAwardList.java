/*
 * Builds an award list response from JSON. getBanDanList reads code, info and the dataList array,
 * and converts each array entry into a UserItemBean through GsonUtils. A missing code or info
 * becomes an empty string, while a missing or malformed dataList throws JSONException to the
 * caller. If converting an entry fails, the loop ends quietly and keeps the entries read so far.
 */
package com.midalor.userappzhuazhua.bean;

import com.midalor.userappzhuazhua.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAwardList {

    /**
     * info : 200
     * code : 0
     * dataList : [{"machine_logo":"","log_num":0,"machine_name":"","lrsj":"","zt":"","log_type":"","user_id":"","log_id":"","user_prize_num":0,"user_code":0},{"machine_logo":"string","log_num":0,"machine_name":"string","lrsj":"string","zt":"string","log_type":"string","user_id":"string","log_id":"string","user_prize_num":0,"user_code":0}]
     */

    private String info;
    private String code;
    /**
     * Filled by getBanDanList with a new list, so objects returned by that method never have a
     * null list.
     */
    private List<UserItemBean> dataList;

    public List<UserItemBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<UserItemBean> dataList) {
        this.dataList = dataList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Example: {"code":0,"info":"200","dataList":[{...},{...}]} gives code "0", info "200" and two
     * entries, provided both convert. data must be a JSON object, or the first line throws.
     */
    public static GetAwardList getBanDanList(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        List<UserItemBean> list = new ArrayList<>();
        GetAwardList pageInfo = new GetAwardList();

        // optString gives "" when dataList is absent, and new JSONArray("") then throws
        // JSONException outside the try block. A real array comes back as its JSON text, which
        // parses again into the same array.
        String mlist = obj.optString("dataList");
        JSONArray array = new JSONArray(mlist);

        // Any exception ends the loop: with three entries where the second fails, the list keeps
        // only the first and the rest are dropped without notice.
        try {
            for (int i = 0; i < array.length(); i++) {
                // getString turns each object element into its JSON text for GsonUtils.
                UserItemBean item = GsonUtils.fromJson(array.getString(i), UserItemBean.class);
                list.add(item);
            }
        } catch (Exception e) {

        }
        // optString returns "" for a missing member and the text form of a number, so code 0
        // becomes "0".
        pageInfo.setCode(obj.optString("code"));
        pageInfo.setInfo(obj.optString("info"));
        pageInfo.setDataList(list);
        return pageInfo;
    }

    /**
     * One award log entry; it is static so it can be created without a GetAwardList.
     */
    public static class UserItemBean {
        /**
         * machine_logo :
         * log_num : 0
         * machine_name :
         * lrsj :
         * zt :
         * log_type :
         * user_id :
         * log_id :
         * user_prize_num : 0
         * user_code : 0
         */

        private String machine_logo;
        private int log_num;
        private String machine_name;
        private String lrsj;
        private String zt;
        private String log_type;
        private String user_id;
        private String log_id;
        /**
         * Count fields are ints; the sample shows 0 for each of them.
         */
        private int user_prize_num;
        private int user_code;

        public String getMachine_name() {
            return machine_name;
        }

        public void setMachine_name(String machine_name) {
            this.machine_name = machine_name;
        }

        public String getLrsj() {
            return lrsj;
        }

        public void setLrsj(String lrsj) {
            this.lrsj = lrsj;
        }

        public String getZt() {
            return zt;
        }

        public void setZt(String zt) {
            this.zt = zt;
        }

        public int getUser_code() {
            return user_code;
        }

        public void setUser_code(int user_code) {
            this.user_code = user_code;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getUser_prize_num() {
            return user_prize_num;
        }

        public void setUser_prize_num(int user_prize_num) {
            this.user_prize_num = user_prize_num;
        }

        public String getLog_type() {
            return log_type;
        }

        public void setLog_type(String log_type) {
            this.log_type = log_type;
        }

        public String getLog_id() {
            return log_id;
        }

        public void setLog_id(String log_id) {
            this.log_id = log_id;
        }

        public String getMachine_logo() {
            return machine_logo;
        }

        public void setMachine_logo(String machine_logo) {
            this.machine_logo = machine_logo;
        }

        public int getLog_num() {
            return log_num;
        }

        public void setLog_num(int log_num) {
            this.log_num = log_num;
        }
    }
}
