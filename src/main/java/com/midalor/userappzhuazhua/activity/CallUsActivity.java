/*
 * Shows the support contact details. On opening, one GET request asks the server for three
 * configuration rows by id, and the success callback copies each row's init_name and init_key into
 * a pair of labels. The first row fills mTvKefuWechatDecr and mTvKefuWechat, the second the Qq
 * pair and the third the Phone pair, so the order of the returned rows decides where each value
 * lands. A network error shows a toast and leaves the labels as the layout set them.
 */
package com.midalor.userappzhuazhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.bean.ContactUsBean;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.util.ToastHelper;
import com.midalor.view.CircleImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

/**
 * 联系我们
 */
public class CallUsActivity extends BaseActivity {

    /**
     * Each contact kind has a description label (the Decr field) and a value label, filled from
     * one row's init_name and init_key.
     */
    private TextView mTvKefuWechatDecr;
    private TextView mTvKefuWechat;
    private TextView mTvKefuQqDecr;
    private TextView mTvKefuQq;
    private TextView mTvKefuPhoneDecr;
    private TextView mTvKefuPhone;
    private CircleImageView mIvHeader;

    public static void start(Context context, Intent intent) {
        Intent starter = new Intent();
        starter.setClass(context, CallUsActivity.class);
        if (null != intent) {
            starter.putExtras(intent);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_us);

        initView();
    }

    @Override
    public void initView() {
        setTitle("联系我们");

        mIvHeader = (CircleImageView) findViewById(R.id.iv_header);
        mTvKefuWechatDecr = (TextView) findViewById(R.id.tv_kefu_wechat_decr);
        mTvKefuWechat = (TextView) findViewById(R.id.tv_kefu_wechat);
        mTvKefuQqDecr = (TextView) findViewById(R.id.tv_kefu_qq_decr);
        mTvKefuQq = (TextView) findViewById(R.id.tv_kefu_qq);
        mTvKefuPhoneDecr = (TextView) findViewById(R.id.tv_kefu_phone_decr);
        mTvKefuPhone = (TextView) findViewById(R.id.tv_kefu_phone);

        // The views must be bound before this call, because the callback writes straight into
        // these fields.
        postAboutUsFromWeb();
    }

    @Override
    public void initListener() {

    }


    private void postAboutUsFromWeb() {
        JSONObject jsonObject = new JSONObject();
        // The three row ids go as one comma-separated string inside the JSON sent as mapStr; the
        // URL is base_url joined with contact_us_url from string resources.
        jsonObject.put("ids", "152,153,154");
        GetRequest getRequest = OkGo.<String>get(getString(R.string.base_url)+getString(R.string.contact_us_url))
                .tag(this);

        getRequest.params("mapStr", jsonObject.toString());

        getRequest
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ContactUsBean bean = GsonUtils.fromJson(response.body(), ContactUsBean.class);
                        // When the code is not OK or the answer holds no rows, nothing is shown and no message appears.
                        if (bean != null && CommonUtil.isOk(bean.getCode()) && bean.getData() != null) {


                            // bean.getData().getData() is a JSON string, parsed here into contact
                            // rows.
                            List<ContactUsBean.DataBean.ContactBean> contactBeanList = JSONArray.parseArray(bean.getData().getData(), ContactUsBean.DataBean.ContactBean.class);

                            // At least three rows are needed: with fewer, no label is set, and
                            // rows beyond the third are ignored.
                            if (contactBeanList != null && contactBeanList.size() >= 3) {
                                mTvKefuWechatDecr.setText(contactBeanList.get(0).getInit_name());
                                mTvKefuWechat.setText(contactBeanList.get(0).getInit_key());
                                mTvKefuQqDecr.setText(contactBeanList.get(1).getInit_name());
                                mTvKefuQq.setText(contactBeanList.get(1).getInit_key());
                                mTvKefuPhoneDecr.setText(contactBeanList.get(2).getInit_name());
                                mTvKefuPhone.setText(contactBeanList.get(2).getInit_key());
                            }
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {

                        super.onError(response);

                        // The toast is the only sign of failure; no retry is made.
                        ToastHelper.showToast(context, context.getResources().getString(R.string.net_broken));

                    }
                });


    }



}
