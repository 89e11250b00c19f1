/*
 * Shows the packets passed in the "data" extra, loads the user's default delivery address, and
 * submits a pickup request for them. initView parses the extra into packetList and fills the list.
 * With more than one packet the fee is ¥0 and payment is hidden; otherwise the freight is fetched.
 * setAddress stores addressId, and commit requires it. Commit sends several packets to an audit
 * endpoint, or pays freight by WeChat or Alipay; the Alipay result returns through mHandler and
 * the WeChat result through a local broadcast, and each success ends in dumpToSuccess.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.adapter.BaseRecyclerAdapter;
import com.midalor.userappzhuazhua.bean.AddressListBean;
import com.midalor.userappzhuazhua.bean.BaseBean;
import com.midalor.userappzhuazhua.bean.MyPacketListBean;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Logger;
import com.midalor.userappzhuazhua.util.PayResult;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.userappzhuazhua.viewholder.SmartViewHolder;
import com.midalor.util.ToastHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Registers itself as the click listener, so one onClick switch handles the address row, the
 * commit button and both pay-way rows.
 */
public class ApplyPickUpPacketActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvName, mTvPhone, mTvAddress, mTvAddressDetail, tvFee, btnCommit;
    private View rlView;
    /**
     * Cleared and refilled on every address response; only items marked default are applied to the
     * screen.
     */
    private List<AddressListBean.DataBean.AddressItemBean> addressItemBeans;
    private BaseRecyclerAdapter<MyPacketListBean.DataBean.ItemBean> mAdapter;
    private List<MyPacketListBean.DataBean.ItemBean> packetList;
    /**
     * Written only by setAddress; while null or empty, the commit button shows a toast and sends
     * nothing.
     */
    private String addressId;
    /**
     * Packets parsed from the intent; postDataFromWeb's callback declares a local of the same
     * name, so this field keeps the packet array.
     */
    private JSONArray dataArray;
    private CheckBox mWechatRechargeChackbox;
    private CheckBox mAlipayRechargeChackbox;
    /**
     * Starts true, so WeChat is the payment used unless the Alipay row is tapped.
     */
    private boolean isSelectedWX = true;
    private IWXAPI api;
    /**
     * Message 'what' that links the Alipay worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Created with the no-argument constructor while the activity is built, so messages are
     * handled on that thread's looper and the toasts and finish run there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2, posted from postDataToWebAli's
                    // thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    @SuppressWarnings("unused")
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" moves on to the success screen; any other status,
                    // including null, shows the failure toast and the page stays open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastHelper.showToast(context,"支付成功");
                        dumpToSuccess();
                    } else {
                        ToastHelper.showToast(context,"支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The extras are copied whole; postDataFromIntent expects a "data" string among them.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyPickUpPacketActivity.class);
        if (extras != null)
            intent.putExtras(extras);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_pick_up_packet);
        // The WeChat API is created and registered here, before postDataToWebWX can call
        // api.sendReq.
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        initListener();
        // The receiver for WeChat pay results lives from here until onDestroy unregisters it.
        registerBroadcastReceiver();
    }

    @Override
    public void initView() {
        setTitle("申请提货");
        packetList = new ArrayList<>();
        rlView = findViewById(R.id.rl_view);
        mTvName = findViewById(R.id.tv_name);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvAddress = findViewById(R.id.tv_address);
        mTvAddressDetail = findViewById(R.id.tv_address_detail);
        tvFee = findViewById(R.id.tv_fee);
        btnCommit = findViewById(R.id.btn_commit);
        mWechatRechargeChackbox = findViewById(R.id.wechat_recharge_chackbox);
        mAlipayRechargeChackbox = findViewById(R.id.alipay_recharge_chackbox);
        findViewById(R.id.pay_wx).setOnClickListener(this);
        findViewById(R.id.pay_ali).setOnClickListener(this);
        rlView.setOnClickListener(this);
        btnCommit.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.announce_rv);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(manager);
        // The adapter is assigned inside setAdapter, before postDataFromIntent runs; that method
        // calls mAdapter.refresh, so this order must hold.
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<MyPacketListBean.DataBean.ItemBean>(R.layout.packet_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, MyPacketListBean.DataBean.ItemBean model, int position) {
                holder.text(R.id.item_name, model.getProduct_name());
                holder.text(R.id.item_desc, model.getText());
                ImageView imageView = holder.itemView.findViewById(R.id.item_head);
                Glide.with(context)
                        .load(model.getProduct_logo())
                        .into(imageView);
                // Both the "more" icon and the selection box are hidden, because this list only
                // displays the packets.
                holder.gone(R.id.iv_more);
                holder.gone(R.id.cb_is_select);
            }
        });

        //解析传过来的json
        postDataFromIntent();
        // With two or more packets, the fee shown is ¥0 and the pay-way block is hidden; commit
        // then goes to the audit endpoint. Any other count fetches the freight.
        if (packetList.size() > 1) {
            tvFee.setText("¥" + 0);
            findViewById(R.id.ll_pay_way).setVisibility(View.GONE);
        } else {
            //从网络获取待申请提货的第一个包裹的快递费
            postFeeFromWeb();
        }
        //获取默认的收货地址
        postDataFromWeb();
    }

    private void postDataFromIntent() {
        // The "data" extra holds a DataBean whose data field is itself a JSON array string, so it
        // is parsed twice: fastjson splits the array and Gson reads each item.
        MyPacketListBean.DataBean bean = GsonUtils.fromJson(getIntent().getStringExtra("data"), MyPacketListBean.DataBean.class);
        dataArray = JSON.parseArray(bean.getData());
        if (packetList != null) {
            packetList.clear();
        } else
            packetList = new ArrayList<>();
        for (int i = 0; i < dataArray.size(); i++) {
            MyPacketListBean.DataBean.ItemBean itemBean = GsonUtils.fromJson(dataArray.getString(i), MyPacketListBean.DataBean.ItemBean.class);
            // Every packet is marked unselected; the selection box is hidden anyway.
            itemBean.setIsSelect("0");
            packetList.add(itemBean);
        }
        mAdapter.refresh(packetList);
    }

    /**
     * Joins the order ids with commas, so ids 12 and 15 give "12,15". This runs from initView
     * before the address request returns, so addressId may still be null when it is sent. The
     * reply's data.freight is shown as the fee.
     */
    private void postFeeFromWeb() {
        // packetList.get(0) needs at least one packet before the loop appends the rest.
        String orderString = packetList.get(0).getOrder_id();
        for (int i = 1; i < packetList.size(); i++) {
            orderString += "," + packetList.get(i).getOrder_id();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", Preferences.getUserAccount());
        map.put("address_id", addressId);
        map.put("orderList", orderString);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post("https://www.pickup-shop.example/MidaLor_Web/myOrder_getOrderDetailPage.do").tag(this)
                .params("mapStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d(response);
                        // The body must parse as a JSON object. If data or freight is missing, the
                        // fee text keeps its previous value.
                        JSONObject data = JSON.parseObject(response.body()).getJSONObject("data");
                        if (data != null && data.getString("freight") != null) tvFee.setText("¥" + data.getString("freight"));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void postDataFromWeb() {
        // Only user_id is sent, wrapped as the "mapStr" form field like the other requests here.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("user_id", Preferences.getUserAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url("https://www.pickup-shop.example/MidaLor_Web/publicUserAddress_getuser_address.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.d();
                        // The error view's click handler in BaseActivity calls postDataFromWeb
                        // again, which retries this request.
                        showErrorView();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d(response);
                        AddressListBean addressListBean = GsonUtils.fromJson(response, AddressListBean.class);
                        if (addressListBean == null || addressListBean.getData() == null) { // a refusal or an unreadable answer has no list
                            // onError is reused with null call and exception, which it never
                            // reads.
                            onError(null, null, id);
                            return;
                        }
                        // This local shadows the dataArray field, so the intent packets are left
                        // intact.
                        JSONArray dataArray = JSON.parseArray(addressListBean.getData().getData());
                        if (addressItemBeans != null) {
                            addressItemBeans.clear();
                        } else
                            addressItemBeans = new ArrayList<>();
                        for (int i = 0; i < dataArray.size(); i++) {
                            AddressListBean.DataBean.AddressItemBean addressItemBean = GsonUtils.fromJson(dataArray.getString(i), AddressListBean.DataBean.AddressItemBean.class);
                            addressItemBeans.add(addressItemBean);
                            // Each item flagged "1" is applied through setAddress; if several are
                            // flagged, the last one in the array stays on screen and in addressId.
                            if (addressItemBean.getAddress_is_default().equals("1")) {
                                setAddress(addressItemBean);
                            }
                        }
                        // An empty list shows the empty view, and addressId stays unset, so commit
                        // keeps refusing.
                        if (addressItemBeans.size() == 0) {
                            showEmptyView();
                        }
                    }
                });
    }

    /**
     * Sends all order ids joined with commas, e.g. "12,15", plus addressId. Only a reply whose
     * BaseBean.isOK() is true leads on to the success screen; any other reply changes nothing on
     * screen.
     */
    private void postDataToWeb(String url) {
        String orderString = packetList.get(0).getOrder_id();
        for (int i = 1; i < packetList.size(); i++) {
            orderString += "," + packetList.get(i).getOrder_id();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", Preferences.getUserAccount());
        map.put("address_id", addressId);
        map.put("orderList", orderString);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(url).tag(this)
                .params("mapStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d(response);
                        BaseBean baseBean = GsonUtils.fromJson(response.body(), BaseBean.class);
                        if (baseBean.isOK()){
                            dumpToSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Common end point of the audit, Alipay and WeChat success paths: this page closes and the
     * success page opens.
     */
    private void dumpToSuccess() {
        finish();
        PickUpSuccessActivity.start(context, null);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_view:
                AddressListActivity.start(this, null);
                break;
            case R.id.btn_commit:
                // Checked first, so no request or payment starts without a chosen address.
                if (TextUtils.isEmpty(addressId)) {
                    com.midalor.userappzhuazhua.util.ToastHelper.showToast(context, "请选择配送地址！");
                    return;
                }
                // More than one packet goes to audit without payment, which matches the hidden
                // pay-way block. Otherwise isSelectedWX picks the freight payment channel.
                if (packetList.size() > 1) {
                    postDataToWeb("https://www.pickup-shop.example/MidaLor_Web/myOrder_updateOrderSubmitAudit.do");
                } else {
                    if (isSelectedWX)
                        postDataToWebWX("https://www.pickup-shop.example/MidaLor_Web/wx_payFreightApp.do");
                    else
                        postDataToWebAli("https://www.pickup-shop.example/MidaLor_Web/ali_Freightpay.do");

                }

                break;
            case R.id.pay_ali:
                // The two pay rows keep the flag and the checkboxes in step, so exactly one box is
                // checked after either tap.
                isSelectedWX = false;
                mAlipayRechargeChackbox.setChecked(true);
                mWechatRechargeChackbox.setChecked(false);
                break;
            case R.id.pay_wx:
                isSelectedWX = true;
                mWechatRechargeChackbox.setChecked(true);
                mAlipayRechargeChackbox.setChecked(false);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // The result for request code 108 carries the chosen address as JSON in "address_str"; it
        // replaces the displayed address and addressId.
        if (requestCode == 108) {
            String result = data.getStringExtra("address_str");
            if (TextUtils.isEmpty(result)) {
                return;
            }
            AddressListBean.DataBean.AddressItemBean bean = GsonUtils.fromJson(result, AddressListBean.DataBean.AddressItemBean.class);
            setAddress(bean);
        }
    }

    /**
     * Fills the address card and reveals the phone and address lines. Storing addressId here is
     * what unlocks commit.
     */
    private void setAddress(AddressListBean.DataBean.AddressItemBean addressItemBean) {
        mTvName.setText("收货人：" + addressItemBean.getAddress_person());
        mTvPhone.setText(addressItemBean.getAddress_phone());
        mTvAddress.setText(addressItemBean.getAddress_region());
        mTvAddressDetail.setText(addressItemBean.getAddress_detail());
        mTvPhone.setVisibility(View.VISIBLE);
        mTvAddress.setVisibility(View.VISIBLE);
        mTvAddressDetail.setVisibility(View.VISIBLE);
        addressId = addressItemBean.getAddress_id();
    }

    /**
     * Pays for the first packet's order only, with order_freight sent as 0. The reply's appid,
     * partnerid, prepayid, package, noncestr, timestamp and sign are copied into a PayReq and
     * handed to WeChat. If any key is missing, a JSONException is printed and nothing else
     * happens. The outcome comes back later through the broadcast receiver.
     */
    private void postDataToWebWX(String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", Preferences.getUserAccount());
        map.put("address_id", addressId);
        map.put("order_id", packetList.get(0).getOrder_id());
        map.put("order_freight", 0);
        JSONObject jsonObject = new JSONObject(map);
        ((PostRequest) ((PostRequest) OkGo.post(url).tag(this))
                .params("mapStr", jsonObject.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Logger.d(response);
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
                    }
                });
    }

    /**
     * Sends the same fields as postDataToWebWX, then passes the raw response body to Alipay as its
     * order string.
     */
    private void postDataToWebAli(String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", Preferences.getUserAccount());
        map.put("address_id", addressId);
        map.put("order_id", packetList.get(0).getOrder_id());
        map.put("order_freight", 0);
        JSONObject jsonObject = new JSONObject(map);
        ((PostRequest) ((PostRequest) OkGo.post(url).tag(this))
                .params("mapStr", jsonObject.toString()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 服务端返回的订单信息字符串直接用于调起支付宝支付

                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(ApplyPickUpPacketActivity.this);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(response.body(), true);
                                // payV2 returns on the worker thread, so the result map is posted
                                // to mHandler for the UI to handle.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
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

    /**
     * Listens on the local bus for "action_wx_login". Only wx_type 1 is treated as a pay result. A
     * missing wx_pay_result reads as -99, so an intent without one never counts as paid.
     */
    private void registerBroadcastReceiver() {
        // get instance
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.d(action);
                if ("action_wx_login".equals(action)) {
                    int type = intent.getIntExtra("wx_type", 0);
                    if (type == 1) {
                        onWxPaySuccess(intent.getIntExtra("wx_pay_result", -99));
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_wx_login");
        // register filter
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Only 0 opens the success screen; any other result is ignored without a message.
     */
    protected void onWxPaySuccess(int wx_pay_result) {
        if (wx_pay_result == 0) {
            dumpToSuccess();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is null only if onCreate never reached registerBroadcastReceiver, so
        // unregistering is skipped then.
        if (mLocalBroadcastManager != null)
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }
}
