package com.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player and machine of the open game room, read from the machine JSON the room was started
 * with ({code, info, data:{user_id, machine_id, ...}}). Getters give "" until it is set.
 */
public class UserModel {
    private JSONObject data = new JSONObject();

    public void setUserInfo(String json) {
        JSONObject parsed = null;
        try {
            JSONObject root = new JSONObject(json == null ? "" : json);
            parsed = root.optJSONObject("data");
        } catch (JSONException ignored) {
        }
        data = parsed != null ? parsed : new JSONObject();
    }

    public String getUserId() {
        return data.optString("user_id");
    }

    public String getUserCode() {
        return data.optString("user_code");
    }

    public String getProductId() {
        return data.optString("machine_id");
    }

    public String getGroupCode() {
        return data.optString("machine_group_num");
    }

    public String productAlias() {
        return data.optString("machine_alias");
    }

    public String getMachineTypes() {
        return data.optString("machine_types");
    }

    public String getMachinePosition() {
        return data.optString("machine_position");
    }
}
