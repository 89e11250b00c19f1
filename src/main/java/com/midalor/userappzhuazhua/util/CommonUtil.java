package com.midalor.userappzhuazhua.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.midalor.userappzhuazhua.MainApplication;

import java.util.UUID;

public class CommonUtil {
    /** The server's success code. */
    public static final String CODE_OK = "200";

    private static final String KEY_UUID = "device_uuid";

    /** True when the server's code means success; null and anything else are failures. */
    public static boolean isOk(String code) {
        return code != null && CODE_OK.equals(code.trim());
    }

    /** A random id made once per install and kept, so the server sees the same device each time. */
    public static String getUUID() {
        android.content.SharedPreferences sp = MainApplication.getContext()
                .getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UUID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, id).apply();
        }
        return id;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
