/*
 * Writes debug and error lines to Android's log under one tag, joining the given values with
 * single spaces.
 */
package com.midalor.userappzhuazhua.util;

import android.util.Log;

/** Debug log under the tag "zhuazhua"; takes any values and prints them joined. */
public class Logger {
    private static final String TAG = "zhuazhua";

    public static void d(Object... messages) {
        Log.d(TAG, join(messages));
    }

    public static void e(Object... messages) {
        Log.e(TAG, join(messages));
    }

    /**
     * A null entry prints as "null". An empty first value adds nothing, so ("", "x") gives "x". No
     * values at all give "(called)".
     */
    private static String join(Object[] messages) {
        if (messages == null || messages.length == 0) {
            return "(called)";
        }
        StringBuilder sb = new StringBuilder();
        for (Object m : messages) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(m);
        }
        return sb.toString();
    }
}
