// Stand-in for OkGo 3 (com.lzy.net:okgo), not served by any registry: the entry point the app calls
// (OkGo.get/post, getInstance().init). Requests go through one shared OkHttp 3 client.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient client;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Keeps the application; the client is made on first use either way. */
    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** Answers are handed to the callbacks on the main thread. */
    public void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
