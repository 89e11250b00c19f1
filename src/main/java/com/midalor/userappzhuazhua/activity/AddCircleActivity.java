/*
 * Lets the user write a post of text plus up to nine gallery images and send it to a server
 * endpoint. The picker fills selectList, which the grid adapter shows. Tapping a thumbnail opens a
 * preview, and a delete broadcast from that preview removes the matching entry. On confirm the
 * button is disabled and any images are uploaded in order on a background thread. Their results go
 * back to the main thread through the Handler, are wrapped as a JSON array of {"img": value}
 * objects, and are posted with the text and user id via OkGo. The button is enabled again after an
 * unsupported format, a rejected response or a network error.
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCircleActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private GridImageAdapter adapter;
    /**
     * The adapter gets this list through setList. It is replaced as a whole after each gallery
     * pick, so setList must be called again whenever the reference changes.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private PictureParameterStyle mPictureParameterStyle;
    private Context mContext;

    private CommonToastDialog cancelUploadDialog;
    private Dialog loadingDialog;

    private EditText mEditText;

    private String addCircleUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_social_idea_layout);
        mContext = this;
        // The post goes to this endpoint as one form parameter named mapStr in postIdealDataToWeb.
        addCircleUrl = "https://www.service.example/MidaLor_Web/community_addCommunityInfo.do";
        mRecyclerView = findViewById(R.id.ImgList);
        mEditText = findViewById(R.id.idea_content);

        findViewById(R.id.btn_confirm).setOnClickListener(this);

        setTitle("发动态");
        // Three columns, matching GridItemDecoration(3, 10) here and imageSpanCount(3) in the
        // picker.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.addItemDecoration(new GridItemDecoration(3, 10));
        mRecyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        // Kept equal to maxSelectNum(9) in the picker call below.
        adapter.setSelectMax(9);
        mRecyclerView.setAdapter(adapter);

        // Chooses a viewer by the tapped item's type. Video and audio open in external players by
        // path, and anything else opens the image preview at position over the whole selectList.
        // The size check skips clicks that arrive while the list is empty.
        adapter.setOnItemClickListener((position, v) -> {
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                int mimeType = PictureMimeType.getMimeType(media.getMimeType());
                switch (mimeType) {
                    case PictureConfig.TYPE_VIDEO:
                        // video
                        PictureSelector.create(AddCircleActivity.this).externalPictureVideo(media.getPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // audio
                        PictureSelector.create(AddCircleActivity.this).externalPictureAudio(media.getPath());
                        break;
                    default:
                        PictureSelector.create(AddCircleActivity.this)
                                .setPictureStyle(mPictureParameterStyle)
                                .isNotPreviewDownload(true)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList);
                        break;
                }
            }
        });

        // If write permission is already granted, the picker's cached image files are cleared.
        // Otherwise permission is requested with request code 1, and the cache is not cleared on
        // this pass.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage());
        } else {
            PermissionChecker.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // The same action string must be passed to unregisterReceiver in onDestroy, or the
        // receiver stays registered.
        BroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position");
    }

    @Override
    public void initView() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or any other result code, leaves the earlier selection untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The list is replaced rather than appended to. The picker opens with
                    // selectionMedia(selectList), so earlier picks come back already selected.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void initListener() {
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.luck.picture.lib.action.delete_preview_position":
                    // an image was deleted in the preview
                    int position = intent.getExtras().getInt("position");
                    ToastUtils.s(context, "delete image index:" + position);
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
            BroadcastManager.getInstance(this)
                    .unregisterReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position");
        }
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Opens an image-only gallery that needs 1 to 9 images, with camera capture, no crop,
            // GIFs excluded and compression at quality 80. The result comes back in
            // onActivityResult under CHOOSE_REQUEST.
            PictureSelector.create(AddCircleActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .theme(R.style.picture_default_style)
                    .setLanguage(0)
                    .setPictureStyle(mPictureParameterStyle)
                    .maxSelectNum(9)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isSingleDirectReturn(false)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(true)
                    .compressQuality(80)
                    .synOrAsy(true)
                    .isGif(false)
                    .selectionMedia(selectList)
                    .cutOutQuality(90)
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    /**
     * Builds the interrupt-upload dialog once and reuses it on later calls. Confirming closes the
     * activity; declining shows loadingDialog again if one exists.
     */
    private void showCancelUploadDialog() {
        if (cancelUploadDialog == null) {
            cancelUploadDialog = new CommonToastDialog(this, "确定中断上传？");
            cancelUploadDialog.setOnOkclickListener(new CommonToastDialog.onOkclickListener() {
                @Override
                public void onClick(boolean confirm) {
                    if (confirm) {
                        finish();
                    } else {
                        if (loadingDialog != null){
                            loadingDialog.show();
                        }
                    }
                }
            });
            cancelUploadDialog.show();
        } else {
            cancelUploadDialog.show();
        }
    }

    /**
     * Uploads each selected image one after another on a new thread, so imgList index i lines up
     * with selectList index i. On Android Q and later the compressed copy's path is sent; on older
     * versions the original path is sent. Whatever uploadPicToWebServer returns is added as is.
     * The list is then posted to handler, so the network request and view changes that follow run
     * on the main thread.
     */
    private void uploadImgsToWeb() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> imgList = new ArrayList<>();
                for (int i = 0; i < selectList.size(); i++) {
                    UploadUtil uploadUtil = new UploadUtil();
                    if (SdkVersionUtils.checkedAndroid_Q()) {
                        imgList.add(uploadUtil.uploadPicToWebServer(selectList.get(i).getCompressPath()));
                    } else {
                        imgList.add(uploadUtil.uploadPicToWebServer(selectList.get(i).getPath()));
                    }
                }
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("img_list", imgList);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void transResoureToUrl() {
        // Only the first item's MIME type is checked, and it decides for the whole batch. Enabling
        // the button on rejection undoes the disable done in onClick.
        if (selectList.get(0).getMimeType().equals("image/png")
                || selectList.get(0).getMimeType().equals("image/jpeg")
                || selectList.get(0).getMimeType().equals("image/jpg")
                || selectList.get(0).getMimeType().equals("image/bmp")
                || selectList.get(0).getMimeType().equals("image/gif")
                || selectList.get(0).getMimeType().equals("image/webp")){
            uploadImgsToWeb();
        } else {
            ToastHelper.showToast(mContext, "不支持该图片格式");
            findViewById(R.id.btn_confirm).setClickable(true);
        }
    }

    /**
     * Sends the user id, the text and, when img is not null, community_addr, all in one
     * fastjson-encoded mapStr parameter. img is a JSON array string, either "[]" for a text-only
     * post or, for example, [{"img":"a"},{"img":"b"}] after two uploads. A success code sets
     * RESULT_OK and closes the screen; any other code enables the button again.
     */
    private void postIdealDataToWeb(String img) {
        showKeyboard(false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", Preferences.getUserAccount());
        map.put("community_description", mEditText.getText().toString());
        if (img != null) map.put("community_addr", img);
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(map);
        OkGo.<String>post(addCircleUrl)
                .tag(this)
                .params("mapStr", jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseBean bean = GsonUtils.fromJson(response.body(), BaseBean.class);
                        ToastHelper.showToast(mContext, bean.getInfo());
                        if (CommonUtil.isOk(bean.getCode())){
                            setResult(RESULT_OK);
                            finish();
                        }else {
                            findViewById(R.id.btn_confirm).setClickable(true);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastHelper.showToast(mContext, getResources().getString(R.string.net_broken));
                        findViewById(R.id.btn_confirm).setClickable(true);
                    }
                });
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // Each upload result becomes an {"img": value} object and keeps its place in the
            // array.
            List<String> imgList = bundle.getStringArrayList("img_list");
            JSONArray jsonArray = new JSONArray();
            for (String img:imgList){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("img", img);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            postIdealDataToWeb(jsonArray.toString());
        }
    };

    private void uploadVideoToWeb(File file) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // A post needs text or at least one image. The button stays disabled until the
                // request succeeds or fails, so one tap sends at most one post.
                if (mEditText.getText().toString().isEmpty()
                        && selectList.size() == 0) {
                    ToastHelper.showToast(mContext, "发表内容不能为空");
                } else {
                    findViewById(R.id.btn_confirm).setClickable(false);
                    if (selectList.size() > 0) {
                        transResoureToUrl();
                    } else {
                        // Text-only posts still send community_addr, as an empty JSON array.
                        postIdealDataToWeb("[]");
                    }
                }
                break;
        }
    }
}
