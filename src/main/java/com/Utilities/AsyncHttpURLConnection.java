/*
 * Runs one blocking HttpURLConnection exchange for each send() call, on a new daemon thread.
 * sendSync opens the connection and writes the UTF-8 body only for POST and PUT. It then reports
 * either the whole answer, read by read(), or an error text through events. The request is fixed
 * at construction, so calling send twice makes two identical requests.
 */
package com.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request on a worker thread (the live-video signalling): the body is sent with the
 * given content type and the answer's text, or the failure, goes to the events on that thread.
 */
public class AsyncHttpURLConnection {
    /**
     * Used for both the connect and the read timeout, so a stalled server fails after about 8 s in
     * either phase and is reported as an IOException through onHttpError.
     */
    private static final int TIMEOUT_MS = 8000;
    private final String method;
    private final String url;
    private final String message;
    private final String origin;
    private final String contentType;
    private final AsyncHttpEvents events;

    public interface AsyncHttpEvents {
        void onHttpError(String errorMessage);

        void onHttpComplete(String response);
    }

    public AsyncHttpURLConnection(String method, String url, String message, String origin, String contentType, AsyncHttpEvents events) {
        this.method = method;
        this.url = url;
        this.message = message;
        this.origin = origin;
        this.contentType = contentType;
        this.events = events;
    }

    public void send() {
        Thread thread = new Thread(this::sendSync, "AsyncHttpURLConnection");
        // Being a daemon, a pending request does not hold the process open when everything else
        // has ended.
        thread.setDaemon(true);
        thread.start();
    }

    private void sendSync() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (origin != null) connection.setRequestProperty("origin", origin);
            // A null message is sent as an empty body; the bytes are UTF-8, matching the charset
            // of the default content type.
            byte[] body = message == null ? new byte[0] : message.getBytes(StandardCharsets.UTF_8);
            // The test is case-sensitive: "post" or GET send no body and no Content-Type, even
            // when message is set.
            boolean doOutput = "POST".equals(method) || "PUT".equals(method);
            if (doOutput) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType == null ? "text/plain; charset=utf-8" : contentType);
                // Content-Length comes from the byte count, not the character count ("é" is 2
                // bytes); writing a different number of bytes makes the write fail.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // Only 200 counts as success, so 201 or 204 also end here; the header field at null is
            // the raw status line.
            if (status != HttpURLConnection.HTTP_OK) {
                events.onHttpError("Non-200 response to " + method + " to URL: " + url + " : " + connection.getHeaderField(null));
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                events.onHttpComplete(read(in));
            }
        } catch (IOException e) {
            // Covers a malformed URL, timeouts and failed connects or reads.
            events.onHttpError("HTTP " + method + " to " + url + " error: " + e.getMessage());
        } finally {
            // Also runs on the early return after a non-200 status.
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
