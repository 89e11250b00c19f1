// Stand-in for OkGo 3 (com.lzy.net:okgo), not served by any registry: the entry point the app calls
// (OkGo.get/post, getInstance().init, getInstance().cancelTag). Requests go through one shared OkHttp 3 client.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient client;
    /** Calls whose answer is not handed on yet (what cancelTag looks through). */
    private final Set<Call> calls = Collections.synchronizedSet(new HashSet<>());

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

    /** Keeps the call until its answer is handed on or it is cancelled. */
    public void track(Call call) {
        calls.add(call);
    }

    /** Hands the call's answer on on the main thread, unless the call was cancelled by then. */
    public void answer(Call call, Runnable r) {
        runOnMain(() -> {
            if (calls.remove(call)) r.run();
        });
    }

    /** Cancels the calls made with this tag: their callbacks are not called (as OkGo 3 does). */
    public void cancelTag(Object tag) {
        synchronized (calls) {
            for (Iterator<Call> it = calls.iterator(); it.hasNext(); ) {
                Call call = it.next();
                if (tag != null && tag.equals(call.request().tag())) {
                    call.cancel();
                    it.remove();
                }
            }
        }
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
