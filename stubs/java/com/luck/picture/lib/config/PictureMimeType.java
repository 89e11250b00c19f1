// Stand-in for PictureSelector 2.x's com.luck.picture.lib.config.PictureMimeType: media kinds.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    /** The kind of a mime type text: TYPE_VIDEO for video/*, TYPE_AUDIO for audio/*, else TYPE_IMAGE. */
    public static int getMimeType(String mimeType) {
        if (mimeType != null && mimeType.startsWith("video")) return PictureConfig.TYPE_VIDEO;
        if (mimeType != null && mimeType.startsWith("audio")) return PictureConfig.TYPE_AUDIO;
        return PictureConfig.TYPE_IMAGE;
    }
}
