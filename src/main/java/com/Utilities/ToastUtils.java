/*
 * Shows a short toast from any thread: at once on the main thread, otherwise posted to a Handler
 * on the main looper.
 */
package com.Utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts from any thread (shown on the main thread). */
public class ToastUtils {
    public static void showToast(Context context, String msg) {
        // A null context, or null or empty text, shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) return;
        // The application context is preferred, so the toast holds no activity; the given context
        // is the fallback.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
