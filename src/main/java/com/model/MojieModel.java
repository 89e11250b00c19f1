/*
 * Sends three kinds of Mojie requests, adding coins, querying coins and starting a game, and
 * reports each result to a NotificationCenter observer. Each method copies selected fields from a
 * caller-supplied JSONObject into a new payload. It percent-encodes that payload into the mapStr
 * query parameter of a fixed URL and posts without form parameters. Replies arrive asynchronously
 * in a StringCallback. Adding coins judges the reply only as text, while the other two requests
 * parse it with GsonUtils into a bean.
 */
package com.model;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.Utilities.GsonUtils;
import com.bean.PostGameReturnBean;
import com.bean.StartGame;
import com.notificationframe.callback.OnMojieAddGameCallBack;
import com.notificationframe.callback.OnMojieQuiryCallBack;
import com.notificationframe.callback.OnMojieStartGameCallBack;
import com.notificationframe.notificationframe.NotificationCenter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MojieModel extends BaseModel {
    private static final String TAG2 = "MOJIE2";

    public MojieModel(Application application, String proectName) {
        super(application);

    }

    /**
     * 魔界点击投币
     *
     * @param machineInfo 含 user_id、proPrice、product_alias、product_id、product_name
     */
    public void AddGameCoin(JSONObject machineInfo) {
        Log.e("请求--->", "AddGameCoin: 请求添加游戏币");
        // This time is taken before sending and handed unchanged to onAddGameSuc, so the listener
        // receives the moment the coin request started, in milliseconds since the epoch.
        final long postTime = System.currentTimeMillis();
        JSONObject postMsg = new JSONObject();
        try {
            // optString returns "" for missing keys, so absent fields are sent as empty strings
            // instead of failing.
            postMsg.put("user_id", machineInfo.optString("user_id"));
            postMsg.put("proPrice", machineInfo.optString("proPrice"));
            // message is fixed at "5"; quiryGameCoin builds the same fields with "8".
            postMsg.put("message", "5");
            // username is filled from the machine's product_alias.
            postMsg.put("username", machineInfo.optString("product_alias"));
            postMsg.put("product_id", machineInfo.optString("product_id"));
            postMsg.put("product_name", machineInfo.optString("product_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // mapStr goes in the query, so it is percent-encoded ("{", "}" and quotes are not allowed there raw)
        final String urlPath = "https://www.game-server.example/MidaLor_Web/doll_WanShengYe.do?" + "mapStr=" + Uri.encode(postMsg
                .toString());
        OkHttpUtils.post().url(urlPath).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                NotificationCenter.INSTANCE.getObserver(OnMojieAddGameCallBack.class).onAddGameFail("请求出错",
                        400);
            }

            @Override
            public void onResponse(String response, int id) {
                if (TextUtils.isEmpty(response) || TextUtils.equals(response, "error")) {// 投币被拒（如余额不足）
                    NotificationCenter.INSTANCE.getObserver(OnMojieAddGameCallBack.class).onAddGameFail("请求出错", 400);
                    return;
                }
                // Any other reply counts as success with fixed arguments: empty text, true, two
                // zeros and the start time. The reply body itself is never read.
                NotificationCenter.INSTANCE.getObserver(OnMojieAddGameCallBack.class).onAddGameSuc("",
                        true, 0, 0, postTime);
            }
        });
    }

    /**
     * 魔界查询游戏币
     */
    public void quiryGameCoin(JSONObject machineInfo) {
        JSONObject postMsg = new JSONObject();
        try {
            postMsg.put("user_id", machineInfo.optString("user_id"));
            postMsg.put("proPrice", machineInfo.optString("proPrice"));
            postMsg.put("message", "8");
            postMsg.put("username", machineInfo.optString("product_alias"));
            postMsg.put("product_id", machineInfo.optString("product_id"));
            postMsg.put("product_name", machineInfo.optString("product_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The query goes to a different host and path than the add-coin request.
        final String urlPath = "https://www.doll-server.example/GrabDoll_Web/dollMoJieOperation_Tan.do?mapStr=" + Uri.encode(postMsg
                .toString());
        OkHttpUtils.post().url(urlPath)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                NotificationCenter.INSTANCE.getObserver(OnMojieQuiryCallBack.class).onQuiryFail("请求出错", 400);
            }

            @Override
            public void onResponse(String response, int id) {

                // A null bean from GsonUtils.fromJson is reported as a failure with code 400, the
                // same as a transport error.
                PostGameReturnBean postGameReturnBean = GsonUtils.fromJson(response, PostGameReturnBean.class);
                if (postGameReturnBean != null) {
                    // status, cionCount and cost are converted with Integer.parseInt, so each must
                    // be a decimal integer string such as "12"; a null or "" value throws
                    // NumberFormatException.
                    NotificationCenter.INSTANCE.getObserver(OnMojieQuiryCallBack.class).onQuirySuc(postGameReturnBean
                                    .getMessage(),
                            Integer.parseInt(postGameReturnBean.getStatus()),
                            Integer.parseInt(postGameReturnBean.getCionCount()),
                            Integer.parseInt(postGameReturnBean.getCost()));
                } else {
                    NotificationCenter.INSTANCE.getObserver(OnMojieQuiryCallBack.class).onQuiryFail("请求出错", 400);
                }


            }
        });
    }

    /**
     * item点击--->开始游戏
     */
    public void startMoJieGame(JSONObject jsonObject, final int way) {
        JSONObject postMsg = new JSONObject();
        try {
            postMsg.put("user_id", jsonObject.optString("user_id"));
            postMsg.put("user_img", jsonObject.optString("user_img"));
            postMsg.put("user_nickname", jsonObject.optString("user_nickname"));
            // way is sent as sign and is also captured for the callback, so the listener gets back
            // the same value the caller passed in.
            postMsg.put("sign", way);
            postMsg.put("product_id", jsonObject.optString("product_id"));
            postMsg.put("grade_icon", jsonObject.optString("grade_icon"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request goes to doll_updateAbout on the same host as AddGameCoin, with the payload
        // encoded into the query in the same way.
        final String url = "https://www.game-server.example/MidaLor_Web/doll_updateAbout.do?" + "mapStr=" + Uri.encode(postMsg
                .toString());

        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                NotificationCenter.INSTANCE.getObserver(OnMojieStartGameCallBack.class).onMojieStartGameFail();
            }

            @Override
            public void onResponse(String response, int id) {

                // Success depends only on GsonUtils returning a non-null StartGame; none of its
                // fields are checked here.
                StartGame startGame = GsonUtils.fromJson(response, StartGame.class);
                if (startGame != null) {
                    NotificationCenter.INSTANCE.getObserver(OnMojieStartGameCallBack.class).onMojieStartGameScu
                            (startGame, way);
                } else {
                    NotificationCenter.INSTANCE.getObserver(OnMojieStartGameCallBack.class).onMojieStartGameFail();
                }

            }
        });
    }


}
