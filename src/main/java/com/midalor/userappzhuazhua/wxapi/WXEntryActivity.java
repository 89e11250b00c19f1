/*
 * Completes a WeChat sign-in from the response WeChat delivers to this activity. The two HTTP
 * calls are chained: the profile request starts only inside the token request's success callback.
 * The broadcast is sent only after both requests succeed. Any failed step goes through fail(),
 * which shows the network-error toast and closes the activity. While the requests run, the
 * activity stays open.
 */
package com.midalor.userappzhuazhua.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.midalor.userappzhuazhua.R;
import com.midalor.util.ToastHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls this back after the login request LoginActivity sends (SendAuth). With the code it
 * gets it asks WeChat's sign-in API for an access token and then for the user's profile, and
 * hands open id, nickname and avatar to LoginActivity as the local broadcast "action_wx_login".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String ACTION_WX_LOGIN = "action_wx_login";
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent passes the intent on to onReq or onResp. When it returns false, the intent
        // was not a WeChat SDK call and the activity closes at once.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest delivery when WeChat reuses this
        // running activity.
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
        // Only sign-in responses are handled; any other response type just closes the activity.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            finish();
            return;
        }
        // Only ERR_OK carries a usable code. A cancelled sign-in shows the cancel toast, and any
        // other error code shows the generic failure toast.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getAccessToken(((SendAuth.Resp) resp).code);
        } else {
            ToastHelper.showToast(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消微信登录" : "微信授权失败");
            finish();
        }
    }

    /**
     * Trades the returned code for a token and an open id. Both must be non-empty for the flow to
     * go on; otherwise fail() ends it.
     */
    private void getAccessToken(String code) {
        OkGo.<String>get(ACCESS_TOKEN_URL)
                .tag(this)
                .params("appid", APP_ID)
                .params("secret", APP_SECRET)
                .params("code", code)
                .params("grant_type", "authorization_code")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject body = JSONObject.parseObject(response.body());
                        String token = body.getString("access_token");
                        String openId = body.getString("openid");
                        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
                            fail();
                        } else {
                            getUserInfo(token, openId);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        fail();
                    }
                });
    }

    /**
     * openId is final so the callback can compare it with the profile's openid. A mismatch means
     * the profile does not belong to the user who signed in, so the flow fails instead of
     * broadcasting.
     */
    private void getUserInfo(String token, final String openId) {
        OkGo.<String>get(USER_INFO_URL)
                .tag(this)
                .params("access_token", token)
                .params("openid", openId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject body = JSONObject.parseObject(response.body());
                        if (!openId.equals(body.getString("openid"))) {
                            fail();
                            return;
                        }
                        // open_id, nick_name and header_img are the keys a receiver of this action
                        // must read. The nickname or avatar may be null when the profile lacks
                        // them.
                        Intent intent = new Intent(ACTION_WX_LOGIN);
                        intent.putExtra("open_id", openId);
                        intent.putExtra("nick_name", body.getString("nickname"));
                        intent.putExtra("header_img", body.getString("headimgurl"));
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        fail();
                    }
                });
    }

    /**
     * Shared end for every failed request: it shows the network-error string as a toast, then
     * closes the activity.
     */
    private void fail() {
        ToastHelper.showToast(this, getString(R.string.net_broken));
        finish();
    }
}
