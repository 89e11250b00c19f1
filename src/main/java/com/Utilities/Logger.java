/*
 * Writes debug and error lines under one fixed tag, each prefixed with the calling class's simple
 * name, method and line number, taken from a fresh stack trace.
 */
package com.Utilities;

import android.util.Log;

/** Debug log under the caller's class and method name. */
public class Logger {
    private static final String TAG = "Logger";

    public static void d() {
        Log.d(TAG, caller());
    }

    public static void d(String msg) {
        Log.d(TAG, caller() + ": " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, caller() + ": " + msg);
    }

    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) return "";
        // Index 0 is caller(), 1 is d or e, 2 their caller, so the prefix is right only when d or
        // e is called directly.
        StackTraceElement e = trace[2];
        String cls = e.getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + "(" + e.getLineNumber() + ")";
    }
}
