/*
 * Holds the response of one profile request, decoded with Gson from JSON text stored under a named
 * key of an outer JSON object. The outer class carries code, info and a DataBean; DataBean keeps
 * its three values as raw strings rather than nested objects. UserInfo is a separate flat record;
 * no field of DataBean is typed as it, so it is filled only when a caller decodes it on its own
 * through its objectFromData. Every objectFromData call builds its own Gson instance, so the
 * classes share no state and need no call order.
 */
package com.midalor.userappzhuazhua.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top-level envelope: Gson fills fields by exact name match with JSON keys, since no field carries
 * an alternate name. A JSON number under code still binds to the String field as its literal text,
 * so 200 arrives as "200" and callers compare text.
 */
public class MineFragmentBean {

    private String code;
    /**
     * Left null when the decoded text has no data key or it is JSON null, so callers must check it
     * before calling getData().getUserInfo().
     */
    private DataBean data;
    private String info;

    /**
     * Two-step decode: the outer text is parsed as a JSON object, the value under name is read
     * back as a string, and that string is decoded as this class. Example: str
     * {"result":"{\"code\":\"200\",\"info\":\"ok\"}"} with name "result" yields code "200", info
     * "ok" and data null.
     */
    public static MineFragmentBean objectFromData(String str,String name) {
        try {
            // Throws JSONException when str is not a well-formed JSON object, which sends control
            // to the catch below.
            JSONObject jsonObject = new JSONObject(str);
            // getString throws JSONException when name is absent. A Gson decoding failure is an
            // unchecked exception that this catch does not handle, so it reaches the caller.
            return new Gson().fromJson(jsonObject.getString(name), MineFragmentBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a caught JSONException, so a null result means the outer text or the
        // key was bad, not that Gson failed.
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
     * All three fields are String, so the JSON must carry them as strings or plain values. A JSON
     * object under userInfo cannot bind to String and makes the whole Gson decode throw.
     */
    public static class DataBean {

        /**
         * Raw JSON text of the user record. UserInfo.objectFromData reads from an outer object by
         * key, so this text must be wrapped under a key first, or passed straight to Gson.
         */
        private String userInfo;
        private String list;
        private String applepay_isOpen;

        /**
         * Same decode pattern as the outer class, returning a DataBean or null after a caught
         * JSONException.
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

        public String getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(String userInfo) {
            this.userInfo = userInfo;
        }

        public String getApplepay_isOpen() {
            return applepay_isOpen;
        }

        public void setApplepay_isOpen(String applepay_isOpen) {
            this.applepay_isOpen = applepay_isOpen;
        }

        public String getList() {
            return list;
        }

        public void setList(String list) {
            this.list = list;
        }

        /**
         * Flat record whose keys match the field names exactly, including the mixed camelCase keys
         * among the snake_case ones. Missing String keys stay null and missing int keys stay 0.
         */
        public static class UserInfo {

            private String level_img;
            private String lrzh;
            private int level_num;
            private String level_id;
            private String user_imei;
            private String expiration_date;
            private String user_up_id_src;
            private String user_sign;
            private String login_data;
            /**
             * The key must be spelled loginNum; a snake_case login_num in the JSON would be
             * ignored and leave 0.
             */
            private int loginNum;
            private String is_read;
            private int user_code;
            private String user_game_music;
            private String integralHave;
            private String user_nickname;
            private String bz;
            private String user_phone;
            private String user_button_music;
            private int user_cost_lose;
            private String moneyHave;
            private int gameNum;
            private String login_data_source;
            private String user_up_id;
            private int collection_num;
            private String user_img;
            private String login_data_source_url;
            private String lrsj;
            private String isOverdue;
            private String level_name;
            private String user_id;
            private String init_key;
            private String gxsj;
            private String is_game_player;
            private String zt;
            private String channel_id;
            private String user_is_line;

            /**
             * Decodes a UserInfo from the text stored under name in str, using the same two steps
             * and the same null-on-JSONException rule as the outer class.
             */
            public static UserInfo objectFromData(String str,String name) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    return new Gson().fromJson(jsonObject.getString(name), UserInfo.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public String getLevel_img() {
                return level_img;
            }

            public void setLevel_img(String level_img) {
                this.level_img = level_img;
            }

            public String getLrzh() {
                return lrzh;
            }

            public void setLrzh(String lrzh) {
                this.lrzh = lrzh;
            }

            /**
             * Returns 0 both when the key was 0 and when it was absent, so the two cases cannot be
             * told apart here.
             */
            public int getLevel_num() {
                return level_num;
            }

            public void setLevel_num(int level_num) {
                this.level_num = level_num;
            }

            public String getLevel_id() {
                return level_id;
            }

            public void setLevel_id(String level_id) {
                this.level_id = level_id;
            }

            public String getUser_imei() {
                return user_imei;
            }

            public void setUser_imei(String user_imei) {
                this.user_imei = user_imei;
            }

            public String getExpiration_date() {
                return expiration_date;
            }

            public void setExpiration_date(String expiration_date) {
                this.expiration_date = expiration_date;
            }

            public String getUser_up_id_src() {
                return user_up_id_src;
            }

            public void setUser_up_id_src(String user_up_id_src) {
                this.user_up_id_src = user_up_id_src;
            }

            public String getUser_sign() {
                return user_sign;
            }

            public void setUser_sign(String user_sign) {
                this.user_sign = user_sign;
            }

            public String getLogin_data() {
                return login_data;
            }

            public void setLogin_data(String login_data) {
                this.login_data = login_data;
            }

            public int getLoginNum() {
                return loginNum;
            }

            public void setLoginNum(int loginNum) {
                this.loginNum = loginNum;
            }

            public String getIs_read() {
                return is_read;
            }

            public void setIs_read(String is_read) {
                this.is_read = is_read;
            }

            /**
             * Plain int, so a value beyond the int range in the JSON makes Gson reject the whole
             * record rather than this field alone.
             */
            public int getUser_code() {
                return user_code;
            }

            public void setUser_code(int user_code) {
                this.user_code = user_code;
            }

            public String getUser_game_music() {
                return user_game_music;
            }

            public void setUser_game_music(String user_game_music) {
                this.user_game_music = user_game_music;
            }

            public String getIntegralHave() {
                return integralHave;
            }

            public void setIntegralHave(String integralHave) {
                this.integralHave = integralHave;
            }

            public String getUser_nickname() {
                return user_nickname;
            }

            public void setUser_nickname(String user_nickname) {
                this.user_nickname = user_nickname;
            }

            public String getBz() {
                return bz;
            }

            public void setBz(String bz) {
                this.bz = bz;
            }

            public String getUser_phone() {
                return user_phone;
            }

            public void setUser_phone(String user_phone) {
                this.user_phone = user_phone;
            }

            public String getUser_button_music() {
                return user_button_music;
            }

            public void setUser_button_music(String user_button_music) {
                this.user_button_music = user_button_music;
            }

            public int getUser_cost_lose() {
                return user_cost_lose;
            }

            public void setUser_cost_lose(int user_cost_lose) {
                this.user_cost_lose = user_cost_lose;
            }

            public String getMoneyHave() {
                return moneyHave;
            }

            public void setMoneyHave(String moneyHave) {
                this.moneyHave = moneyHave;
            }

            public int getGameNum() {
                return gameNum;
            }

            public void setGameNum(int gameNum) {
                this.gameNum = gameNum;
            }

            public String getLogin_data_source() {
                return login_data_source;
            }

            public void setLogin_data_source(String login_data_source) {
                this.login_data_source = login_data_source;
            }

            public String getUser_up_id() {
                return user_up_id;
            }

            public void setUser_up_id(String user_up_id) {
                this.user_up_id = user_up_id;
            }

            public int getCollection_num() {
                return collection_num;
            }

            public void setCollection_num(int collection_num) {
                this.collection_num = collection_num;
            }

            public String getUser_img() {
                return user_img;
            }

            public void setUser_img(String user_img) {
                this.user_img = user_img;
            }

            public String getLogin_data_source_url() {
                return login_data_source_url;
            }

            public void setLogin_data_source_url(String login_data_source_url) {
                this.login_data_source_url = login_data_source_url;
            }

            public String getLrsj() {
                return lrsj;
            }

            public void setLrsj(String lrsj) {
                this.lrsj = lrsj;
            }

            /**
             * Kept as text, not boolean: a JSON true binds here as "true", and callers must
             * compare strings.
             */
            public String getIsOverdue() {
                return isOverdue;
            }

            public void setIsOverdue(String isOverdue) {
                this.isOverdue = isOverdue;
            }

            public String getLevel_name() {
                return level_name;
            }

            public void setLevel_name(String level_name) {
                this.level_name = level_name;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getInit_key() {
                return init_key;
            }

            public void setInit_key(String init_key) {
                this.init_key = init_key;
            }

            public String getGxsj() {
                return gxsj;
            }

            public void setGxsj(String gxsj) {
                this.gxsj = gxsj;
            }

            public String getIs_game_player() {
                return is_game_player;
            }

            public void setIs_game_player(String is_game_player) {
                this.is_game_player = is_game_player;
            }

            public String getZt() {
                return zt;
            }

            public void setZt(String zt) {
                this.zt = zt;
            }

            public String getChannel_id() {
                return channel_id;
            }

            public void setChannel_id(String channel_id) {
                this.channel_id = channel_id;
            }

            /**
             * Returns the raw text as decoded, with no parsing, so null means the key was missing
             * or null.
             */
            public String getUser_is_line() {
                return user_is_line;
            }

            public void setUser_is_line(String user_is_line) {
                this.user_is_line = user_is_line;
            }
        }
    }
}
