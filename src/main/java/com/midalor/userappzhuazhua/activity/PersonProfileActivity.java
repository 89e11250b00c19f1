/*
 * Edits the user's avatar, nickname and a numeric field labelled give_away_psw, which is kept
 * locally as the user token. The first onResume loads nickname and avatar from the index service
 * and fills the numeric field from preferences. Tapping the avatar row opens the image picker. The
 * cropped image is uploaded on a worker thread, and its URL goes through the main-thread handler
 * into imgUrl, which then saves the profile at once. The save button sends the same four values.
 * On success the numeric value is stored as the token and the screen finishes.
 */
package com.midalor.userappzhuazhua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.bean.BaseBean;
import com.midalor.userappzhuazhua.bean.MineFragmentBean;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.ImagePickerLauncher;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.util.ToastHelper;
import com.midalor.util.UploadUtil;
import com.midalor.view.CircleImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;

public class PersonProfileActivity extends BaseActivity implements View.OnClickListener {

    // 头像 layout
    private RelativeLayout mHeadLayout;
    // 昵称 layout
    private RelativeLayout nickLayout;
    // 昵称属性名
    private TextView nickAttribute;
    // 昵称属性值
    private EditText nickValue;
    // 密码 layout
    private RelativeLayout pswLayout;
    // 密码属性名
    private TextView pswAttribute;
    // 密码属性值
    private EditText pswValue;
    // 头像图片
    private CircleImageView mUserHead;
    // 保存按钮
    private Button btnSave;
    /**
     * The avatar URL sent as user_img on every save. It stays empty until getMyInfo fills it from
     * the server, and an upload replaces it.
     */
    private String imgUrl = "";
    /**
     * Set on the first onResume, so the server fetch and the preference read happen once per
     * instance of the screen.
     */
    private boolean infoShown;

    /**
     * 页面跳转
     */
    public static void start(Activity context, Intent intent) {
        Intent intent1 = new Intent();
        intent1.setClass(context, PersonProfileActivity.class);
        if (intent != null)
            intent1.putExtras(intent);
        // Started for a result with request code 106. No setResult is called here, so the caller
        // receives the default result when this screen finishes.
        context.startActivityForResult(intent1, 106);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_set_activity);
        initView();
        initListener();
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {

        setTitle("编辑资料");

        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        // 展示头像
        mUserHead = (CircleImageView) findViewById(R.id.user_head);
        // 头像布局
        mHeadLayout = (RelativeLayout) findViewById(R.id.head_layout);

        // 昵称输入框内容设置
        nickLayout = (RelativeLayout) findViewById(R.id.nick_layout);
        // Both rows contain children with the same ids, attribute and value, so each lookup is
        // scoped to its own row layout.
        nickAttribute = (TextView) nickLayout.findViewById(R.id.attribute);
        nickValue = (EditText) nickLayout.findViewById(R.id.value);
        nickAttribute.setText(getString(R.string.nickname));
        // 编辑密码
        pswLayout = (RelativeLayout) findViewById(R.id.psw_layout);
        pswAttribute = (TextView) pswLayout.findViewById(R.id.attribute);
        pswValue = (EditText) pswLayout.findViewById(R.id.value);
        pswAttribute.setText(getString(R.string.give_away_psw));
        // Limits this field to the numeric keyboard and numeric input.
        pswValue.setInputType(InputType.TYPE_CLASS_NUMBER);


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (infoShown) return; // back from the avatar picker: what the user has typed stays
        infoShown = true;
        getMyInfo();
        // This value comes from local preferences, not from the server reply.
        pswValue.setText(Preferences.getUserToken());
    }

    /**
     * 获取个人信息
     */
    private void getMyInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", Preferences.getUserAccount());
        OkGo.<String>post("https://www.service.example/MidaLor_Web/myIndex_getMyIndexData.do")
                .tag(this)
                .params("mapStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MineFragmentBean baseBean = GsonUtils.fromJson(response.body(), MineFragmentBean.class);
                        if (CommonUtil.isOk(baseBean.getCode())) {
                            // userInfo arrives as its own JSON text inside data, so it is parsed a
                            // second time into the UserInfo bean.
                            MineFragmentBean.DataBean.UserInfo userInfo = GsonUtils.fromJson(
                                    baseBean.getData().getUserInfo(), MineFragmentBean.DataBean.UserInfo.class);
                            Glide.with(context)
                                    .load(userInfo.getUser_img())
                                    .placeholder(R.drawable.head)
                                    .error(R.drawable.head)
                                    .into(mUserHead);
                            nickValue.setText(userInfo.getUser_nickname());
                            // Keeping the server's URL means a save without a new upload sends the
                            // current avatar again instead of an empty one.
                            imgUrl = userInfo.getUser_img();
                        } else {
                            ToastHelper.showToast(context, baseBean.getInfo());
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
     * 添加点击事件
     */
    @Override
    public void initListener() {
        mHeadLayout.setOnClickListener(this);
        // Taps on the nickname and numeric rows reach onClick but match no branch there, so they
        // do nothing.
        nickLayout.setOnClickListener(this);
        pswLayout.setOnClickListener(this);

    }

    /**
     * Created with the main thread's looper when the activity is built, so handleMessage runs on
     * the UI thread with the URL sent by the upload thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            imgUrl = data.getString("img_url");
            // Saving right after the upload means picking an avatar also submits the current
            // nickname and numeric field. If the nickname is empty, the save stops with a toast,
            // but imgUrl keeps the new URL for the next save.
            postUpdateInfoToWeb();
        }
    };

    /**
     * 点击事件处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        if (view == mHeadLayout) {
            ImagePickerLauncher.pickImage(this, PictureConfig.CHOOSE_REQUEST, R.string.pick_image);
        } else if (view == btnSave) {
            postUpdateInfoToWeb();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result with PictureConfig.CHOOSE_REQUEST is handled; a
        // cancelled pick leaves everything as it was.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                //拿到对应的标识后，然后再上传

                String path = selectList.get(0).getCutPath();

                uploadImgsToWeb(path);

            }
        }
    }

    private void uploadImgsToWeb(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadUtil uploadUtil = new UploadUtil();
                // The upload is a blocking network call, which is why it runs on a separate
                // thread. A null result means the upload failed.
                String result = uploadUtil.uploadPicToWebServer(path);
                if (result != null) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("img_url", result);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    ToastHelper.showToast(context, getString(R.string.net_broken));
                }
            }
        }).start();
    }

    /**
     * 点击保存，请求接口
     */
    private void postUpdateInfoToWeb() {
        // The nickname is not trimmed, and only it is required; an empty numeric field is still
        // sent and saved as the token.
        final String nickname = nickValue.getText().toString();
        final String pswStr = pswValue.getText().toString();
        if (nickname.isEmpty()) {
            ToastHelper.showToast(context, "请填写昵称");
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", Preferences.getUserAccount());
        map.put("user_img", imgUrl);
        map.put("user_nickname", nickname);
        map.put("user_paw", pswStr);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post("https://www.service.example/MidaLor_Web/publicUserInfo_updateUserInfo.do")
                .tag(this)
                .params("mapStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseBean baseBean = GsonUtils.fromJson(response.body(), BaseBean.class);
                        if (CommonUtil.isOk(baseBean.getCode())) {
                            // On success the numeric value becomes the saved token, which fills
                            // the field the next time this screen opens.
                            Preferences.saveUserToken(pswStr);
                            finish();
                        } else {
                            ToastHelper.showToast(context, baseBean.getInfo());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

}
