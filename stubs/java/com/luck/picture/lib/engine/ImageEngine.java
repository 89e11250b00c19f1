// Stand-in for PictureSelector 2.x's com.luck.picture.lib.engine.ImageEngine: how the picker shows
// a picture (the app's GlideEngine implements it; the preview stand-in calls it).
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
