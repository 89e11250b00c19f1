/*
 * Collects user feedback as text plus an optional picked image and posts it to the server.
 * Submitting disables the button, then either posts the text at once or first uploads the selected
 * images on a background thread. Each successful upload is handed to a main-thread Handler, which
 * posts the feedback with the first image URL. The picker, the preview screens and a picker
 * broadcast for deletions made in preview all edit the shared selectList that the image grid
 * shows. A successful post closes the screen; the failure paths of validation, upload and posting
 * set the button clickable again.
 */
package com.midalor.userappzhuazhua.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.midalor.userappzhuazhua.R;
import com.midalor.userappzhuazhua.bean.BaseBean;
import com.midalor.userappzhuazhua.dialog.CommonToastDialog;
import com.midalor.userappzhuazhua.friendcircle.adpater.GridImageAdapter;
import com.midalor.userappzhuazhua.friendcircle.helper.FullyGridLayoutManager;
import com.midalor.userappzhuazhua.friendcircle.view.GridItemDecoration;
import com.midalor.userappzhuazhua.util.CommonUtil;
import com.midalor.userappzhuazhua.util.GlideEngine;
import com.midalor.userappzhuazhua.util.GsonUtils;
import com.midalor.userappzhuazhua.util.Preferences;
import com.midalor.userappzhuazhua.util.ToastHelper;
import com.midalor.util.UploadUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.picture.lib.tools.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditText;
    private RecyclerView mRecyclerView;
    /**
     * Target of the feedback POST, set in onCreate before any submit can happen.
     */
    private String feedbackUrl;
    private Context mContext;
    /**
     * Built on first use and reused; asks whether to abandon an upload.
     */
    private CommonToastDialog cancelUploadDialog;
    private Dialog loadingDialog;


    private PictureParameterStyle mPictureParameterStyle;
    /**
     * Selected media shared by the grid, the previews, the deletion receiver and the upload loop;
     * replaced wholesale by each picker result.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter adapter;

    public static void start(Context context, Intent intent) {
        Intent starter = new Intent();
        starter.setClass(context, FeedbackActivity.class);
        if (null != intent) {
            starter.putExtras(intent);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_layout);
        mContext = this;

        feedbackUrl = "https://api.service.example/app_web/publicUtil_addOpinion.do";

        mRecyclerView = (RecyclerView) findViewById(R.id.ImgList);
        mEditText = (EditText) findViewById(R.id.idea_content);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        setTitle("意见反馈");

        //初始化GridView并设置图片数量
        FullyGridLayoutManager manager = new FullyGridLayoutManager(FeedbackActivity.this,
                3, GridLayoutManager.VERTICAL, false);
        // Three columns, with spacing 10 between cells.
        mRecyclerView.addItemDecoration(new GridItemDecoration(3, 10));
        mRecyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(FeedbackActivity.this, onAddPicClickListener);

        adapter.setList(selectList);
        // The grid allows up to 9 cells, but the picker opened by the add cell lets one image be
        // chosen per pick.
        adapter.setSelectMax(9);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((position, v) -> {
            // position indexes selectList directly, so nothing opens while the selection is empty.
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                // The MIME string is mapped to a picker type so video, audio and images each open
                // their own preview; images open at the clicked position over the whole selection.
                int mimeType = PictureMimeType.getMimeType(media.getMimeType());
                switch (mimeType) {
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(FeedbackActivity.this).externalPictureVideo(media.getPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(FeedbackActivity.this).externalPictureAudio(media.getPath());
                        break;
                    default:
                        // 预览图片
                        PictureSelector.create(FeedbackActivity.this)
                                .setPictureStyle(mPictureParameterStyle)
                                .isNotPreviewDownload(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList);
                        break;
                }
            }
        });

        // 有存储权限时清理图片缓存，否则申请权限
        boolean hasPermission = PermissionChecker
                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage permission the picker's image cache is cleared on each open; otherwise
        // permission is requested with code 1 and the cache is left as it is.
        if (hasPermission) {
            PictureFileUtils.deleteCacheDirFile(FeedbackActivity.this, PictureMimeType.ofImage());
        } else {
            PermissionChecker.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // Registered here and unregistered in onDestroy under the same action, so deletions made
        // in the external preview reach this screen while it exists.
        BroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                "com.luck.picture.lib.action.delete_preview_position");

    }

    /**
     * Opens the image-only gallery with the current selection preselected; the result returns
     * through onActivityResult under CHOOSE_REQUEST.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = () -> PictureSelector
            .create(FeedbackActivity.this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
            .setLanguage(0)// 设置语言
            .setPictureStyle(mPictureParameterStyle)// 设置相册样式
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(0)// 最小选择数量
            .imageSpanCount(3)// 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE)// 多选
            .isSingleDirectReturn(false)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
            .previewImage(true)// 是否可预览图片
            .isCamera(true)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .compressQuality(80)// 图片压缩后输出质量 0~ 100
            .synOrAsy(true)//同步false或异步true 压缩
            .isGif(false)// 是否显示gif图片
            .selectionMedia(selectList)// 传入已选图片
            .cutOutQuality(90)// 裁剪输出质量
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views. Each message carries the URLs uploaded so far, and only the first is
     * posted.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            ArrayList<String> mImg_list = msg.getData().getStringArrayList("img_list");
            // An empty list posts nothing.
            if (mImg_list.size() > 0) {
                postIdealDataToWeb(mImg_list.get(0));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the selection unchanged.
        if (resultCode == RESULT_OK) {


            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择
                    // The picker was given the current selection through selectionMedia. Its
                    // result is therefore the full selection and replaces the old list.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.luck.picture.lib.action.delete_preview_position":
                    // 外部预览界面删除按钮回调
                    int position = intent.getExtras().getInt("position");
                    ToastUtils.s(context, "delete image index:" + position);
                    // The index comes from another screen, so it is checked against the selection
                    // (the grid's item count also counts the add cell).
                    if (position < selectList.size()) {
                        selectList.remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            BroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver,
                    "com.luck.picture.lib.action.delete_preview_position");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Text is required only when no image is selected: empty text, or text under 10
                // characters, is rejected then. Length counts raw characters including spaces, so
                // "good app" (8) fails alone but passes with one image, and an image with empty
                // text is accepted.
                if (mEditText.getText().toString().isEmpty() && selectList.size() == 0) {
                    ToastHelper.showToast(mContext, "发表内容不能为空");
                } else if (mEditText.getText().toString().length() < 10 && selectList.size() == 0) {
                    ToastHelper.showToast(mContext, "请提供10个字以上的描述！");
                } else {
                    // Disabled so a second tap cannot send twice while an upload or post is in
                    // flight.
                    findViewById(R.id.btn_confirm).setClickable(false);
                    if (selectList.size() > 0) {
                        transResoureToUrl();

                    } else {
                        // With no image an empty string is sent, so opinion_img goes out empty
                        // rather than being left out.
                        postIdealDataToWeb("");
                    }

                }
                break;
        }
    }

    private void transResoureToUrl() {

        // Only the MIME type of the first selected item is checked. If it is not one of these
        // image types, nothing is uploaded or posted, and the button works again.
        if (selectList.get(0).getMimeType().equals("image/png") || selectList.get(0).getMimeType().equals("image/jpeg")
                || selectList.get(0).getMimeType().equals("image/jpg") || selectList.get(0).getMimeType().equals("image/bmp")
                || selectList.get(0).getMimeType().equals("image/gif") || selectList.get(0).getMimeType().equals("image/webp")) {
            uploadImgsToWeb();
        } else {
            ToastHelper.showToast(mContext, "不支持该图片格式");
            findViewById(R.id.btn_confirm).setClickable(true);
        }

    }


    private void showCancelUploadDialog() {


        // The dialog and its listener are built once; later calls only show it again.
        if (cancelUploadDialog != null) {
            cancelUploadDialog.show();
        } else {
            cancelUploadDialog = new CommonToastDialog(FeedbackActivity.this, "确定中断上传？");

            // Confirming closes the screen; declining brings back the loading dialog if one
            // exists.
            cancelUploadDialog.setOnOkclickListener(confirm -> {
                if (confirm) {
                    finish();
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                }
            });

            cancelUploadDialog.show();
        }
    }


    private void uploadImgsToWeb() {

        // The UploadUtil calls block, so the loop runs on a new thread and reaches the UI only
        // through handler and runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<String> mImgList = new ArrayList<>();
                for (int i = 0; i < selectList.size(); i++) {
                    UploadUtil uploadUtil = new UploadUtil();
                    String imgUrl;
                    // When checkedAndroid_Q is true the compressed file is uploaded, otherwise the
                    // file at the original path.
                    if (SdkVersionUtils.checkedAndroid_Q()) {
                        imgUrl = uploadUtil.uploadPicToWebServer(selectList.get(i).getCompressPath());
                    } else {
                        imgUrl = uploadUtil.uploadPicToWebServer(selectList.get(i).getPath());
                    }
                    // A null URL means that image failed to upload. It is skipped and the
                    // remaining images are still tried; the button is enabled again.
                    if (imgUrl != null) {
                        mImgList.add(imgUrl);

                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        // The bundle gets the growing list, so after two successes the second
                        // message carries two URLs.
                        bundle.putStringArrayList("img_list", mImgList);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else {
                        ToastHelper.showToast(context, getString(R.string.net_broken));
                        // View changes must happen on the main thread, hence runOnUiThread.
                        runOnUiThread(() -> findViewById(R.id.btn_confirm).setClickable(true));
                    }
                }


            }
        }).start();
    }


    private void postIdealDataToWeb(String imgUrl) {
        showKeyboard(false);

        // The body is one mapStr field holding this map as JSON; opinion_phone is always empty,
        // and opinion_img is added only when imgUrl is non-null.
        Map<String, Object> map = new HashMap();
        map.put("opinion_user_id", Preferences.getUserAccount());
        map.put("opinion_phone", "");
        map.put("opinion_content", mEditText.getText().toString());
        if (imgUrl != null) {
            map.put("opinion_img", imgUrl);
        }

        JSONObject jsonObject = new JSONObject(map);
        PostRequest postRequest = OkGo.<String>post(feedbackUrl)
                .tag(this);
        postRequest.params("mapStr", jsonObject.toString());

        postRequest
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {


                        BaseBean feedbackBean = GsonUtils.fromJson(response.body(), BaseBean.class);
                        // A non-OK code shows the server's info text and re-enables the button so
                        // the user can retry.
                        if (CommonUtil.isOk(feedbackBean.getCode())) {
                            ToastHelper.showToast(mContext, feedbackBean.getInfo());
                            // The screen closes once the server has taken the feedback.
                            finish();
                        }else{
                            ToastHelper.showToast(mContext, feedbackBean.getInfo());
                            findViewById(R.id.btn_confirm).setClickable(true);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {

                        super.onError(response);
                        // A network failure takes the same retry path as a rejected post.
                        ToastHelper.showToast(mContext, getResources().getString(R.string.net_broken));
                        findViewById(R.id.btn_confirm).setClickable(true);
                    }
                });


    }


    /**
     * All setup for this screen happens in onCreate, so these overrides stay empty.
     */
    @Override
    public void initView() {


    }

    @Override
    public void initListener() {

    }
}
