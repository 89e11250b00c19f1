package com.Utilities;

import com.google.gson.Gson;

/** Gson helpers for the game screens: a bad or empty text gives null instead of an exception. */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.trim().isEmpty()) return null;
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
