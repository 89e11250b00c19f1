/*
 * Sends room-order, game-order, recharge-list and doll-operation requests to the game server
 * through OkHttpUtils, and reports each outcome to observers fetched from NotificationCenter.
 * Every request builds a JSONObject, mostly from the user state in
 * BaseAppModel.INSTANCE.userModel(), and posts its string form as the single form parameter
 * mapStr. The reply arrives later in a StringCallback, which reads the text and picks a success or
 * failure callback; no method returns a result to its caller. The two log ids from a room-order
 * reply are kept in static fields shared by all instances, so the order that stores them must
 * complete before an OUT_GAME or OUT_ROOM order sends them.
 */
package com.model;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.enums.GameOrderType;
import com.enums.GameRoomOrderType;
import com.game.bean.GameStartReturn;
import com.midalor.live.qisheng.R;
import com.notificationframe.callback.game.GetGameRechargeListCallBack;
import com.notificationframe.callback.game.OnGameOrderCallBack;
import com.notificationframe.callback.game.OnGameRoomOrderCallBack;
import com.notificationframe.callback.game.PostDownWWCallBack;
import com.notificationframe.notificationframe.NotificationCenter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits the context and URL formatting from BaseModel; instances add no fields of their own,
 * only the static log-id pair shared by the class.
 */
public class GameModel extends BaseModel {

    // 上分成功返回的参数，后续请求需要用到，在此记录
    private static String user_cost_log_id, user_come_log_id;

    public GameModel(Application application) {
        super(application);
    }

    /**
     * 抓娃娃 提交抓取订单信息 获取机器是否可用
     */
    public void postGameRoomOrder(final GameRoomOrderType roomOrderType) {

        // getUrl fills the base URL into this resource pattern; the machineId overload posts to
        // the same address.
        String url = getUrl(R.string.post_game_room_order_2);
        Map<String, JSONObject> map = new HashMap<>();
        final JSONObject postMsg = new JSONObject();

        UserModel userModel = BaseAppModel.INSTANCE.userModel();
        if (roomOrderType.getIndex() > 0) {// 占位

        }
        if (roomOrderType.getIndex() > 0) {// 占位

        }
        try {
            // 拼接JSON对象
            postMsg.put("user_id", BaseAppModel.INSTANCE.userModel().getUserId());
            // The machine id comes from the user model's current product id, unlike the other
            // overload, which takes it from the caller.
            postMsg.put("machine_id", BaseAppModel.INSTANCE.userModel().getProductId());
            // state carries the order type's index as text, for example an index of 2 is sent as
            // "2".
            postMsg.put("state", "" + roomOrderType.getIndex());
            postMsg.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
            postMsg.put("machine_group_num", BaseAppModel.INSTANCE.userModel().getGroupCode());
            // OUT_GAME sends both stored log ids and OUT_ROOM only the cost log id. If none were
            // stored yet the values are null, and Android's JSONObject.put then removes those
            // keys, so they are simply absent from the payload.
            if (roomOrderType.getIndex() == GameRoomOrderType.OUT_GAME.getIndex()) {
                postMsg.put("user_come_log_id", getUser_come_log_id());
                postMsg.put("user_cost_log_id", getUser_cost_log_id());
            }
            if (roomOrderType.getIndex() == GameRoomOrderType.OUT_ROOM.getIndex()) {
                postMsg.put("user_cost_log_id", getUser_cost_log_id());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", postMsg);
        Map<String, String> params = new HashMap<>();
        params.put("map", map.toString());
        Log.e("postGameRoomOrder", "url=" + url);

        // The call is asynchronous, so this method returns before any observer hears about the
        // result.
        OkHttpUtils.post().url(url).addParams("mapStr", postMsg.toString()).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("postGameRoomOrder", "onError=" + e.getMessage());
                // A transport error reports failure with empty code and info; the third argument
                // is the order type's index as text, so the listener can tell which order failed.
                NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderFail("", "",
                        "" + roomOrderType.getIndex());

            }

            @Override
            public void onResponse(String response, int id) {

                Log.e("postGameRoomOrder", "response=" + response);
                try {
                    // An empty or literal "error" reply ends here with no observer call, unlike
                    // the other overload, which reports a failure in this case.
                    if (TextUtils.equals(response, "error") || TextUtils.isEmpty(response)) {
                        return;
                    }
                    // A reply that is not JSON throws JSONException; the outer catch only prints
                    // it, so no observer is told in that case either.
                    JSONObject obj = new JSONObject(response);
                    JSONObject data = obj.optJSONObject("data");
                    // cost keeps "0" only when data is missing, because data.optString then throws
                    // NullPointerException into the empty catch; if data exists without a cost
                    // key, optString returns "" instead.
                    String cost = "0";
                    try {
                        cost = data.optString("cost");
                    } catch (Exception e) {
                    }
                    String serviceTime = "";
                    // Same pattern as cost: a missing data object leaves serviceTime as "".
                    try {
                        serviceTime = data.optString("service_time");
                    } catch (Exception e) {
                        serviceTime = "";
                    }

                    // 将返回的参数数据保存，之后取消预约或者取分需要用到
                    GameStartReturn mGameStartReturnInfo = GameStartReturn.getStartGameReturnInfo(response);

                    // Ids are trimmed and stored only when non-blank, so " 42 " is saved as "42"
                    // while a blank or missing id leaves the previously stored one in place.
                    if (mGameStartReturnInfo.getUser_come_log_id() != null &&
                            !mGameStartReturnInfo.getUser_come_log_id().trim().equals("")) {
                        setUser_come_log_id(mGameStartReturnInfo.getUser_come_log_id().trim());
                    }
                    if (mGameStartReturnInfo.getUser_cost_log_id() != null &&
                            !mGameStartReturnInfo.getUser_cost_log_id().trim().equals("")) {
                        setUser_cost_log_id(mGameStartReturnInfo.getUser_cost_log_id().trim());
                    }

                    String is_game = mGameStartReturnInfo.getIs_game();

                    // An empty is_game, "0" or "2" counts as a usable answer. is_gameUser must
                    // then be non-empty, and only the exact value "1" becomes true in the success
                    // callback.
                    if (TextUtils.isEmpty(is_game) || TextUtils.equals(is_game, "0") || TextUtils.equals(is_game, "2")) {

                        if (!TextUtils.isEmpty(mGameStartReturnInfo.getIs_gameUser())) {

                            NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderSuc(
                                    BaseAppModel.INSTANCE.userModel().getProductId(), roomOrderType,
                                    mGameStartReturnInfo.getIs_gameUser().equals("1") ? true : false,
                                    mGameStartReturnInfo.getIs_game(), mGameStartReturnInfo, serviceTime, cost);

                        } else {
                            // A missing or empty is_gameUser is a failure with empty code and
                            // info, like a transport error.
                            NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderFail("",
                                    "", "" + roomOrderType.getIndex());
                        }

                    } else if (TextUtils.equals(is_game, "-2")) {
                        // "-2" maps to failure code "888" with the server's info text; any other
                        // value, for example "1", falls to the next branch and gets code "666".
                        NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderFail("888",
                                mGameStartReturnInfo.getInfo(), "" + roomOrderType.getIndex());
                    } else {
                        NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderFail("666",
                                mGameStartReturnInfo.getInfo(), "" + roomOrderType.getIndex());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 抓娃娃 提交抓取订单信息 获取机器是否可用
     * 不同之处：机器码由外部传入
     */
    public void postGameRoomOrder(final GameRoomOrderType roomOrderType, String machineId) {

        String url = getUrl(R.string.post_game_room_order_2);
        Map<String, JSONObject> map = new HashMap<>();
        final JSONObject postMsg = new JSONObject();

        UserModel userModel = BaseAppModel.INSTANCE.userModel();
        if (roomOrderType.getIndex() > 0) {// 占位

        }
        if (roomOrderType.getIndex() > 0) {// 占位

        }
        try {
            // 拼接JSON对象
            postMsg.put("user_id", BaseAppModel.INSTANCE.userModel().getUserId());
            // machine_id is the caller's machineId, while machine_id_come carries the user model's
            // current product id, so the server receives both; no group number is sent here.
            postMsg.put("machine_id", machineId);
            postMsg.put("machine_id_come", BaseAppModel.INSTANCE.userModel().getProductId());
            postMsg.put("state", "" + roomOrderType.getIndex());
            postMsg.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
            // Only a state index of 3 adds the stored log ids here; it is compared as a literal,
            // not through a GameRoomOrderType constant.
            if (roomOrderType.getIndex() == 3) {
                postMsg.put("user_come_log_id", getUser_come_log_id());
                postMsg.put("user_cost_log_id", getUser_cost_log_id());

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", postMsg);
        Map<String, String> params = new HashMap<>();
        params.put("map", map.toString());
        Log.e("postGameRoomOrder", "url=" + url);

        OkHttpUtils.post().url(url).addParams("mapStr", postMsg.toString()).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("postGameRoomOrder", "onError=" + e.getMessage());
                NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderFail("", "",
                        "" + roomOrderType.getIndex());

            }

            @Override
            public void onResponse(String response, int id) {

                Log.e("postGameRoomOrder", "response=" + response);
                // An empty or "error" reply is a failure. Any other text, even an error JSON, is
                // reported through the no-argument onGameRoomOrderSuc, and this overload never
                // stores log ids.
                if (TextUtils.equals(response, "error") || TextUtils.isEmpty(response)) {
                    NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderFail("", "",
                            "" + roomOrderType.getIndex());
                    return;
                }

                NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderSuc();
            }
        });
    }

    /**
     * @param gameOrderType
     * @param domain_path
     * @param repeatType    repeatType 重复按钮值为1，不重复值为0
     */
    public void postGameOrder(final GameOrderType gameOrderType, int domain_path, int repeatType, int time_out) {
        // domain_path is a string resource id handed to getUrl, so the caller chooses the
        // endpoint.
        String url = getUrl(domain_path);
        Map<String, String> map = new HashMap<>();
        final JSONObject postMsg = new JSONObject();

        try {
            // 拼接JSON对象
            postMsg.put("user_id", BaseAppModel.INSTANCE.userModel().getUserId());
            postMsg.put("machine_id", BaseAppModel.INSTANCE.userModel().getProductId());
            postMsg.put("machine_alias", BaseAppModel.INSTANCE.userModel().productAlias());
            postMsg.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
            // rand is a six-digit integer from 100000 to 999999: Math.random() lies in [0,1), so
            // r*9+1 lies in [1,10); for example r=0.5 gives 5.5*100000 = 550000.
            postMsg.put("rand", (int) ((Math.random() * 9 + 1) * 100000));
            // repeatType 1 also sends num_repeat taken from time_out. 0 sends only message and
            // is_repeat. 2 sends message without is_repeat. Any other value sends neither field.
            if (repeatType == 1) {
                postMsg.put("num_repeat", time_out);
                postMsg.put("message", gameOrderType.getIndex() + "");
                postMsg.put("is_repeat", repeatType);
            } else if (repeatType == 0) {
                postMsg.put("message", gameOrderType.getIndex() + "");
                postMsg.put("is_repeat", repeatType);
            } else if (repeatType == 2) {
                // For these three MJ types "1" is appended to the index text, so an index of 7
                // becomes "71". Other types put the index as a JSON number rather than as a
                // string.
                if (gameOrderType == GameOrderType.MJ_PUSH_COIN
                        || gameOrderType == GameOrderType.MJ_OPEN_FIRE || gameOrderType == GameOrderType.MJ_UPGRADE_CANNON) {
                    postMsg.put("message", gameOrderType.getIndex() + "1");
                } else {
                    postMsg.put("message", gameOrderType.getIndex());
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", postMsg.toString());
        Log.e("postGameOrder", "url=" + url + "==============" + repeatType);

        OkHttpUtils.post().url(url).addParams("mapStr", postMsg.toString()).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.e("postGameOrder", "response" + response);
                    // MJ_OPEN_FIRE gets its own onGameOrderOpenFires callback on an empty or error
                    // reply; every other type gets onGameOrderFail.
                    if (TextUtils.isEmpty(response) || TextUtils.equals(response, "error")) {
                        if (gameOrderType == GameOrderType.MJ_OPEN_FIRE) {

                            NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderOpenFires();
                        } else {
                            NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                        }

                        return;
                    }
                    // status, cionCount and cost are forwarded as strings, and optString gives ""
                    // for absent keys. A parse error, or an exception thrown inside the callback,
                    // lands in the catch below and becomes onGameOrderFail.
                    JSONObject object = new JSONObject(response);
                    NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderSuc(
                            object.optString("status"), object.optString("cionCount"), object.optString("cost"),
                            gameOrderType);
                } catch (Exception e) {
                    e.printStackTrace();
                    NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                }
            }
        });
    }

    /**
     * time_out is sent as obtainCoin text. index goes to the server only with a game_url, and it
     * also acts as the retry marker in the reply handling below.
     */
    public void postGameOrder(final GameOrderType gameOrderType, int domain_path, final int time_out, final String game_url, final int index) {
        String url = getUrl(domain_path);
        Map<String, JSONObject> map = new HashMap<>();
        final JSONObject postMsg = new JSONObject();

        try {
            // 拼接JSON对象
            postMsg.put("user_id", BaseAppModel.INSTANCE.userModel().getUserId());
            postMsg.put("machine_id", BaseAppModel.INSTANCE.userModel().getProductId());
            postMsg.put("machine_alias", BaseAppModel.INSTANCE.userModel().productAlias());
            postMsg.put("obtainCoin", String.valueOf(time_out));
            postMsg.put("message", gameOrderType.getIndex() + "");
            postMsg.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
            postMsg.put("rand", (int) ((Math.random() * 9 + 1) * 100000));
            // A null or empty game_url skips all four extra fields, so index is not sent at all in
            // that case.
            if (game_url != null && !game_url.isEmpty()) {
                postMsg.put("game_url", game_url);
                postMsg.put("index", index);
                postMsg.put("machine_types", BaseAppModel.INSTANCE.userModel().getMachineTypes());
                postMsg.put("machine_position", BaseAppModel.INSTANCE.userModel().getMachinePosition());
            }//游戏接口地址和索引
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(url).addParams("mapStr", postMsg.toString()).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (TextUtils.isEmpty(response) || TextUtils.equals(response, "error")) {
                        if (gameOrderType == GameOrderType.MJ_OPEN_FIRE) {

                            NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderOpenFires();
                        } else {
                            NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                        }

                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    // Only MJ_SELECT_ICON and MJ_OUT_MONEY are handled after a successful parse;
                    // for any other type a parsed reply triggers no callback.
                    if (gameOrderType == GameOrderType.MJ_SELECT_ICON || gameOrderType == GameOrderType.MJ_OUT_MONEY) {

                        // cionCount 小于0时以 index 1 重新请求一次，重新请求的仍小于0则报失败
                        int mCount = Integer.parseInt(object.optString("cionCount"));
                        // The retry passes index 1, so its own reply takes the failure branch
                        // instead of retrying again, which limits it to one extra request. A
                        // missing or non-numeric cionCount makes parseInt throw, and the catch
                        // reports onGameOrderFail.
                        if (mCount < 0 && index != 1) {
                            postGameOrder(gameOrderType, domain_path, time_out, game_url, 1);
                        } else if (mCount < 0) {
                            NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                        } else {

                            // The parsed count goes back as text, for example 3 becomes "3".
                            NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderSuc(object.optString("status"), mCount + "",
                                    object.optString("cost"), gameOrderType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                }
            }
        });

    }

    /**
     * 获取充值列表
     */
    public void getGameRechargeListList() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", BaseAppModel.INSTANCE.userModel().getUserId());
            jsonObject.put("list_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other requests, the resource text is used as the URL as it stands, without
        // the base URL formatted in.
        String url = getString(R.string.base_add_pay_list);

        OkHttpUtils.post().url(url).addParams("mapStr", jsonObject.toString()).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                NotificationCenter.INSTANCE.getObserver(GetGameRechargeListCallBack.class).onGetGameRechargeListFail();

            }

            @Override
            public void onResponse(String response, int id) {
                // The raw reply, even an empty one or "error", goes to the success callback; only
                // a transport error counts as a failure.
                NotificationCenter.INSTANCE.getObserver(GetGameRechargeListCallBack.class).onGetGameRechargeListSuc(response);

            }
        });
    }

    /**
     * 点击抓娃娃接口的调取
     */
    public void dollOperation_Tan(final String message, String machineID, String machineName, String userID) {
        // Apart from user_code, every field comes from the caller's arguments rather than from the
        // user model.
        String url = getUrl(R.string.dollOperation_Tan);
        JSONObject json = new JSONObject();

        try {
            json.put("message", message + "");
            json.put("machine_id", machineID);
            json.put("machine_alias", machineName);
            json.put("user_id", userID);
            json.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(url).addParams("mapStr", json.toString()).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("postGoInAndOut---", "onError: " + e.getMessage());
                NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();

            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    // A non-JSON reply such as "error" throws JSONException and becomes
                    // onPostDownWWFail. Otherwise message and cost are forwarded with a fixed
                    // count of "0".
                    JSONObject obj = new JSONObject(response);
                    String mMessage = obj.optString("message");
                    String cost = obj.optString("cost");
                    NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWSuc(mMessage, "0",
                            cost);
                } catch (JSONException e) {

                    e.printStackTrace();
                    NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();
                }

            }
        });

    }

    /**
     * 检测抓娃娃接口的调取
     */
    public void CheckPostDownStatus(final String message, String machineID, String machineName, String userID, String
            sign) {
        // Posts to the same endpoint as dollOperation_Tan but adds sign, and reads the reply
        // differently.
        String url = getUrl(R.string.dollOperation_Tan);
        JSONObject json = new JSONObject();

        try {
            json.put("message", message + "");
            json.put("machine_id", machineID);
            json.put("sign", sign);
            json.put("machine_alias", machineName);
            json.put("user_id", userID);
            json.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(url).addParams("mapStr", json.toString()).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("检测抓娃娃状态---", "onError: " + e.getMessage());
                NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();

            }

            @Override
            public void onResponse(String response, final int id) {

                Log.e("检测抓娃娃状态---", "onResponse: " + response);

                try {
                    JSONObject obj = new JSONObject(response);
                    final String count = obj.optString("cionCount");
                    // A status of "-1" fails first. Otherwise a cionCount of "0" or "2" finishes
                    // the check at once with that count. Any other count, including "" when the
                    // key is missing, is reported as success two seconds later.
                    if (obj.optString("status").equals("-1")) {
                        NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();
                    } else {

                        if (count.equals("0")) {
                            NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownCheckFinish
                                    (count);
                        } else if (count.equals("2")) {
                            NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownCheckFinish
                                    (count);
                        } else {
                            // 两秒后再通知
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // The Handler binds to the Looper of the thread running
                                    // onResponse; the delayed call passes the original message,
                                    // the count, and "0" as cost.
                                    NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class)
                                            .onPostDownWWSuc(message, count, "0");
                                }
                            }, 2000);


                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();
                }

            }
        });

    }

    /*
     * 保存 cost_log 的 id
     */
    public void setUser_cost_log_id(String user_cost_log_id) {
        // Both log ids live in static fields, so every GameModel instance sees the same pair. In
        // this class the first postGameRoomOrder overload sets them, and both overloads read them.
        GameModel.user_cost_log_id = user_cost_log_id;

    }

    public String getUser_cost_log_id() {
        return user_cost_log_id;
    }

    public String getUser_come_log_id() {
        return user_come_log_id;
    }

    public void setUser_come_log_id(String user_come_log_id) {
        GameModel.user_come_log_id = user_come_log_id;

    }

}
