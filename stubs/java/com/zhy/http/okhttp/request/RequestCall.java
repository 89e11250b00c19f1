// Stand-in for okhttputils 2's com.zhy.http.okhttp.request.RequestCall: sends a form POST through
// OkHttp 3 and reports to the callback on the main thread (2xx: onResponse, else onError).
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final String url;
    private final Map<String, String> params;
    private final int id;

    public RequestCall(String url, Map<String, String> params, int id) {
        this.url = url;
        this.params = params;
        this.id = id;
    }

    public void execute(final StringCallback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        // A null or unparsable url goes to onError here, with a null call, on the main thread; in
        // okhttputils building the request throws IllegalArgumentException instead, so no callback
        // is made.
        if (parsed == null) {
            final Exception e = new IllegalArgumentException("bad url: " + url);
            utils.runOnMain(() -> callback.onError(null, e, id));
            return;
        }
        Request request = new Request.Builder().url(parsed).post(form.build()).build();
        utils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                utils.runOnMain(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("request failed, response code: " + response.code());
                        utils.runOnMain(() -> callback.onError(call, e, id));
                        return;
                    }
                    String body = response.body() == null ? "" : response.body().string();
                    utils.runOnMain(() -> callback.onResponse(body, id));
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
