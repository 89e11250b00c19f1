// Stand-in for okhttputils 2's com.zhy.http.okhttp.callback.StringCallback: the answer as text,
// with the id given to the builder; called on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** No answer, a bad url (call null) or a status other than 2xx. */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
