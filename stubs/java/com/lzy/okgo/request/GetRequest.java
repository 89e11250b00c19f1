// Stand-in for OkGo 3's com.lzy.okgo.request.GetRequest: the parameters go into the query string
// (joined with '&' when the url already has a '?').
package com.lzy.okgo.request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) return null;
        HttpUrl.Builder b = parsed.newBuilder();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String v : e.getValue()) b.addQueryParameter(e.getKey(), v);
        }
        return new okhttp3.Request.Builder().url(b.build()).tag(tag).get().build();
    }
}
