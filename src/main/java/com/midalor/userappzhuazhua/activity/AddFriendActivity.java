/*
 * Lets the user add a friend by entering that friend's code. Tapping the button with non-empty
 * input sends the current user's id and code plus the entered code as one JSON mapStr parameter
 * through OkHttpUtils. When the reply parses and has a non-empty info message, it is shown as a
 * toast. If the code is a success, the screen closes one second later.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.bean.BaseBean;
import com.midalor.userappzhuazhua.dialog.CommonToastWithTitleDialog;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Logger;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.util.ToastHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity{

    private Button mBtnAddFriend;
    private EditText mEtNum;

    /**
     * Launcher that copies the extras of the given intent into the new one, only when that intent
     * is not null.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, AddFriendActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        // initView is called here directly, and it wires up the button's click handling.
        initView();
        initListener();
    }

    @Override
    public void initView() {
        setTitle("新增好友");
        mEtNum = findViewById(R.id.et_num);
        mBtnAddFriend = findViewById(R.id.btn_add_address);
        mBtnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only shows a prompt, and no request is sent.
                if (mEtNum.getText().toString().isEmpty()){
                    ToastHelper.showToast(context, "请输入好友编号");
                }else {
                    postDataFromWeb();
                }
            }
        });
    }

    @Override
    public void initListener() {

    }


    /**
     * Creates a new dialog on every call and attaches a listener that does nothing.
     */
    private void showComfirmDialog() {
        CommonToastWithTitleDialog confirmDialog ;
        confirmDialog = new CommonToastWithTitleDialog(context, "");
        confirmDialog.setCancelable(true);
        confirmDialog.show();
        confirmDialog.setOnOkclickListener(new CommonToastWithTitleDialog.onOkclickListener() {
            @Override
            public void onClick(boolean confirm) {
            }
        });
    }

    @Override
    public void postDataFromWeb() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", Preferences.getUserAccount());
            object.put("user_code", Preferences.getUserCode());
            object.put("user_code_form", mEtNum.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.post()
                .url("https://www.service.example/MidaLor_Web/userFriend_adduser_friend.do")
                .addParams("mapStr", object.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.d();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is acted on only when it parses and carries non-empty info;
                        // otherwise nothing is shown. On a success code, finish runs after a 1000
                        // ms delay. Network errors go to onError, which only logs.
                        BaseBean bean = GsonUtils.fromJson(response, BaseBean.class);
                        if (bean != null && bean.getInfo() != null && !bean.getInfo().isEmpty()){
                            ToastHelper.showToast(context, bean.getInfo());
                            if (CommonUtil.isOk(bean.getCode())){
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }
                        }
                    }
                });
    }
}
