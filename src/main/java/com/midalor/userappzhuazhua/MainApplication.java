package com.midalor.userappzhuazhua;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * The app: keeps its context for the static helpers.
 */
public class MainApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // OkGo and OkHttpUtils send through one OkHttp client
        OkHttpUtils.initClient(OkGo.getInstance().init(this).getOkHttpClient());
    }

    public static Context getContext() {
        return context;
    }
}
