/*
 * Settings screen with two sound switches and a logout button. It is opened for a result with
 * MainActivity.SETTING_REQUEST. Logout only returns RESULT_OK and closes, leaving the caller to
 * act on it. On open, it loads the user's profile and sets each switch from its field, where "1"
 * means on. Only then does it attach listeners, so each later toggle posts a one-field update for
 * that setting.
 */
package com.midalor.userappzhuazhua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.alibaba.fastjson.JSONObject;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.bean.BaseBean;
import com.midalor.userappzhuazhua.bean.MineFragmentBean;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.util.ToastHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

//我的设置页面
public class MySettingActivity extends BaseActivity {
    /**
     * Reflects and updates the user_button_music field.
     */
    private Switch mBtnButtonMusicDefault;
    /**
     * Reflects and updates the user_game_music field.
     */
    private Switch mBtnBgMusicDefault;
    private Button mBtnOutLogin;

    /**
     * Needs an Activity because it starts for a result with the settings request code.
     */
    public static void start(Activity context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, MySettingActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivityForResult(intent, MainActivity.SETTING_REQUEST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        // initListener is not called. getMyInfo, reached from initView, wires the logout button
        // and the switches.
        initView();
    }

    @Override
    public void initView() {
        setTitle("我的设置");
        mBtnButtonMusicDefault = findViewById(R.id.btn_operate_music_default);
        mBtnBgMusicDefault = findViewById(R.id.btn_play_music_default);
        mBtnOutLogin = findViewById(R.id.btn_out_login);
        getMyInfo();
    }

    @Override
    public void initListener() {

    }

    private void getMyInfo() {
        // This is fastjson's JSONObject, whose put needs no checked-exception handling.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", Preferences.getUserAccount());
        mBtnOutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK without a data intent. The caller tells logout apart by result
                // code alone.
                setResult(RESULT_OK);
                finish();
            }
        });
        // Tags the request with this activity so OkGo can find it by that tag.
        OkGo.<String>post("https://www.backend.example/MidaLor_Web/myIndex_getMyIndexData.do")
                .tag(this)
                .params("mapStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MineFragmentBean bean = GsonUtils.fromJson(response.body(), MineFragmentBean.class);
                        if (CommonUtil.isOk(bean.getCode())) {

                            // userInfo arrives as a JSON string inside data, so it is parsed a
                            // second time into UserInfo.
                            MineFragmentBean.DataBean.UserInfo userInfo = GsonUtils.fromJson(bean.getData().getUserInfo(), MineFragmentBean.DataBean.UserInfo.class);
                            // Only an exact "1" turns a switch on. A null, empty, "0" or any other
                            // value leaves it off.
                            if (TextUtils.isEmpty(userInfo.getUser_game_music()) || !userInfo.getUser_game_music().equals("1")) {
                                mBtnBgMusicDefault.setChecked(false);
                            }else{
                                mBtnBgMusicDefault.setChecked(true);
                            }
                            if (TextUtils.isEmpty(userInfo.getUser_button_music()) || !userInfo.getUser_button_music().equals("1")) {
                                mBtnButtonMusicDefault.setChecked(false);
                            }else{
                                mBtnButtonMusicDefault.setChecked(true);
                            }
                            // The listeners are attached after the switches get their initial
                            // state, so loading does not post updates. If the load fails, the
                            // switches never get listeners.
                            mBtnButtonMusicDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    postUpdateInfoToWeb("user_button_music", isChecked ? "1" : "0");
                                }
                            });
                            mBtnBgMusicDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    postUpdateInfoToWeb("user_game_music", isChecked ? "1" : "0");
                                }
                            });
                        } else {
                            ToastHelper.showToast(context, bean.getInfo());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network failure the user sees the net-broken string, and the
                        // switches stay unwired.
                        ToastHelper.showToast(context, context.getResources().getString(R.string.net_broken));
                    }
                });
    }

    /**
     * Sends user_id plus the one changed key. For example, turning the button-sound switch on
     * sends user_button_music = "1".
     */
    private void postUpdateInfoToWeb(String user_key, String user_value) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("user_id", Preferences.getUserAccount());
        mapParams.put(user_key, user_value);
        // The map becomes a fastjson object, and its JSON text is sent as the form parameter
        // mapStr.
        JSONObject jsonObject = new JSONObject(mapParams);
        OkGo.<String>post("https://www.backend.example/MidaLor_Web/publicUserInfo_updateUserInfo.do")
                .tag(this)
                .params("mapStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseBean bean = GsonUtils.fromJson(response.body(), BaseBean.class);
                        // The server's info message is shown only on a success code with non-null
                        // info. Other outcomes show nothing.
                        if (CommonUtil.isOk(bean.getCode())) {
                            if (bean.getInfo() != null) {
                                ToastHelper.showToast(context, bean.getInfo());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Only the base class's error handling runs. The switch keeps its new
                        // position even if the update failed.
                        super.onError(response);
                    }
                });
    }
}
