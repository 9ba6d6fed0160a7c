package io.dcloud.H5AF334AE.utils;

import android.content.Context;

import java.io.File;

public class ConfigUtils {

    /**
     * The app's own cache folder (writable without permissions), without a trailing slash.
     */
    public static String getBuickCacheDir(Context context) {
        File dir = context.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
