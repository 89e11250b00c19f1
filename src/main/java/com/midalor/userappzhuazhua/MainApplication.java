package com.midalor.userappzhuazhua;

import android.app.Application;
import android.content.Context;

/**
 * The app: keeps its context for the static helpers.
 */
public class MainApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
