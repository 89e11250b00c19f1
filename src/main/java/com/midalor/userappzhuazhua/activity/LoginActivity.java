/*
 * Runs sign-in through WeChat authorization. The login button sends a SendAuth request through the
 * IWXAPI, but only when the agreement checkbox is ticked. Login then continues when a local
 * broadcast with action ACTION_WX_LOGIN arrives: its open_id, nick_name and header_img extras go
 * to loginByTest, which posts them to the server. On a success code the returned account fields
 * are stored in Preferences and MainActivity is started; otherwise the server's info text is shown
 * as a toast. A first-run consent dialog appears until the user agrees, and each resume asks the
 * server for a newer version. The receiver registered in onCreate is unregistered in onDestroy
 * through the same two fields.
 */
package com.midalor.userappzhuazhua.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.midalor.userappzhuazhua.MainApplication;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.bean.LoginByTestBean;
import com.midalor.userappzhuazhua.bean.UserProtocolBean;
import com.midalor.userappzhuazhua.dialog.UpdateToastWithTitleDialog;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.MainActivityStatusBarUtil;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.util.ToastHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity {
    /**
     * Gate for login: the WeChat request is sent only while this box is checked, otherwise the
     * user gets a toast asking them to agree.
     */
    private CheckBox loginChackbox;
    private Button btnLoginByWx;
    /**
     * Created and registered in onCreate before initListener runs, so the login click always finds
     * it set.
     */
    private IWXAPI api;
    /**
     * Built lazily from the first qualifying version response and then reused; onResume also reads
     * it to skip a new check while it is showing.
     */
    private UpdateToastWithTitleDialog updateDialog;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task and finishes the
     * activities above it, instead of stacking a second login screen; MainActivity.loginOut relies
     * on this.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MainActivityStatusBarUtil.setTranslucentForImageViewInFragment(LoginActivity.this, null);
        api = WXAPIFactory.createWXAPI(context, null);
        // The app id is registered before any sendReq call, which the WeChat SDK needs to route
        // the authorization request.
        api.registerApp("YOUR_WX_APP_ID");
        initView();
        initListener();
        // Must run in onCreate because onDestroy unregisters without a null check; if this is
        // skipped, mLocalBroadcastManager stays null there.
        registerBroadcastReceiver();
        //第一次进入显示用户协议
        String isFirst = Preferences.getKeyIsFirst();
        // A null flag means "1" was never saved. Only the agree button saves it, so after
        // declining the dialog shows again on the next launch.
        if(isFirst == null) {
            WebView wv_dialog = new WebView(context);
            String str = "感谢您下载使用虎王抓抓，我们深知个人信息对您而言的重要性，并采取严格的安全保护措施来保障您的个人信息全，未经您的授权，我们不会向任何第三方提供您的个人信息。请您务必审慎阅读，充分理解\"用户协议和“隐私条款”的各项内容，包括但不限于：为了向您提供即时通讯，内容分享等服务，我们需要您手机的设备信息，拍照录制，相册文件，操作日志等个人信息。您可以在设置中查看，变更，删除个人信息并管理你的授权。同时虎王抓抓禁止未成年人在app内游玩。您可以阅读\"用户协议与隐私条款（点击链接）了解详细信息，并确认是否同意，如您同意，请点击\"同意开始接受我";
            // The consent text is rendered as HTML with no base URL, so the WebView shows it as
            // inline content.
            wv_dialog.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("用户协议与隐私条款")
                    .setView(wv_dialog)
                    .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Declining closes the login screen and leaves the first-run flag
                            // unset.
                            finish();
                        }
                    })
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Preferences.saveIsFirst("1");
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    @Override
    public void initView() {
        btnLoginByWx = (Button) findViewById(R.id.btn_login_by_wx);
        loginChackbox = (CheckBox) findViewById(R.id.login_chackbox);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Avoids firing another version request while the update prompt is already on screen, for
        // example when returning to this screen with the prompt still open.
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        checkVersionFromWeb();
    }

    @Override
    public void initListener() {
        btnLoginByWx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (loginChackbox.isChecked()) {
                    SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo asks WeChat for access to the user's profile; the state
                    // string is sent along with the request.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                } else {
                    ToastHelper.showToast(context, "请同意用户协议");
                }

            }
        });

        // Both agreement buttons share getUserProtocol: id "100" opens the user agreement, "101"
        // the privacy policy.
        findViewById(R.id.btn_see_user_agreement).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //查看用户协议
                getUserProtocol("100");

            }
        });

        findViewById(R.id.btn_see_user_privacy).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //查看隐私协议
                getUserProtocol("101");

            }
        });
    }

    /**
     * 登录
     *
     * @param openId
     * @param headimgurl
     * @param nicNname
     */
    private void loginByTest(final String openId, final String headimgurl, final String nicNname) {
        // All fields are packed into one JSON string and sent as the single query parameter
        // mapStr. The openid is sent under two keys, openid and user_wx_openid.
        JSONObject obj = new JSONObject();
        obj.put("login_type", "weixin");
        obj.put("openid", openId);
        obj.put("user_wx_openid", openId);
        obj.put("headimgurl", headimgurl);
        obj.put("nickname", nicNname);
        // The device UUID from CommonUtil is sent along with the WeChat identity.
        obj.put("uuid", CommonUtil.getUUID());
        OkGo.<String>get("https://www.server.example/MidaLor_Web/login_v.do?version_num=1.0.0&phoneSys=android")
                .tag(this)
                .params("mapStr", obj.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("LoginByCodeActivity", "login response received");
                        // The body is parsed with Gson and data is read before the code check; it
                        // is only used when CommonUtil.isOk accepts the code.
                        LoginByTestBean loginByTestBean = GsonUtils.fromJson(response.body(), LoginByTestBean.class);
                        LoginByTestBean.DataBean data = loginByTestBean.getData();
                        if (CommonUtil.isOk(loginByTestBean.getCode())) {
                            //保存账号信息
                            saveLoginInfo(data.getUser_id(), data.getUser_code() + "", data.getUser_paw(), data.getUser_nickname());

                            Intent intent = new Intent();
                            // The intent only carries extras: MainActivity.start copies them into
                            // a new task that clears the back stack, so this screen is gone
                            // afterwards.
                            intent.putExtra("user_data", data);
                            MainActivity.start(context, intent);
                        } else {
                            ToastHelper.showToast(context, loginByTestBean.getInfo());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport failure shows the shared net_broken message rather than the
                        // server's info text.
                        ToastHelper.showToast(context, context.getResources().getString(R.string.net_broken));

                    }
                });
    }

    /**
     * 获取用户协议
     */
    private void getUserProtocol(final String init_id) {
        // Fetches the init data record selected by init_id and passes its init_key content to
        // MineWebViewActivity. "100" gives the title 用户协议; any other id, here "101", gives 隐私协议.
        JSONObject obj = new JSONObject();
        obj.put("init_id", init_id);
        OkGo.<String>get("https://www.server.example/MidaLor_Web/util_getUtilInitData.do")
                .tag(this)
                .params("mapStr", obj.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        UserProtocolBean userProtocolBean = GsonUtils.fromJson(response.body(), UserProtocolBean.class);
                        if (init_id.equals("100")) {
                            MineWebViewActivity.start(context, userProtocolBean.getData().getInit_key(), "用户协议");
                        } else {
                            MineWebViewActivity.start(context, userProtocolBean.getData().getInit_key(), "隐私协议");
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
     * 获取隐私协议
     */
    private void getUserPrivacyDailog() {
        // Fetches record "101" and shows its init_key as HTML in a dialog; both buttons only
        // dismiss it, and nothing is saved.
        JSONObject obj = new JSONObject();
        obj.put("init_id", "101");
        OkGo.<String>get("https://www.server.example/MidaLor_Web/util_getUtilInitData.do")
                .tag(this)
                .params("mapStr", obj.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        UserProtocolBean userProtocolBean = GsonUtils.fromJson(response.body(), UserProtocolBean.class);
                        WebView wv_dialog = new WebView(context);
                        wv_dialog.loadDataWithBaseURL(null, userProtocolBean.getData().getInit_key(), "text/html", "UTF-8", null);
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setTitle("隐私协议")
                                .setView(wv_dialog)
                                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        dialog.show();


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastHelper.showToast(context, context.getResources().getString(R.string.net_broken));

                    }
                });
    }

    /**
     * 检查版本更新
     */
    private void checkVersionFromWeb() {
        // The current version and platform travel in the query string, and mapStr is sent empty.
        OkGo.<String>get("https://www.server.example/MidaLor_Web/login_updateVersion.do?version_num=1.0.0&phoneSys=android")
                .tag(this)
                .params("mapStr", "")
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        final JSONObject jsBody = JSONObject.parseObject(response.body());
                        //判断返回码
                        if (CommonUtil.isOk(jsBody.getString("code")) && response.body().contains("version_url")) {
                            // The dialog and its listener are created only once, so the listener
                            // keeps reading the URL from the jsBody of the first qualifying
                            // response, even when later responses arrive.
                            if(updateDialog == null){
                                updateDialog = new UpdateToastWithTitleDialog(context, jsBody.getString("info"));
                                // Back presses and outside touches cannot close the prompt; only
                                // its own button goes through the listener below.
                                updateDialog.setCancelable(false);
                                updateDialog.setOnOkclickListener(new UpdateToastWithTitleDialog.onOkclickListener() {
                                    @Override
                                    public void onClick(boolean isOkClick) {
                                        // Read at click time from data.version_url. A null URL
                                        // skips the browser, but the dialog is still dismissed.
                                        String version_url = jsBody.getJSONObject("data").getString("version_url");
                                        //去下载新版本
                                        if (null != version_url) {
                                            Intent intent = new Intent();
                                            // ACTION_VIEW with the download URI hands the link to
                                            // whatever app handles it, typically a browser.
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri uri = Uri.parse(version_url);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                        updateDialog.dismiss();
                                    }
                                });
                            }
                            updateDialog.show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 保存登录的账号信息
     */
    private void saveLoginInfo(String user_id, String user_code, String user_paw, String user_nickname) {

        // Four keys are written here; MainActivity.clearLoginInfo blanks account, code and token
        // on logout but leaves the name.
        Preferences.saveUserAccount(user_id);
        Preferences.saveUserCode(user_code);
        Preferences.saveUserToken(user_paw);
        Preferences.saveUserName(user_nickname);
    }

    /**
     * 注册广播
     */

    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Whatever sends the login broadcast must use this exact action string, since the IntentFilter
     * matches on it alone.
     */
    public final String ACTION_WX_LOGIN = "action_wx_login";

    private void registerBroadcastReceiver() {

        // Local broadcasts stay inside this app's process, so only in-app senders can trigger
        // loginByTest.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ACTION_WX_LOGIN.equals(action)) {
                    // The toast appears as soon as the broadcast arrives, before the server login
                    // in loginByTest has answered.
                    ToastHelper.showToast(MainApplication.getContext(), "登录成功");
                    String openId = intent.getStringExtra("open_id");
                    String nicNname = intent.getStringExtra("nick_name");
                    String headimgurl = intent.getStringExtra("header_img");

                    // Extras missing from the broadcast arrive here as null and are sent as they
                    // are.
                    loginByTest(openId, headimgurl, nicNname);

                }
            }
        };
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_WX_LOGIN));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Depends on registerBroadcastReceiver having run in onCreate.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

}
