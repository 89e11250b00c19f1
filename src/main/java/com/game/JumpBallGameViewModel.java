/*
 * Sends game-room and in-game control requests over HTTP and hands each outcome to the UI through
 * LiveData. Each request body is a JSON object sent as a single "mapStr" form parameter. Room
 * requests use their order type as the OkHttp request id, and that id comes back in the callback,
 * where gameRoomDataResponse uses it to choose one of five room LiveData streams. In-game orders
 * always report through gameOrderLiveData, and each bean is tagged with its order type. Comment
 * and repair reports are fire-and-forget calls whose failures are ignored.
 */
package com.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.Utilities.GsonUtils;
import com.Utilities.ToastUtils;
import com.bean.CoinAndSwingBean;
import com.bean.GameItem;
import com.enums.GameOrderType;
import com.enums.GameRoomOrderType;
import com.game.bean.GameStartReturn;
import com.notificationframe.callback.game.OnGameOrderCallBack;
import com.notificationframe.notificationframe.NotificationCenter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpBallGameViewModel extends ViewModel {

    private static final String TAG = "GameViewModel";

    /**
     * Every request URL in this class is built by appending an endpoint path to this base.
     */
    private static final String BASE_URL = "https://www.game.example/MidaLor_Web/";

    /**
     * Each getter creates its LiveData on the first call and returns that same instance
     * afterwards. gameRoomDataResponse posts to the fields directly, so the getter for an order
     * type must have been called before that order's response arrives.
     */
    public MutableLiveData<GameStartReturn> getIntoRoomLiveData() {
        if (intoRoomLiveData == null) {
            intoRoomLiveData = new MutableLiveData<>();
        }
        return intoRoomLiveData;
    }

    private MutableLiveData<GameStartReturn> intoRoomLiveData;

    public MutableLiveData<GameStartReturn> getRefreshRoomLiveData() {
        if (refreshRoomLiveData == null) {
            refreshRoomLiveData = new MutableLiveData<>();
        }
        return refreshRoomLiveData;
    }

    private MutableLiveData<GameStartReturn> refreshRoomLiveData;


    public MutableLiveData<GameStartReturn> getObtainMachineLiveData() {
        if (upMachineLiveData == null) {
            upMachineLiveData = new MutableLiveData<>();
        }
        return upMachineLiveData;
    }

    private MutableLiveData<GameStartReturn> upMachineLiveData;

    public MutableLiveData<GameStartReturn> getDownMachineLiveData() {
        if (downMachineLiveData == null) {
            downMachineLiveData = new MutableLiveData<>();
        }
        return downMachineLiveData;
    }

    private MutableLiveData<GameStartReturn> downMachineLiveData;


    public MutableLiveData<GameStartReturn> getSignOutRoomLiveData() {
        if (signOutRoomLiveData == null) {
            signOutRoomLiveData = new MutableLiveData<>();
        }
        return signOutRoomLiveData;
    }

    private MutableLiveData<GameStartReturn> signOutRoomLiveData;


    /**
     * Shared by every postGameOrder result; observers tell results apart by the order type set on
     * each bean.
     */
    public MutableLiveData<CoinAndSwingBean> getGameOrderLiveData() {
        if (gameOrderLiveData == null) {
            gameOrderLiveData = new MutableLiveData<>();
        }
        return gameOrderLiveData;
    }

    private MutableLiveData<CoinAndSwingBean> gameOrderLiveData;


    /**
     * 游戏房间请求，orderType 同时作为请求 id，用于分发结果
     */
    public void postGameRoomOrder(int orderType, GameItem gameItem) {
        // A null item sends nothing, and no LiveData is updated.
        if (gameItem == null) {
            return;
        }
        JSONObject js = new JSONObject();
        try {
            // user_id, machine_id and user_code are required: if any one is empty the method
            // returns silently, no request is made and no observer is notified.
            if (TextUtils.isEmpty(gameItem.data.getUser_id())) {
                return;
            }
            js.put("user_id", gameItem.data.getUser_id());
            if (TextUtils.isEmpty(gameItem.data.getMachine_id())) {
                return;
            }
            js.put("machine_id", gameItem.data.getMachine_id());

            // The order type travels as a string in "state" and also as the request id below.
            js.put("state", String.valueOf(orderType));
            if (TextUtils.isEmpty(gameItem.data.getUser_code())) {
                return;
            }
            js.put("user_code", gameItem.data.getUser_code());
            js.put("machine_group_num", gameItem.data.getMachine_group_num());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "RoomOrder URL=" + BASE_URL + "/doll_updateDollData.do");
        // id(orderType) is passed back as the callback's id parameter, which is how the response
        // finds its LiveData.
        OkHttpUtils
                .post()
                .id(orderType)
                .url(BASE_URL + "/doll_updateDollData.do?version_num=1.0.0&phoneSys=android")
                .addParams("mapStr", js.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError id=" + id + call.toString() + e.getMessage());
                        // On a transport error, observers get an otherwise empty result whose
                        // result code equals the request id, which is the order type value.
                        GameStartReturn gameStartReturn = new GameStartReturn();
                        gameStartReturn.setResultCode(id);
                        gameRoomDataResponse(id, gameStartReturn);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse id=" + id + " response=" + response);
                        try {
                            // An empty body or the literal text "error" is reported the same way
                            // as a transport error.
                            if (TextUtils.equals(response, "error") || TextUtils.isEmpty(response)) {
                                GameStartReturn gameStartReturn = new GameStartReturn();
                                gameStartReturn.setResultCode(id);
                                gameRoomDataResponse(id, gameStartReturn);
                                return;
                            }
                            // If parsing throws JSONException, the exception is only printed and
                            // no LiveData receives a value.
                            GameStartReturn startGameReturnInfo = GameStartReturn.getStartGameReturnInfo(response);
                            gameRoomDataResponse(id, startGameReturnInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * postValue may be called from any thread, but several posts made before the main thread runs
     * deliver only the last one. An orderType that matches none of the five indexes is dropped.
     */
    private void gameRoomDataResponse(int orderType, GameStartReturn gsr) {
        if (orderType == GameRoomOrderType.ENTERING_THE_ROOM.getIndex()) {
            intoRoomLiveData.postValue(gsr);
        } else if (orderType == GameRoomOrderType.TIMED_REFRESH.getIndex()) {
            refreshRoomLiveData.postValue(gsr);
        } else if (orderType == GameRoomOrderType.START_GAME.getIndex()) {
            upMachineLiveData.postValue(gsr);
        } else if (orderType == GameRoomOrderType.OUT_GAME.getIndex()) {
            downMachineLiveData.postValue(gsr);
        } else if (orderType == GameRoomOrderType.OUT_ROOM.getIndex()) {
            signOutRoomLiveData.postValue(gsr);
        }
    }


    /**
     * 发送游戏操作指令，type 为 0 时不发送
     */
    public void postGameOrder(int type, GameItem gameItem) {
        // Type 0 means no order, so no request is made and no result is delivered.
        if (type == 0) {
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        JSONObject js = new JSONObject();
        try {
            js.put("user_id", gameItem.data.getUser_id());
            js.put("machine_id", gameItem.data.getMachine_id());
            js.put("machine_alias", gameItem.data.getMachine_alias());
            js.put("message", String.valueOf(type));
            js.put("machine_name", gameItem.data.getMachine_number());
            js.put("user_code", gameItem.data.getUser_code());
            // Math.random() is in [0, 1), so the value is an int from 100000 to 999999. For
            // example, 0.5 gives (4.5 + 1) * 100000 = 550000.
            js.put("rand", (int) ((Math.random() * 9 + 1) * 100000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramsMap.put("mapStr", js.toString());
        Log.e(TAG, "postGameOrder url=" + BASE_URL + "/doll_TiaoTiaoQiu.do");
        // The callbacks use the captured type rather than the id parameter, though both hold the
        // same value.
        OkHttpUtils
                .post()
                .id(type)
                .url(BASE_URL + "/doll_TiaoTiaoQiu.do")
                .addParams("mapStr", js.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The failure is reported for every order type. Only STOP also sends a
                        // result through LiveData, below.
                        NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                        // 出票失败也要告诉面板，否则"出票中"等待框一直不关。回调在主线程：setValue 不会像
                        // postValue 那样被同一轮里的查币应答盖掉
                        if (type == GameOrderType.STOP.getIndex()) {
                            CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                            coinAndSwingBean.setResultCode(-10);
                            coinAndSwingBean.setOrderType(type);
                            getGameOrderLiveData().setValue(coinAndSwingBean);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "postGameOrder id=" + id + " response=" + response);
                        // -10 is the result code for every failure path in this method, so
                        // observers check one value.
                        if (TextUtils.isEmpty(response) || TextUtils.equals(response, "error")) {
                            CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                            coinAndSwingBean.setResultCode(-10);
                            coinAndSwingBean.setOrderType(type);
                            gameOrderLiveData.setValue(coinAndSwingBean);
                            return;
                        }
                        try {
                            // If Gson returns null, setOrderType throws. The catch below handles
                            // that like a parse error and sends a -10 result.
                            CoinAndSwingBean coinAndSwingBean = GsonUtils.fromJson(response, CoinAndSwingBean.class);
                            coinAndSwingBean.setOrderType(type);
                            gameOrderLiveData.setValue(coinAndSwingBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                            coinAndSwingBean.setResultCode(-10);
                            coinAndSwingBean.setOrderType(type);
                            gameOrderLiveData.setValue(coinAndSwingBean);
                        }
                    }
                });
    }

    /**
     * machineId	机器id
     * userId	用户id
     * userCode	用户code
     * infoText	信息text
     * userName
     */
    public void sendComment(String machineId, String userId, String userCode, String infoText, String userName) {
        // Fire-and-forget: errors are ignored and the response is only logged.
        JSONObject js = new JSONObject();
        try {
            js.put("machine_id", machineId);
            js.put("user_id", userId);
            js.put("user_code", userCode);
            js.put("info_text", infoText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "sendComment");
        OkHttpUtils
                .post()
                .url(BASE_URL + "doll_addMsg.do")
                .addParams("mapStr", js.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "sendComment response=" + response);
                    }
                });
    }

    /**
     * machineId
     * machineName
     * userId
     */
    public void sendFix(Context context, String machineId, String machineName, String userId) {
        // The toast is shown for any response, whatever its content, while errors show nothing.
        // The callback keeps the context until the response arrives.
        JSONObject js = new JSONObject();
        try {
            js.put("machine_id", machineId);
            js.put("machine_name", machineName);
            js.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "fix");
        OkHttpUtils
                .post()
                .url(BASE_URL + "doll_addMachineService.do")
                .addParams("mapStr", js.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "fix params=" + response);
                        ToastUtils.showToast(context, "上报成功，感谢您的反馈！");
                    }
                });
    }

}
