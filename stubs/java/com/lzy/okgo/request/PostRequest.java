// Stand-in for OkGo 3's com.lzy.okgo.request.PostRequest: the parameters are sent as an
// application/x-www-form-urlencoded body.
package com.lzy.okgo.request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) return null;
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String v : e.getValue()) form.add(e.getKey(), v);
        }
        // Always sends a url-encoded form; OkGo 3 can also send multipart or JSON bodies.
        return new okhttp3.Request.Builder().url(parsed).tag(tag).post(form.build()).build();
    }
}
