/*
 * Lists recharge packages with the user's balance and takes payment for a chosen package through
 * WeChat or Alipay. The package list and balance are reloaded from the server on every resume.
 * That reload also sets the first package as the selection and stores which payment methods the
 * server allows. Tapping a package selects it and opens a bottom dialog that offers those methods.
 * The chosen path asks the server for a signed order for the selected package and passes it to the
 * payment SDK. Alipay's blocking call runs on a worker thread, and its result comes back to the
 * main thread through mHandler as a toast.
 */
package com.midalor.userappzhuazhua.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.adapter.RechargeAdapter;
import com.midalor.userappzhuazhua.bean.RechargeItem;
import com.midalor.userappzhuazhua.dialog.BottomRechargeDialogFragment;
import com.midalor.userappzhuazhua.util.PayResult;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.util.ToastHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class RechargeActivity extends BaseActivity {
    /**
     * WeChat API handle; it is registered in onCreate before any payment request is sent through
     * it.
     */
    private IWXAPI api;
    RechargeAdapter rechargeAdapter;
    private List<RechargeItem> payItemList;
    private TextView tvAmount;
    /**
     * Package being paid for; set to the first item after each load and to the tapped item on
     * click, and both payment calls read its type id.
     */
    private RechargeItem item;
    /**
     * Payment-method switches from the last load, passed as they are to the bottom dialog.
     */
    private String wxIsOpen,aliPayIsOpen;
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, RechargeActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Creates the WeChat API handle and registers the app id; weixinPay relies on this having
        // run before sendReq.
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WX_APP_ID");

        initView();
        initListener();
    }

    @Override
    public void initView() {
        setTitle("充值");
        tvAmount = findViewById(R.id.tv_amount);
        // The same list object is given to the adapter, and each load clears and refills it in
        // place.
        payItemList = new ArrayList<>();
        RecyclerView rvRecharge = findViewById(R.id.view_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        rvRecharge.setLayoutManager(layoutManager);
        rechargeAdapter = new RechargeAdapter(context, payItemList);
        rvRecharge.setAdapter(rechargeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so the balance and packages are fetched
        // again, e.g. after a payment app closes.
        postDataFromWeb();
    }

    @Override
    public void postDataFromWeb() {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("user_id", Preferences.getUserAccount());
        // GET request whose only parameter is a JSON string with the user id under mapStr; tagging
        // with this groups the call under the activity.
        OkGo.<String>get("https://www.server.example/app_web/myBabyCurrency_getUtilRechargeList.do")
                .tag(this)
                .params("mapStr", json.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("RechargeActivity",response.body());
                        try {
                            // An empty body changes nothing on screen.
                            if (!TextUtils.isEmpty(response.body())) {
                                org.json.JSONObject jsonObject = new org.json.JSONObject(response.body());
                                org.json.JSONObject data = jsonObject.optJSONObject("data");
                                if (data == null) { // a refusal has no data
                                    showErrorView();
                                    return;
                                }
                                String pay_info = data.optString("pay_info");
                                String balance = data.optString("balance");
                                wxIsOpen = data.optString("wx_isOpen");
                                aliPayIsOpen = data.optString("aliPay_isOpen");
                                // The package array arrives as a JSON string nested under
                                // data.data and is parsed a second time. If it is missing or
                                // malformed, the JSONException is caught below, and both the
                                // balance and the list keep their previous values.
                                JSONArray jsonArray = new JSONArray(data.optString("data"));
                                tvAmount.setText(balance);

                                payItemList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    org.json.JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                    String zt = jsonObject1.optString("zt");
                                    String list_id = jsonObject1.optString("list_id");
                                    String list_name = jsonObject1.optString("list_name");
                                    String list_get_num = jsonObject1.optString("list_get_num");
                                    String list_close_money = jsonObject1.optString("list_close_money");
                                    String list_label = jsonObject1.optString("list_label");
                                    String bz = jsonObject1.optString("bz");
                                    // Argument order differs from parse order: id, name,
                                    // get-number, zt, close-money, label.
                                    RechargeItem rechargeItem = new RechargeItem(
                                            list_id, list_name, list_get_num, zt, list_close_money, list_label);
                                    payItemList.add(rechargeItem);
                                }
                                // Preselects the first package so item is set before any payment
                                // path can read it; an empty list leaves item unchanged.
                                if (payItemList.size()>0){
                                    payItemList.get(0).setCheck(true);
                                    item = payItemList.get(0);
                                }

                                rechargeAdapter.setList(payItemList);
                                // Zero packages switches to the empty view, after the adapter has
                                // already been given the cleared list.
                                if (payItemList.size() == 0) {
                                    showEmptyView();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showErrorView();
                    }
                });
    }

    @Override
    public void initListener() {
        // On a tap, the selection is stored first, then a fresh dialog gets the current method
        // switches and the package's money to show.
        rechargeAdapter.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void itemClick(RechargeItem rechargeItem) {
                item = rechargeItem;
                BottomRechargeDialogFragment bottomRechargeDialogFragment = new BottomRechargeDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("wx_isOpen",wxIsOpen);
                bundle.putString("aliPay_isOpen",aliPayIsOpen);
                bundle.putString("recharge_money",rechargeItem.getRecharge_money());
                bottomRechargeDialogFragment.setArguments(bundle);
                bottomRechargeDialogFragment.setOnOkclickListener(new BottomRechargeDialogFragment.onOkclickListener() {
                    @Override
                    public void onClick(boolean isWechat) {
                        // The dialog reports only which method was chosen; both paths read the
                        // package from item.
                        if (isWechat){//微信支付
                            weixinPay();
                        }else {
                            payV2();
                        }
                    }
                });
                // The dialog instance's toString serves as its fragment tag, so each dialog gets
                // its own.
                bottomRechargeDialogFragment.show(getSupportFragmentManager(), bottomRechargeDialogFragment.toString());
            }
        });
    }
    /**
     * Sends user id and package type id in the query string and expects back the fields of a
     * WeChat PayReq. If any field is missing, getString throws, the exception is only printed, and
     * no request reaches WeChat.
     */
    private void weixinPay() {
        OkGo.<String>get("https://www.server.example/app_web/wx_payApp_room.do"+"?user_id="+Preferences.getUserAccount()+"&list_id="+item.getRecharge_type_id())
                .tag(this)
                .params("mapStr","")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response.body());
                            PayReq req = new PayReq();
                            req.appId = jsonObject.getString("appid");
                            req.partnerId = jsonObject.getString("partnerid");
                            req.prepayId = jsonObject.getString("prepayid");
                            req.packageValue = jsonObject.getString("package");
                            req.nonceStr = jsonObject.getString("noncestr");
                            req.timeStamp = jsonObject.getString("timestamp");
                            req.sign = jsonObject.getString("sign");
                            api.sendReq(req);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastHelper.showToast(context, context.getResources().getString(R.string.net_broken));
                    }
                });
    }

    /**
     * Message code that marks an Alipay result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 支付宝支付
     */
    public void payV2() {
        // POSTs the user id and package type id; the raw response body is used as the Alipay order
        // string.
        OkGo.<String>post("https://www.server.example/app_web/ali_pay_room.do"+"?user_id="+Preferences.getUserAccount()+"&list_id="+item.getRecharge_type_id())
                .tag(this)
                .params("mapStr","")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // PayTask.payV2 blocks until the user leaves the Alipay flow, so it runs
                        // on a new thread; the true argument asks the SDK to show its loading UI.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(RechargeActivity.this);
                                Map<String, String> result = alipay.payV2(response.body(), true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // Hands the result map to the main thread, since toasts are shown
                                // from the handler rather than from this worker thread.
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastHelper.showToast(context, context.getResources().getString(R.string.net_broken));
                    }
                });
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Any status other than 9000, including cancel or pending, is reported as
                        // a failure.
                        ToastHelper.showToast(context,"支付成功");
                    } else {
                        ToastHelper.showToast(context,"支付失败");

                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };
}
