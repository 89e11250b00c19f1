// Stand-in for OkGo 3's com.lzy.okgo.model.Response: what a callback gets (body, HTTP code).
package com.lzy.okgo.model;

public final class Response<T> {
    private final int code;
    private final T body;
    private final Throwable exception;

    private Response(int code, T body, Throwable exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(int code, T body) {
        return new Response<>(code, body, null);
    }

    public static <T> Response<T> error(int code, Throwable exception) {
        return new Response<>(code, null, exception);
    }

    /** The answer's text; null on an error. */
    public T body() {
        return body;
    }

    /** The HTTP status, or -1 when no answer came (network failure, bad url). */
    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", body=" + body + (exception == null ? "" : ", error=" + exception) + "}";
    }
}
