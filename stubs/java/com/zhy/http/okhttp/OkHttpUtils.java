// Stand-in for okhttputils 2 (com.zhy:okhttputils), not served by any registry: OkHttpUtils.post()
// and the client it sends through (OkHttp 3; MainApplication hands it the one OkGo uses).
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client == null ? new OkHttpClient() : client;
    }

    /** Sets the client every request uses from now on. */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) instance = new OkHttpUtils(null);
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Callbacks run on the main thread. */
    public void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
