/*
 * Sends one picture file to the image upload endpoint as a multipart form and returns the stored
 * address from the server's reply. Every failure ends in null, whether a missing file, an HTTP
 * error, a non-200 code or a thrown exception. One OkHttp client with fixed timeouts is shared by
 * all instances.
 */
package com.midalor.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one local picture to the server's image store. Blocking: call it off the main thread.
 * The answer is the usual {code, info, data} with the stored picture's address in data.url.
 */
public class UploadUtil {
    private static final String TAG = "UploadUtil";
    public static final String IMG_UPLOAD_URL = "https://www.app-server.example/MidaLor_Web/otherFile_imgsUpload.do";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public UploadUtil() {
    }

    /** Returns the uploaded picture's URL, or null when the file is missing or the upload failed. */
    public String uploadPicToWebServer(String localPath) {
        if (localPath == null) {
            return null;
        }
        File file = new File(localPath);
        if (!file.isFile()) {
            Log.e(TAG, "no such file: " + localPath);
            return null;
        }
        // The file goes in the form field named "file", with its own name and a media type that
        // mimeOf picks from the extension.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse(mimeOf(file.getName())), file))
                .build();
        Request request = new Request.Builder().url(IMG_UPLOAD_URL).post(body).build();
        // try-with-resources closes the response and its body on every path, including the early
        // returns.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            JSONObject json = JSON.parseObject(response.body().string());
            if (json == null || !"200".equals(json.getString("code"))) {
                return null;
            }
            // data may arrive as an object, as an object encoded in a string, or as a plain value
            // such as the address itself, which is returned as text.
            Object data = json.get("data");
            if (data instanceof JSONObject) {
                return ((JSONObject) data).getString("url");
            }
            if (data instanceof String && ((String) data).startsWith("{")) {
                return JSON.parseObject((String) data).getString("url");
            }
            return data == null ? null : data.toString();
        } catch (Exception e) {
            Log.e(TAG, "upload failed", e);
            return null;
        }
    }

    /**
     * Matching ignores case, so "A.PNG" gives image/png. Any other extension, .jpg included, is
     * sent as image/jpeg.
     */
    private static String mimeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".bmp")) return "image/bmp";
        return "image/jpeg";
    }
}
