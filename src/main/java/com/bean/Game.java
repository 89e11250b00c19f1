package com.bean;

import java.io.Serializable;

/** The fishing room's view of the machine JSON (doll_findMachineById.do): {code, info, data}. */
public class Game implements Serializable {
    private String code;
    public DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String machine_flip;
        private String machine_live_url1;
        private String machine_mp3;
        private String user_is_music;
        private String user_music;
        private String machine_alias;
        private int user_cost;

        /** Rotation of the live picture in degrees, as text. */
        public String getMachine_flip() {
            return machine_flip;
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

        public String getMachine_alias() {
            return machine_alias;
        }

        /** The player's balance in coins. */
        public int getUser_cost() {
            return user_cost;
        }
    }
}
