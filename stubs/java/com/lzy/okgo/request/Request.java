// Stand-in for OkGo 3's com.lzy.okgo.request.base.Request: the builder shared by GetRequest and
// PostRequest (tag, params, execute), handing the call on to OkHttp 3.
package com.lzy.okgo.request;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    /** Parameters in the order given; a key may hold several values. */
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Sets a parameter; isReplace false adds a further value under the key (default: replace). */
    public R params(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return (R) this;
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = params.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
        return (R) this;
    }

    /** The OkHttp request with the parameters in place; null when the url can't be parsed. */
    protected abstract okhttp3.Request buildRequest();

    /**
     * Sends the request on OkHttp's threads. A 2xx answer goes to onSuccess with its body text;
     * a failure or any other status goes to onError (code -1 when no answer came). Both on the
     * main thread; neither once OkGo.getInstance().cancelTag(tag) has cancelled the call.
     */
    public void execute(final StringCallback callback) {
        final OkGo okGo = OkGo.getInstance();
        okhttp3.Request request = buildRequest();
        if (request == null) {
            final Exception e = new IllegalArgumentException("bad url: " + url);
            okGo.runOnMain(() -> callback.onError(Response.<String>error(-1, e)));
            return;
        }
        Call rawCall = okGo.getOkHttpClient().newCall(request);
        okGo.track(rawCall);
        rawCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("OkGo", url + ": " + e);
                okGo.answer(call, () -> callback.onError(Response.<String>error(-1, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    int code = response.code();
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        okGo.answer(call, () -> callback.onSuccess(Response.success(code, body)));
                    } else {
                        Exception e = new IOException("HTTP " + code + " " + response.message());
                        okGo.answer(call, () -> callback.onError(Response.<String>error(code, e)));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
