// Stand-in for PictureSelector 2.x's com.luck.picture.lib.tools.PictureFileUtils: clears the
// picker's cache of cropped/compressed files.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Environment;

import com.luck.picture.lib.config.PictureConfig;

import java.io.File;

public final class PictureFileUtils {
    private PictureFileUtils() {
    }

    /** Deletes the files in the app's picture (TYPE_IMAGE), movie or music files folder. */
    public static void deleteCacheDirFile(Context context, int type) {
        String dir = type == PictureConfig.TYPE_VIDEO ? Environment.DIRECTORY_MOVIES
                : type == PictureConfig.TYPE_AUDIO ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_PICTURES;
        File folder = context.getExternalFilesDir(dir);
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isFile()) f.delete();
        }
    }
}
