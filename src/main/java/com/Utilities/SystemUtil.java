package com.Utilities;

import android.content.Context;

import java.io.File;

public class SystemUtil {
    /** A folder of that name in the app's cache, made if missing. */
    public static File getOwnCacheDirectory(Context context, String dirName) {
        File dir = new File(context.getCacheDir(), dirName);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
