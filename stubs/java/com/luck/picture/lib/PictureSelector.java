// Stand-in for PictureSelector 2.x (com.github.LuckSiege:PictureSelector), the gallery/camera picker:
// a device this machine lacks. The entry point: create(activity), then openGallery(..)...forResult(code)
// starts PictureSelectorActivity for a result, obtainMultipleResult(data) reads the pick back, and
// putIntentResult(list) builds such a result (tests and the start play the user's pick with it).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Options for picking media of one kind (PictureMimeType.ofImage() ...). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode);
    }

    /** Options for the preview of picked pictures (openExternalPreview). */
    public PictureSelectionModel setPictureStyle(PictureParameterStyle style) {
        return new PictureSelectionModel(activity, PictureConfig.TYPE_IMAGE).setPictureStyle(style);
    }

    /** Plays a video: the picker's preview screen, showing the file. */
    public void externalPictureVideo(String path) {
        activity.startActivity(PictureSelectorActivity.intent(activity, PictureConfig.MODE_VIDEO).putExtra(PictureConfig.EXTRA_MEDIA_PATH, path));
    }

    /** Plays a sound file: the picker's preview screen, showing the file. */
    public void externalPictureAudio(String path) {
        activity.startActivity(PictureSelectorActivity.intent(activity, PictureConfig.MODE_AUDIO).putExtra(PictureConfig.EXTRA_MEDIA_PATH, path));
    }

    /** The media the picker handed back in its result intent; empty when none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null : data.<LocalMedia>getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<LocalMedia>() : result;
    }

    /**
     * The result intent the picker hands back for these picks (what the user chose). The stand-in
     * neither crops nor compresses: a pick without cutPath or compressPath gets its own path for
     * them, and one without a mime type gets it from its name's ending.
     */
    public static Intent putIntentResult(List<LocalMedia> picks) {
        ArrayList<LocalMedia> list = new ArrayList<>();
        for (LocalMedia m : picks) {
            LocalMedia c = new LocalMedia(m.getPath(), m.getMimeType() != null ? m.getMimeType() : mimeOf(m.getPath()));
            c.setCutPath(m.getCutPath() != null ? m.getCutPath() : m.getPath());
            c.setCompressPath(m.getCompressPath() != null ? m.getCompressPath() : m.getPath());
            list.add(c);
        }
        return new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, list);
    }

    private static String mimeOf(String path) {
        String p = path == null ? "" : path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".bmp")) return "image/bmp";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        return "image/jpeg";
    }
}
