// Stand-in for PictureSelector 2.x's com.luck.picture.lib.PictureSelectionModel: the fluent picker
// options the app sets, ending in forResult (gallery) or openExternalPreview (preview).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final Activity activity;
    /** The options as the picker intent carries them (PictureConfig.EXTRA_OPTIONS). */
    private final Bundle options = new Bundle();
    private ArrayList<LocalMedia> selected = new ArrayList<>();

    PictureSelectionModel(Activity activity, int chooseMode) {
        this.activity = activity;
        options.putInt("chooseMode", chooseMode);
        options.putInt("maxSelectNum", 9);
        options.putInt("minSelectNum", 0);
        options.putInt("selectionMode", PictureConfig.MULTIPLE);
    }

    /** The engine the picker's screens show pictures with. */
    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        PictureSelectorActivity.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        options.putInt("theme", themeStyleId);
        return this;
    }

    public PictureSelectionModel setLanguage(int language) {
        options.putInt("language", language);
        return this;
    }

    /**
     * This stub drops the style, so the picker's screens never receive it. The real
     * PictureSelector keeps it in its selection config, and the picker's look follows it.
     */
    public PictureSelectionModel setPictureStyle(PictureParameterStyle style) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int n) {
        options.putInt("maxSelectNum", n);
        return this;
    }

    public PictureSelectionModel minSelectNum(int n) {
        options.putInt("minSelectNum", n);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int n) {
        options.putInt("imageSpanCount", n);
        return this;
    }

    /** PictureConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel selectionMode(int mode) {
        options.putInt("selectionMode", mode);
        return this;
    }

    public PictureSelectionModel isSingleDirectReturn(boolean b) {
        options.putBoolean("isSingleDirectReturn", b);
        return this;
    }

    public PictureSelectionModel previewImage(boolean b) {
        options.putBoolean("previewImage", b);
        return this;
    }

    public PictureSelectionModel isCamera(boolean b) {
        options.putBoolean("isCamera", b);
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean b) {
        options.putBoolean("isZoomAnim", b);
        return this;
    }

    public PictureSelectionModel enableCrop(boolean b) {
        options.putBoolean("enableCrop", b);
        return this;
    }

    public PictureSelectionModel compress(boolean b) {
        options.putBoolean("compress", b);
        return this;
    }

    public PictureSelectionModel compressQuality(int q) {
        options.putInt("compressQuality", q);
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean b) {
        options.putBoolean("synOrAsy", b);
        return this;
    }

    public PictureSelectionModel isGif(boolean b) {
        options.putBoolean("isGif", b);
        return this;
    }

    /** What is already chosen (the picker starts from it). */
    public PictureSelectionModel selectionMedia(List<LocalMedia> list) {
        selected = list == null ? new ArrayList<LocalMedia>() : new ArrayList<>(list);
        return this;
    }

    public PictureSelectionModel cutOutQuality(int q) {
        options.putInt("cutOutQuality", q);
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        options.putInt("minimumCompressSize", kb);
        return this;
    }

    public PictureSelectionModel isNotPreviewDownload(boolean b) {
        options.putBoolean("isNotPreviewDownload", b);
        return this;
    }

    /** Opens the picker for a result to onActivityResult(requestCode, ..). */
    public void forResult(int requestCode) {
        Intent intent = PictureSelectorActivity.intent(activity, PictureConfig.MODE_GALLERY)
                .putExtra(PictureConfig.EXTRA_OPTIONS, options)
                .putParcelableArrayListExtra(PictureConfig.EXTRA_SELECT_LIST, selected);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Shows the pictures, starting at position; its delete button broadcasts the position. */
    public void openExternalPreview(int position, List<LocalMedia> list) {
        Intent intent = PictureSelectorActivity.intent(activity, PictureConfig.MODE_PREVIEW)
                .putExtra(PictureConfig.EXTRA_OPTIONS, options)
                .putExtra(PictureConfig.EXTRA_POSITION, position)
                .putParcelableArrayListExtra(PictureConfig.EXTRA_SELECT_LIST, new ArrayList<>(list));
        activity.startActivity(intent);
    }
}
