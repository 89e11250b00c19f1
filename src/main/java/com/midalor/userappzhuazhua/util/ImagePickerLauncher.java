package com.midalor.userappzhuazhua.util;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * Picks one picture from the gallery or camera, cropped, for an avatar. The pick comes back to
 * onActivityResult(requestCode, ..); read it with PictureSelector.obtainMultipleResult(data) and
 * use the first item's getCutPath().
 */
public class ImagePickerLauncher {

    /** titleResId names what is picked; the picker shows its own title, so it is not used. */
    public static void pickImage(Activity activity, int requestCode, int titleResId) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(com.midalor.userappzhuazhua.R.style.picture_default_style)
                .selectionMode(PictureConfig.SINGLE)
                .maxSelectNum(1)
                .minSelectNum(1)
                .isCamera(true)
                .previewImage(true)
                .enableCrop(true)
                .compress(true)
                .isGif(false)
                .forResult(requestCode);
    }
}
