/*
 * Supplies one picture-picker image loader that draws each picture with Glide and shows the
 * placeholder drawable until the picture arrives.
 */
package com.midalor.userappzhuazhua.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.midalor.userappzhuazhua.R;

/** The picture picker's image loader, on Glide (one shared instance). */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * The first call creates the instance under the class lock and checks again inside it, so two
     * threads arriving together still build only one. Later calls skip the lock and return the
     * kept instance.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.placeholder).into(imageView);
    }
}
