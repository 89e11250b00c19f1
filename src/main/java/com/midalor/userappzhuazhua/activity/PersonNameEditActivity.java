/*
 * Edits a single user field in one text box and posts it to the update-user-info service. The
 * "title" extra sets the header and the "data" extra fills the box. Save checks the network first
 * and then that the text is not blank. postUpdateInfoToWeb then chooses the JSON key from the
 * "from" extra and sends the trimmed text. When the server returns a message it is shown; if the
 * code is also ok, a from value of 2 stores the text as the user token and the screen closes after
 * 1.5 seconds.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.bean.BaseBean;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.NetworkUtil;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.util.ToastHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

public class PersonNameEditActivity extends BaseActivity {
    private EditText discussionNameEt;

    public static void start(Context context, Intent intent) {
        Intent intent2 = new Intent();
        intent2.setClass(context, PersonNameEditActivity.class);
        if (intent != null)
            intent2.putExtras(intent);
        context.startActivity(intent2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_et_name);
        String title = getIntent().getStringExtra("title");
        TextView tv_title = (TextView) findViewById(R.id.title_bar);
        tv_title.setText(title);
        discussionNameEt = (EditText) findViewById(R.id.discussion_name);
        // The 13-character limit is set before setText, so the filter also cuts a longer initial
        // "data" value down to 13 characters.
        discussionNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        String nickName = getIntent().getStringExtra("data");
        discussionNameEt.setText(nickName);
        findViewById(R.id.btn_save)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Network availability is checked before the text, so with no connection
                        // the blank-text toast never appears.
                        if (!NetworkUtil.isNetAvailable(PersonNameEditActivity.this)) {
                            ToastHelper.showToast(PersonNameEditActivity.this, R.string.net_broken);
                        } else if (TextUtils.isEmpty(discussionNameEt.getText()
                                .toString().trim())) {
                            ToastHelper
                                    .showToast(PersonNameEditActivity.this,
                                            R.string.nickname_empty);
                        } else {
                            // The value is trimmed both for the blank check and for sending, so "
                            // Tom " is sent as "Tom" and a text of only spaces is rejected.
                            postUpdateInfoToWeb(discussionNameEt.getText().toString().trim());
                        }
                    }
                });
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }
    private void postUpdateInfoToWeb(final String name) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", Preferences.getUserAccount());
        // A from value of 1 sends user_nickname and 2 sends user_paw; any other value, including
        // the default 0, sends only user_id.
        final int type = getIntent().getIntExtra("from", 0);
        if (type == 1) {
            map.put("user_nickname", name);
        } else if (type == 2) {
            map.put("user_paw", name);
        }
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String> post("https://www.service.example/MidaLor_Web/publicUserInfo_updateUserInfo.do").tag(this)
                .params("mapStr", jsonObject.toString())
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseBean baseBean = GsonUtils.fromJson(response.body(),
                                BaseBean.class);
                        // If the reply has no info text, nothing happens at all: there is no toast
                        // and no close, even when the code is ok.
                        if (baseBean != null && baseBean.getInfo() != null
                                && !baseBean.getInfo().isEmpty()) {

                            ToastHelper.showToast(context, baseBean.getInfo());
                            if (!CommonUtil.isOk(baseBean.getCode())) {
                                return;
                            }
                            if (type == 2) {
                                // For from=2 the saved value becomes the user token, which the
                                // profile screen reads back into its numeric field.
                                Preferences.saveUserToken(name);
                            }
                            // The 1500 ms delay keeps the screen open while the server's toast is
                            // visible, then finishes it.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1500);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network errors go only to the base callback; no toast is shown here.
                        super.onError(response);
                    }
                });
    }
}
