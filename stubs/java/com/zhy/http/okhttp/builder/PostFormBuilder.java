// Stand-in for okhttputils 2's com.zhy.http.okhttp.builder.PostFormBuilder: url, form params, id.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostFormBuilder {
    private String url;
    private int id;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** Handed back to the callback unchanged, so one callback can tell its calls apart. */
    public PostFormBuilder id(int id) {
        this.id = id;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        if (key != null && val != null) params.put(key, val);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, params, id);
    }
}
