package com.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.Utilities.GsonUtils;
import com.Utilities.ToastUtils;
import com.bean.CoinAndSwingBean;
import com.bean.DollMachineBean;
import com.bean.GameItem;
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

/**
 * Lets a game screen ask a remote server to run room, coin-pusher and doll-machine commands, and
 * hands each reply to the screen through one LiveData per kind of reply. Each request is sent as a
 * form POST whose single "mapStr" parameter holds a JSON object, and its reply arrives on a
 * callback. Observers should subscribe through the getters, because the fields stay null until
 * their getter first runs.
 */
public class GameViewModel extends ViewModel {
    private static final String TAG = "GameViewModel";

    // 投币返回
    private MutableLiveData<CoinAndSwingBean> gameOrderLiveData;
    // 人机操作返回
    private MutableLiveData<DollMachineBean> operationDollLiveData;
    //  进入房间返回
    private MutableLiveData<GameStartReturn> intoRoomLiveData;
    // 定时刷新房間返回
    private MutableLiveData<GameStartReturn> refreshRoomLiveData;
    // 上机返回
    private MutableLiveData<GameStartReturn> upMachineLiveData;
    // 下机返回
    private MutableLiveData<GameStartReturn> downMachineLiveData;
    //  退出房间返回
    private MutableLiveData<GameStartReturn> signOutRoomLiveData;


    /**
     * This getter and the ones below all work the same way: the LiveData is created on first use
     * and kept in its field. That way the UI's observer and the network callbacks that post to it
     * share one instance, in whichever order they first ask for it.
     */
    public MutableLiveData<DollMachineBean> getOperationDollLiveData() {
        if (operationDollLiveData == null) {
            operationDollLiveData = new MutableLiveData<>();
        }
        return operationDollLiveData;
    }

    public MutableLiveData<GameStartReturn> getIntoRoomLiveData() {
        if (intoRoomLiveData == null) {
            intoRoomLiveData = new MutableLiveData<>();
        }
        return intoRoomLiveData;
    }

    public MutableLiveData<GameStartReturn> getRefreshRoomLiveData() {
        if (refreshRoomLiveData == null) {
            refreshRoomLiveData = new MutableLiveData<>();
        }
        return refreshRoomLiveData;
    }

    public MutableLiveData<GameStartReturn> getObtainMachineLiveData() {
        if (upMachineLiveData == null) {
            upMachineLiveData = new MutableLiveData<>();
        }
        return upMachineLiveData;
    }

    public MutableLiveData<GameStartReturn> getDownMachineLiveData() {
        if (downMachineLiveData == null) {
            downMachineLiveData = new MutableLiveData<>();
        }
        return downMachineLiveData;
    }

    public MutableLiveData<GameStartReturn> getSignOutRoomLiveData() {
        if (signOutRoomLiveData == null) {
            signOutRoomLiveData = new MutableLiveData<>();
        }
        return signOutRoomLiveData;
    }

    public MutableLiveData<CoinAndSwingBean> getGameOrderLiveData() {
        if (gameOrderLiveData == null) {
            gameOrderLiveData = new MutableLiveData<>();
        }
        return gameOrderLiveData;
    }


    /**
     * 发送进入房间，刷新房间、上机、退出房间、下机指令
     *
     * @param orderType 指令类型，同时作为请求 id
     */
    public void postGameRoomOrder(int orderType, GameItem item) {
        // A null item sends nothing and posts nothing, so observers get no reply for that call.
        // The checks below also assume item.data is set.
        if (item == null)
            return;
        // user_id,machine_id,state,user_code,machine_group_num
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty user_id, machine_id or user_code returns at once, even when the JSON is
            // already half built, so no request is sent and no LiveData changes; machine_group_num
            // is sent as it is, without a check.
            if (TextUtils.isEmpty(item.data.getUser_id()))
                return;
            jsonObject.put("user_id", item.data.getUser_id());
            if (TextUtils.isEmpty(item.data.getMachine_id()))
                return;
            jsonObject.put("machine_id", item.data.getMachine_id());
            // The order type goes to the server as a decimal string in "state", for example 3
            // becomes "3".
            jsonObject.put("state", String.valueOf(orderType));
            if (TextUtils.isEmpty(item.data.getUser_code()))
                return;
            jsonObject.put("user_code", item.data.getUser_code());
            jsonObject.put("machine_group_num", item.data.getMachine_group_num());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "RoomOrder URL=" + "https://www.dollserver.example/MidaLor_Web//doll_updateDollData.do");

        // The order type is also used as the request id, and the library passes that id back to
        // onError and onResponse. This is how gameRoomDataResponse knows which LiveData gets the
        // reply without keeping any other state.
        OkHttpUtils
                .post()
                .id(orderType)
                .url("https://www.dollserver.example/MidaLor_Web//doll_updateDollData.do?version_num=1.0.0&phoneSys=android")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError id=" + id + call.toString() + e.getMessage());
                        // On a network failure the callback posts a GameStartReturn whose only
                        // field set is the result code, copied from the request id. Observers
                        // therefore still receive something on the LiveData that matches the
                        // order.
                        GameStartReturn gameStartReturn = new GameStartReturn();
                        gameStartReturn.setResultCode(id);
                        gameRoomDataResponse(id, gameStartReturn);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse id=" + id + " response=" + response);
                        try {
                            // An empty body or the literal text "error" is handled the same way as
                            // a network failure. Any other text is parsed; if parsing throws
                            // JSONException, the exception is only printed and nothing is posted
                            // for this order.
                            if (TextUtils.equals(response, "error") || TextUtils.isEmpty(response)) {
                                GameStartReturn gameStartReturn = new GameStartReturn();
                                gameStartReturn.setResultCode(id);
                                gameRoomDataResponse(id, gameStartReturn);
                            } else {
                                GameStartReturn returnInfo = GameStartReturn.getStartGameReturnInfo(response);
                                gameRoomDataResponse(id, returnInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends a reply to the LiveData that matches the order type, compared against the index of
     * each GameRoomOrderType constant. An id that matches none of the five is dropped without a
     * trace. postValue hands the value to the main thread, so if two replies of one type arrive
     * before it runs, observers see only the later one.
     */
    private void gameRoomDataResponse(int roomType, GameStartReturn startGameReturnInfo) {
        if (roomType == GameRoomOrderType.ENTERING_THE_ROOM.getIndex()) {
            getIntoRoomLiveData().postValue(startGameReturnInfo);
        } else if (roomType == GameRoomOrderType.TIMED_REFRESH.getIndex()) {
            getRefreshRoomLiveData().postValue(startGameReturnInfo);
        } else if (roomType == GameRoomOrderType.START_GAME.getIndex()) {
            getObtainMachineLiveData().postValue(startGameReturnInfo);
        } else if (roomType == GameRoomOrderType.OUT_GAME.getIndex()) {
            getDownMachineLiveData().postValue(startGameReturnInfo);
        } else if (roomType == GameRoomOrderType.OUT_ROOM.getIndex()) {
            getSignOutRoomLiveData().postValue(startGameReturnInfo);
        }
    }

    /**
     * 发送推币机指令
     *
     * @param type 指令类型，0 时不发送
     */
    public void postGameOrder(int type, GameItem item) {
        // A type of 0 sends no request. Any other value is sent unchanged as "message". Unlike the
        // room orders, item is read without a null check.
        if (type == 0)
            return;
        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", item.data.getUser_id());
            jsonObject.put("machine_id", item.data.getMachine_id());
            jsonObject.put("machine_alias", item.data.getMachine_alias());
            jsonObject.put("message", String.valueOf(type));
            // The server field is machine_name, but it is filled from the machine number and not
            // from the alias sent just above.
            jsonObject.put("machine_name", item.data.getMachine_number());
            jsonObject.put("user_code", item.data.getUser_code());

            // Math.random() is in [0, 1), so the expression ranges over [100000, 1000000), and the
            // int cast makes it a six-digit number from 100000 to 999999. For example, 0.5 gives
            // (4.5 + 1) * 100000 = 550000.
            jsonObject.put("rand", (int) ((Math.random() * 9.0 + 1.0) * 100000.0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("mapStr", jsonObject.toString());

        Log.e(TAG, "postGameOrder url=" + "https://www.dollserver.example/MidaLor_Web//doll_TuiBiJi.do");

        // The type goes in as the request id, but the callbacks below do not use it to route.
        // Every coin-pusher reply goes to the one game-order LiveData.
        OkHttpUtils
                .post()
                .id(type)
                .url("https://www.dollserver.example/MidaLor_Web//doll_TuiBiJi.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures do not reach the LiveData. They go to whichever
                        // OnGameOrderCallBack observer the NotificationCenter returns, so screens
                        // that need to react to a failed send must register there as well.
                        NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "postGameOrder id=" + id + " response=" + response);
                        // An empty body, the text "error" or a body that Gson cannot parse all
                        // post a new CoinAndSwingBean with result code -10. The LiveData therefore
                        // receives exactly one value for each response that reaches this callback.
                        if (!TextUtils.isEmpty(response) && !TextUtils.equals(response, "error")) {
                            try {
                                CoinAndSwingBean coinAndSwingBean = GsonUtils.fromJson(response, CoinAndSwingBean.class);
                                getGameOrderLiveData().postValue(coinAndSwingBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                                coinAndSwingBean.setResultCode(-10);
                                getGameOrderLiveData().postValue(coinAndSwingBean);
                            }
                        } else {
                            CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                            coinAndSwingBean.setResultCode(-10);
                            getGameOrderLiveData().postValue(coinAndSwingBean);
                        }
                    }
                });
    }

    /**
     * 发送评论
     */
    public void sendComment(String machine_id, String user_id, String user_code, String info_text, String token) {
        // Builds the comment payload from the arguments exactly as given; nothing here checks them
        // for null or empty values.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("machine_id", machine_id);
            jsonObject.put("user_id", user_id);
            jsonObject.put("user_code", user_code);
            jsonObject.put("info_text", info_text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "sendComment");
        // No request id is set, and the callbacks do nothing but log. A caller gets no result back
        // from this method and no sign that the comment failed.
        OkHttpUtils
                .post()
                .url("https://www.dollserver.example/MidaLor_Web/doll_addMsg.do")
                .addParams("mapStr", jsonObject.toString())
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
     * 上报维修
     */
    public void sendFix(Context context, String machine_id, String machine_name, String user_id) {
        // Sends a repair report for a machine. Only the three ids are sent, and the Context is
        // used only for the toast once a reply comes back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("machine_id", machine_id);
            jsonObject.put("machine_name", machine_name);
            jsonObject.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "fix");
        OkHttpUtils
                .post()
                .url("https://www.dollserver.example/MidaLor_Web/doll_addMachineService.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "fix params=" + response);
                        // The toast shows for any response body, because the text is logged and
                        // never checked. A network error shows nothing.
                        ToastUtils.showToast(context, "上报成功，感谢您的反馈！");
                    }
                });
    }

    /***
     * 发送人机操作指令
     */

    public void dollOperation(int operationType, GameItem item) {
        // A null item returns without a request and without posting to the operation LiveData.
        if (item == null)
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", String.valueOf(operationType));
            jsonObject.put("machine_id", item.data.getMachine_id());
            jsonObject.put("machine_alias", item.data.getMachine_alias());
            jsonObject.put("user_id", item.data.getUser_id());
            jsonObject.put("user_code", item.data.getUser_code());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url=" + "https://www.dollserver.example/MidaLor_Web//doll_ZhuaWaWa.do");
        // All doll-machine operations share one LiveData, so each callback stamps the operation
        // type, captured from the enclosing call, onto the bean. That lets observers tell which
        // command a reply belongs to.
        OkHttpUtils
                .post()
                .url("https://www.dollserver.example/MidaLor_Web//doll_ZhuaWaWa.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure posts a bean with result code -10 and the operation
                        // type, the same shape as a status of "-1" from the server.
                        DollMachineBean quaraLiaBean = new DollMachineBean();
                        quaraLiaBean.setOperationType(operationType);
                        quaraLiaBean.setResultCode(-10);
                        getOperationDollLiveData().postValue(quaraLiaBean);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "response=" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString gives an empty string when "status" is missing, so only an
                            // explicit "-1" counts as failure; any other value goes on to full
                            // Gson parsing.
                            String status = jsonObject.optString("status");
                            if (status.equals("-1")) {
                                DollMachineBean quaraLiaBean = new DollMachineBean();
                                quaraLiaBean.setOperationType(operationType);
                                quaraLiaBean.setResultCode(-10);
                                getOperationDollLiveData().postValue(quaraLiaBean);
                            } else {
                                // Gson parsing may yield null, and null is still posted, so
                                // observers of the operation LiveData must handle a null value. A
                                // body that is not a JSON object throws at the JSONObject
                                // constructor above; the exception is printed and nothing is
                                // posted.
                                DollMachineBean quaraLiaBean = GsonUtils.fromJson(response, DollMachineBean.class);
                                if (quaraLiaBean != null)
                                    quaraLiaBean.setOperationType(operationType);
                                getOperationDollLiveData().postValue(quaraLiaBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
