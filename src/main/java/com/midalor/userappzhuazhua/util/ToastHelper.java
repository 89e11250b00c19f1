package com.midalor.userappzhuazhua.util;

import android.content.Context;

/** The app's toast; the same as com.midalor.util.ToastHelper (safe from any thread). */
public class ToastHelper {
    public static void showToast(Context context, String text) {
        com.midalor.util.ToastHelper.showToast(context, text);
    }

    public static void showToast(Context context, int resId) {
        com.midalor.util.ToastHelper.showToast(context, resId);
    }
}
