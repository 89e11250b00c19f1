// Stand-in for OkGo 3's com.lzy.okgo.callback.StringCallback: the answer as text, on the main thread.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    /** A 2xx answer; body() is its text. */
    public abstract void onSuccess(Response<String> response);

    /** No answer (code -1) or a status other than 2xx. Callers call super first. */
    public void onError(Response<String> response) {
        Log.w("OkGo", "request failed, code " + response.code(), response.getException());
    }
}
