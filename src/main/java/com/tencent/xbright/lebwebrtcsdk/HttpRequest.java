/*
 * Blocking HTTP helpers built on HttpURLConnection: JsonGet and JsonPost send a request and hand
 * the response stream to an Observer, and streamToString drains a stream into a String. Every
 * exception is caught and logged instead of thrown, so a caller learns of failure only because its
 * observer is not called. The observer runs on the calling thread and must read the stream inside
 * onResult, because the connection is disconnected right after the callback returns.
 */
package com.tencent.xbright.lebwebrtcsdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * 使用HttpURLConnection实现的简单网络请求访问
 */
class HttpRequest {

    private static final String TAG = "HttpRequest";

    /**
     * onResult is called synchronously; the stream is valid only during the call.
     */
    public interface Observer {
        void onResult(InputStream resultStream);
    }

    /**
     * Query pairs are built in the map's iteration order; a null map sends baseURL unchanged.
     */
    public static void JsonGet(String baseURL, Map<String, String> paramMap, Observer observer) {
        try {
            StringBuilder url = new StringBuilder();
            url.append(baseURL);
            if (paramMap != null) {
                // The first pair gets a leading '?', later pairs a leading '&'. For {a=1, b=2} in
                // that iteration order, "?a=1&b=2" is appended. Values are appended without
                // encoding.
                String fix = "";
                for (String key : paramMap.keySet()) {
                    if (fix.isEmpty()) {
                        fix = "?";
                        url.append(fix);
                    } else {
                        url.append("&");
                    }
                    url.append(key).append("=").append(paramMap.get(key));
                }
            }
            HttpURLConnection urlConnection = (HttpURLConnection) (new URL(url.toString())).openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            // Caching is allowed for GET, so an installed response cache may answer the request.
            urlConnection.setUseCaches(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.addRequestProperty("Content-Type", "application/json");
            urlConnection.addRequestProperty("Connection", "Keep-Alive");
            urlConnection.connect();
            // For status codes 400 and above getInputStream throws, so the catch logs it and the
            // observer is not called.
            InputStream is = urlConnection.getInputStream();
            if (observer != null) {
                observer.onResult(is);
            }
            // The status is checked only after the observer has consumed the stream, and is used
            // just for logging.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "Get request success");
            } else {
                Log.e(TAG, "Get request failed, " + urlConnection.getResponseCode() + ", " + urlConnection.getResponseMessage());
            }
            urlConnection.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "JsonGet", e);
        }
    }

    /**
     * The body is sent as raw bytes with a JSON content type; a null array fails in write and is
     * only logged.
     */
    public static void JsonPost(String url, byte[] data, Observer observer) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) (new URL(url)).openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.connect();
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            dos.write(data);
            dos.flush();
            // Closing ends the request body before getResponseCode waits for the reply.
            dos.close();
            // Unlike JsonGet, the observer is called only on a 200 response.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "Post request success");
                InputStream is = urlConnection.getInputStream();
                if (observer != null) {
                    observer.onResult(is);
                }
            } else {
                Log.e(TAG, "Post request failed, " + urlConnection.getResponseCode() + ", " + urlConnection.getResponseMessage());
            }
            urlConnection.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "JsonPost", e);
        }
    }

    /**
     * Reads 1024 bytes at a time; a 2500-byte body arrives as 1024, 1024 and 452, then -1 ends the
     * loop. The bytes are decoded with the platform default charset, the input stream is not
     * closed here, and null is returned on a read error.
     */
    public static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int length;
            while ((length = is.read(bytes)) != -1) {
                baos.write(bytes, 0, length);
            }
            baos.close();
            return baos.toString();
        } catch (Exception e) {
            Log.e(TAG, "streamToString", e);
            return null;
        }
    }
}
