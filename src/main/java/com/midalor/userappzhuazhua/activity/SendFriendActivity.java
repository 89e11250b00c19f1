/*
 * Screen for sending a typed amount of coins to one friend, whose id and code arrive as intent
 * extras. initView reads the extras first, shows the friend code in red, and wires the send
 * button. The button checks that the amount and password fields are filled and then opens a
 * confirmation dialog. Confirming calls postDataFromWeb, which posts every field as one JSON form
 * parameter and shows the server's info text as a toast. When the reply's code passes
 * CommonUtil.isOk, the screen closes one second later.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class SendFriendActivity extends BaseActivity {

    private EditText mEtNum;
    private EditText mEtPsw;
    private Button mBtnSend;


    /**
     * Set by parseIntent from the "friend_code" and "friend_id" extras; either stays null when its
     * extra is missing, and then the send button does nothing.
     */
    private String friendCode;
    private TextView tvFriendCode;
    private String friendId;

    /**
     * Copies the extras of the passed Intent into a fresh intent for this screen; a null argument
     * starts it with no friend, so sending is blocked.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, SendFriendActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_coin_friend);
        initView();
        initListener();
    }

    @Override
    public void initView() {
        setTitle("好友赠送");
        // Must run before the tip is built, because the tip text and the red span both read
        // friendCode.
        parseIntent();
        mEtNum = (EditText) findViewById(R.id.et_num);
        mEtPsw = (EditText) findViewById(R.id.et_psw);
        mBtnSend = (Button) findViewById(R.id.btn_add_address);
        tvFriendCode = (TextView) findViewById(R.id.tv_friend_code);
        String tip = "请确认赠送好友编号：" + friendCode;
        SpannableStringBuilder style=new SpannableStringBuilder(tip);
        if (friendCode != null) {
            // The span covers the last friendCode.length() characters, which is exactly the code;
            // e.g. the 10-character prefix plus code "A123" gives length 14, so characters 10 to
            // 14 are red.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red)),tip.length()-friendCode.length(),tip.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvFriendCode.setText(style);

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (friendId == null || friendCode == null) {
                    return;
                }
                // Only emptiness is checked here, so the amount is sent as the raw typed text.
                if (mEtNum.getText().toString().isEmpty()) {
                    ToastHelper.showToast(context, "请输入赠送数量");
                } else if (mEtPsw.getText().toString().isEmpty()) {
                    ToastHelper.showToast(context, "请输入赠送密码");
                } else {
                    showComfirmDialog();
                }
            }
        });
    }

    private void parseIntent() {
        friendId = getIntent().getStringExtra("friend_id");
        friendCode = getIntent().getStringExtra("friend_code");
    }

    private void showComfirmDialog() {
        CommonToastWithTitleDialog dialog = new CommonToastWithTitleDialog(context, "确认赠送" + mEtNum.getText().toString() + "币给用户" +  friendCode + "？");
        dialog.setCancelable(true);
        dialog.show();
        // A false result from the dialog is ignored; only a confirmed dialog posts the request.
        dialog.setOnOkclickListener(new CommonToastWithTitleDialog.onOkclickListener() {
            @Override
            public void onClick(boolean isOk) {
                if (isOk) {
                    postDataFromWeb();
                }
            }
        });

    }

    @Override
    public void initListener() {

    }

    @Override
    public void postDataFromWeb() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", Preferences.getUserAccount());
            jsonObject.put("user_code", Preferences.getUserCode());
            jsonObject.put("user_code_form", friendCode);
            jsonObject.put("user_id_form", friendId);
            jsonObject.put("user_num", mEtNum.getText().toString());
            jsonObject.put("user_paw", mEtPsw.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON object travels as the single form parameter "mapStr", not as separate
        // fields.
        OkHttpUtils.post()
                .url("https://www.api-host.example/MidaLor_Web/userFriend_update_cost.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures are only logged; the user sees no message and the
                        // screen stays open.
                        Logger.d();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean bean = GsonUtils.fromJson(response, BaseBean.class);
                        // A toast appears only when the reply parses and carries non-empty info
                        // text; otherwise nothing happens, even if the request succeeded.
                        if (bean != null && bean.getInfo() != null && !bean.getInfo().isEmpty()) {
                            ToastHelper.showToast(context, bean.getInfo());
                            // After a successful code, finish runs one second after the toast is
                            // shown.
                            if (CommonUtil.isOk(bean.getCode())) new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                    }
                });
    }
}
