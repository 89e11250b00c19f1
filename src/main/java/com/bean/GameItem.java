/*
 * Holds Gson's mapping of the machine JSON: the top-level code and info plus a nested DataBean of
 * machine and player fields. Each field is filled from the JSON key of the same name, so renaming
 * a field stops it being read. Both levels implement Serializable, so the object can be put in an
 * Intent or Bundle.
 */
package com.bean;

import java.io.Serializable;

/**
 * A machine as doll_findMachineById.do describes it for the player entering its room: the JSON
 * body {code, info, data:{...}}, handed to the room screens as text and parsed with Gson.
 */
public class GameItem implements Serializable {
    private String code;
    private String info;
    /**
     * Public as well as read through getData; it stays null when the JSON has no data object.
     */
    public DataBean data;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Ids and names stay Strings as sent, so callers compare or parse them themselves.
         */
        private String user_id;
        private String user_code;
        private String machine_id;
        private String machine_type;
        private String machine_alias;
        private String machine_number;
        private String machine_group_num;
        private String machine_live_url1;
        private String machine_mp3;
        private String user_is_music;
        private String user_music;
        /**
         * The two int fields stay 0 when their key is missing. Numeric text such as "10" still
         * parses, but other text makes Gson fail, and GsonUtils.fromJson then returns null for the
         * whole object.
         */
        private int machine_price;
        private int user_cost;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_code() {
            return user_code;
        }

        public String getMachine_id() {
            return machine_id;
        }

        public String getMachine_type() {
            return machine_type;
        }

        public String getMachine_alias() {
            return machine_alias;
        }

        public String getMachine_number() {
            return machine_number;
        }

        public String getMachine_group_num() {
            return machine_group_num;
        }

        public String getMachine_live_url1() {
            return machine_live_url1;
        }

        public String getMachine_mp3() {
            return machine_mp3;
        }

        public String getUser_is_music() {
            return user_is_music;
        }

        public String getUser_music() {
            return user_music;
        }

        public int getMachine_price() {
            return machine_price;
        }

        public int getUser_cost() {
            return user_cost;
        }

        /**
         * The balance is the only value that can be changed after parsing.
         */
        public void setUser_cost(int user_cost) {
            this.user_cost = user_cost;
        }
    }
}
