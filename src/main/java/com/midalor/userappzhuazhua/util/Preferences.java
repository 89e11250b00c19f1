/*
 * Stores and reads the signed-in user's account, code, password and name, plus the first-run flag,
 * as strings in one private SharedPreferences file. Every getter and setter goes through getString
 * or saveString, which fetch the file from MainApplication.getContext() on each call. These
 * methods can therefore be called from any screen without passing a Context, but MainApplication's
 * context must already be set. A key that was never saved reads as null.
 */
package com.midalor.userappzhuazhua.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.midalor.userappzhuazhua.MainApplication;

/**
 * The signed-in account and first-run flag, kept in SharedPreferences. The "user token" holds the
 * gift password (user_paw) the server hands out at login.
 */
public class Preferences {
    private static final String FILE = "user_prefs";
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_CODE = "user_code";
    private static final String KEY_USER_TOKEN = "user_paw";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_IS_FIRST = "is_first";

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserCode() {
        return getString(KEY_USER_CODE);
    }

    public static void saveUserCode(String code) {
        saveString(KEY_USER_CODE, code);
    }

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static void saveUserName(String name) {
        saveString(KEY_USER_NAME, name);
    }

    /** Null until the first-run notice has been shown. */
    public static String getKeyIsFirst() {
        return getString(KEY_IS_FIRST);
    }

    public static void saveIsFirst(String value) {
        saveString(KEY_IS_FIRST, value);
    }

    /**
     * apply() writes to disk in the background, yet a getter called right after sees the new value
     * because the preferences object updates its in-memory copy at once. Saving null removes the
     * key.
     */
    private static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    private static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    private static SharedPreferences getSharedPreferences() {
        return MainApplication.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
