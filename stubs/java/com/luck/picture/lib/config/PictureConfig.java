// Stand-in for PictureSelector 2.x's com.luck.picture.lib.config.PictureConfig: the constants the
// app uses, and the extras the picker stand-in passes in its intents.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public static final int CHOOSE_REQUEST = 188;

    /** Result intent: the chosen media (ArrayList<LocalMedia>). */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    /** Picker intent: what it is opened for (one of the MODE_ values) and its options. */
    public static final String EXTRA_MODE = "picture_mode";
    public static final String EXTRA_OPTIONS = "picture_options";
    public static final String EXTRA_SELECT_LIST = "selectList";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_MEDIA_PATH = "media_path";

    public static final String MODE_GALLERY = "gallery";
    public static final String MODE_PREVIEW = "preview";
    public static final String MODE_VIDEO = "video";
    public static final String MODE_AUDIO = "audio";

    /** Broadcast a preview sends when the user deletes a picture (extra "position"). */
    public static final String ACTION_DELETE_PREVIEW_POSITION = "com.luck.picture.lib.action.delete_preview_position";

    private PictureConfig() {
    }
}
