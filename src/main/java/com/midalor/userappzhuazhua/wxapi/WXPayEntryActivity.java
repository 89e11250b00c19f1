package com.midalor.userappzhuazhua.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's pay callback (the SDK's naming rule: &lt;package&gt;.wxapi.WXPayEntryActivity). WeChat
 * starts it with the pay response; it hands the result on as the local broadcast the pay screens
 * wait for ("action_wx_login" with wx_type 1 and wx_pay_result = the response's errCode, 0 = paid),
 * tells the user the outcome and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String ACTION = "action_wx_login";
    public static final int TYPE_PAY = 1;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(ACTION);
            intent.putExtra("wx_type", TYPE_PAY);
            intent.putExtra("wx_pay_result", resp.errCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            String text = resp.errCode == BaseResp.ErrCode.ERR_OK ? "支付成功"
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败";
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
