/*
 * Fills the form from the intent extras, then checks the fields in a fixed order and posts them as
 * one JSON string. The endpoint depends on whether an address id came in. A reply with an OK code
 * closes the screen; any other reply leaves the form as it is.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.bean.BaseBean;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.util.ToastHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a delivery address, or edits one when AddressListActivity passes its fields: extra_name,
 * extra_phone, extra_address (region), extra_address_detail, extra_is_defualt ("1" = default, the
 * key is spelled so by the caller) and extra_address_id. Saving closes the screen; the list
 * reloads on resume.
 */
public class AddAddressActivity extends BaseActivity {
    private EditText mEtName, mEtPhone, mEtRegion, mEtDetail;
    private CheckBox mCbDefault;
    /**
     * An empty or missing id means a new address; it also decides the title, whether address_id is
     * sent and which endpoint is called.
     */
    private String addressId;

    /**
     * A null extras intent opens an empty form for a new address.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, AddAddressActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
        initListener();
    }

    @Override
    public void initView() {
        mEtName = findViewById(R.id.et_name);
        mEtPhone = findViewById(R.id.et_phone);
        mEtRegion = findViewById(R.id.et_region);
        mEtDetail = findViewById(R.id.et_detail);
        mCbDefault = findViewById(R.id.cb_default);
        Intent intent = getIntent();
        addressId = intent.getStringExtra("extra_address_id");
        setTitle(TextUtils.isEmpty(addressId) ? "新增地址" : "编辑地址");
        // A missing extra gives null, and setText(null) leaves the field empty.
        mEtName.setText(intent.getStringExtra("extra_name"));
        mEtPhone.setText(intent.getStringExtra("extra_phone"));
        mEtRegion.setText(intent.getStringExtra("extra_address"));
        mEtDetail.setText(intent.getStringExtra("extra_address_detail"));
        // Only the exact string "1" checks the box; a missing value or any other value leaves it
        // unchecked.
        mCbDefault.setChecked("1".equals(intent.getStringExtra("extra_is_defualt")));
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first failing check shows its toast, and nothing is sent until all four
                // checks pass.
                if (isEmpty(mEtName)) {
                    ToastHelper.showToast(context, "请输入收货人");
                } else if (!mEtPhone.getText().toString().trim().matches("1\\d{10}")) {
                    ToastHelper.showToast(context, "请输入正确的手机号");
                } else if (isEmpty(mEtRegion)) {
                    ToastHelper.showToast(context, "请输入所在地区");
                } else if (isEmpty(mEtDetail)) {
                    ToastHelper.showToast(context, "请输入详细地址");
                } else {
                    postDataFromWeb();
                }
            }
        });
    }

    /**
     * A field holding only spaces counts as empty.
     */
    private static boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    @Override
    public void postDataFromWeb() {
        // Every value is trimmed before it is sent, so it matches what the checks above tested.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", Preferences.getUserAccount());
            if (!TextUtils.isEmpty(addressId)) {
                jsonObject.put("address_id", addressId);
            }
            jsonObject.put("address_person", mEtName.getText().toString().trim());
            jsonObject.put("address_phone", mEtPhone.getText().toString().trim());
            jsonObject.put("address_region", mEtRegion.getText().toString().trim());
            jsonObject.put("address_detail", mEtDetail.getText().toString().trim());
            // The checkbox is sent as the string "1" or "0".
            jsonObject.put("address_is_default", mCbDefault.isChecked() ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The update endpoint is used only when an id came in with the intent.
        String url = TextUtils.isEmpty(addressId)
                ? "https://www.app-server.example/MidaLor_Web/publicUserAddress_adduser_address.do"
                : "https://www.app-server.example/MidaLor_Web/publicUserAddress_updateuser_address.do";
        // The whole address goes in a single form parameter, mapStr, holding the JSON text.
        OkHttpUtils.post()
                .url(url)
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error, the form keeps its input so the user can save again.
                        ToastHelper.showToast(context, getString(R.string.net_broken));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean bean = GsonUtils.fromJson(response, BaseBean.class);
                        // An unreadable reply is dropped without a message.
                        if (bean == null) {
                            return;
                        }
                        // The server's info text is shown whether the code is OK or not.
                        if (!TextUtils.isEmpty(bean.getInfo())) {
                            ToastHelper.showToast(context, bean.getInfo());
                        }
                        // Only an OK code closes the screen.
                        if (CommonUtil.isOk(bean.getCode())) {
                            finish();
                        }
                    }
                });
    }
}
