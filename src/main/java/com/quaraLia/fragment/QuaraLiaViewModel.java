/*
 * Sends one claw command to the game server and publishes the reply through a lazily created
 * LiveData. dollOperation packs the command code and the machine and user identifiers into a JSON
 * string and posts it as the single form field mapStr. Network errors and replies with status "-1"
 * become a bean with result code -10. Other replies are parsed with Gson, and each posted bean
 * carries the command code so observers can tell which command it answers.
 */
package com.quaraLia.fragment;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.Utilities.GsonUtils;
import com.bean.DollMachineBean;
import com.bean.GameItem;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QuaraLiaViewModel extends ViewModel {
    private static final String TAG = "EggMachineViewModel";
    private MutableLiveData<DollMachineBean> operationDollLiveData;

    public MutableLiveData<DollMachineBean> getOperationDollLiveData() {
        if (operationDollLiveData == null) {
            operationDollLiveData = new MutableLiveData<>();
        }
        return operationDollLiveData;
    }

    /**
     * A null gameItem sends nothing and posts nothing. The code goes out as a string, for example
     * 3 becomes "3". A JSONException is only printed, and the request is still sent with the
     * fields added before it.
     */
    public void dollOperation(final int message, GameItem gameItem) {
        if (gameItem == null){
            return;
        }
        JSONObject mapStr = new JSONObject();
        try {
            mapStr.put("message", String.valueOf(message));
            mapStr.put("machine_id", gameItem.getData().getMachine_id());
            mapStr.put("machine_alias", gameItem.getData().getMachine_alias());
            mapStr.put("user_id", gameItem.getData().getUser_id());
            mapStr.put("user_code", gameItem.getData().getUser_code());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url=https://api.example/Game_Web//doll_ZhuaWaWa.do");
        OkHttpUtils.post().url("https://api.example/Game_Web//doll_ZhuaWaWa.do")
                .addParams("mapStr", mapStr.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DollMachineBean quaraLiaBean = new DollMachineBean();
                quaraLiaBean.setOperationType(message);
                quaraLiaBean.setResultCode(-10);
                // postValue may be called from any thread and hands the value to observers on the
                // main thread.
                getOperationDollLiveData().postValue(quaraLiaBean);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "response=" + response);
                try {
                    // A reply that is not a JSON object throws JSONException, which is only
                    // printed, so no value is posted for that command.
                    JSONObject object = new JSONObject(response);
                    String status = object.optString("status");
                    if(status.equals("-1")) {
                        DollMachineBean quaraLiaBean = new DollMachineBean();
                        quaraLiaBean.setOperationType(message);
                        quaraLiaBean.setResultCode(-10);
                        getOperationDollLiveData().postValue(quaraLiaBean);
                    }else{
                        // Gson can yield null; the operation type is only stamped on a non-null
                        // bean, and null is posted as it is.
                        DollMachineBean quaraLiaBean = GsonUtils.fromJson(response, DollMachineBean.class);
                        if (null != quaraLiaBean) {
                            quaraLiaBean.setOperationType(message);
                        }
                        getOperationDollLiveData().postValue(quaraLiaBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
