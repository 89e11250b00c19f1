package com.game.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's state as the room orders (doll_updateDollData.do) answer it. A parsed answer has
 * resultCode -10; a failed order carries its order type as resultCode instead.
 */
public class GameStartReturn {
    public static final int RESULT_OK = -10;

    private int resultCode = RESULT_OK;
    private String is_game;
    private String is_gameUser;
    private String is_my_game;
    private String info;
    private String info_data;
    private int userCost;
    private String user_nickname;
    private String user_img;
    private String user_over_time;
    private String user_over_time_out;
    private String roomTimeOut;
    private String roomTimeNum;
    private String service_time;
    private String user_come_log_id;
    private String user_cost_log_id;
    private GameUserBean gameUser;
    private List<RoomDataBean> roomData = new ArrayList<>();
    private List<ChatDataBean> chatData = new ArrayList<>();

    /**
     * Reads {code, info, data:{...}} (or the fields at the top level): the room's people and chat,
     * the player at the machine, the announcement and the user's balance.
     */
    public static GameStartReturn getStartGameReturnInfo(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject data = root.optJSONObject("data");
        if (data == null) data = root;
        GameStartReturn r = new GameStartReturn();
        r.is_game = data.optString("is_game");
        r.is_gameUser = data.optString("is_gameUser");
        r.is_my_game = data.optString("is_my_game");
        r.info = data.has("info") ? data.optString("info") : root.optString("info");
        r.info_data = data.optString("info_data");
        r.userCost = data.optInt("userCost", data.optInt("user_cost"));
        r.user_nickname = data.optString("user_nickname");
        r.user_img = data.optString("user_img");
        r.user_over_time = data.optString("user_over_time");
        r.user_over_time_out = data.optString("user_over_time_out");
        r.roomTimeOut = data.has("roomTimeOut") ? data.optString("roomTimeOut") : data.optString("RoomTimeOut");
        r.roomTimeNum = data.optString("roomTimeNum");
        r.service_time = data.optString("service_time");
        r.user_come_log_id = data.optString("user_come_log_id");
        r.user_cost_log_id = data.optString("user_cost_log_id");
        JSONObject user = data.optJSONObject("gameUser");
        if (user != null) r.gameUser = new GameUserBean(user);
        JSONArray room = data.optJSONArray("roomData");
        for (int i = 0; room != null && i < room.length(); i++) {
            JSONObject o = room.optJSONObject(i);
            if (o != null) r.roomData.add(new RoomDataBean(o));
        }
        JSONArray chat = data.optJSONArray("chatData");
        for (int i = 0; chat != null && i < chat.length(); i++) {
            JSONObject o = chat.optJSONObject(i);
            if (o != null) r.chatData.add(new ChatDataBean(o));
        }
        return r;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /** Answer to taking the machine: "0" taken, "1" failed, "-1" too few coins, "-2" sent away. */
    public String getIs_game() {
        return is_game;
    }

    /** "1" when someone plays at the machine. */
    public String getIs_gameUser() {
        return is_gameUser;
    }

    /** "0" when the one playing is this user. */
    public String getIs_my_game() {
        return is_my_game;
    }

    public String getInfo() {
        return info;
    }

    /** The room's announcement. */
    public String getInfo_data() {
        return info_data;
    }

    /** The user's balance in coins. */
    public int getUserCost() {
        return userCost;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getUser_over_time() {
        return user_over_time;
    }

    /** "-1" when the user's session ran out. */
    public String getUser_over_time_out() {
        return user_over_time_out;
    }

    /** "-1" when the room closed. */
    public String getRoomTimeOut() {
        return roomTimeOut;
    }

    public String getRoomTimeNum() {
        return roomTimeNum;
    }

    public String getService_time() {
        return service_time;
    }

    public String getUser_come_log_id() {
        return user_come_log_id;
    }

    public String getUser_cost_log_id() {
        return user_cost_log_id;
    }

    public GameUserBean getGameUser() {
        return gameUser;
    }

    /** The people in the room; never null. */
    public List<RoomDataBean> getRoomData() {
        return roomData;
    }

    /** The room's chat, newest first; never null. */
    public List<ChatDataBean> getChatData() {
        return chatData;
    }

    /** Someone in the room. */
    public static class RoomDataBean {
        private final String user_id;
        private final String user_nickname;
        private final String user_img;

        RoomDataBean(JSONObject o) {
            user_id = o.optString("user_id");
            user_nickname = o.optString("user_nickname");
            user_img = o.optString("user_img");
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_img() {
            return user_img;
        }
    }

    /** The player at the machine: the same fields as someone in the room. */
    public static class GameUserBean extends RoomDataBean {
        GameUserBean(JSONObject o) {
            super(o);
        }
    }

    /** A chat message in the room. */
    public static class ChatDataBean {
        private final String info_id;
        private final String user_id;
        private final String user_nickname;
        private final String user_img;
        private final String info_text;

        ChatDataBean(JSONObject o) {
            info_id = o.optString("info_id");
            user_id = o.optString("user_id");
            user_nickname = o.optString("user_nickname");
            user_img = o.optString("user_img");
            info_text = o.optString("info_text");
        }

        public String getInfo_id() {
            return info_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_img() {
            return user_img;
        }

        public String getInfo_text() {
            return info_text;
        }
    }
}
