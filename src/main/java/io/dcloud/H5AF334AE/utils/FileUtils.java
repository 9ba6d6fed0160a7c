package io.dcloud.H5AF334AE.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * A new path for a recorded video, in a folder of its own under the temp folder (the app's
     * cache on a device), so that the folder can later be deleted with everything made beside
     * the video. The folder is created; the file is not.
     */
    public static String newOutgoingFilePath() {
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File dir = new File(System.getProperty("java.io.tmpdir"), "qupai" + File.separator + name);
        dir.mkdirs();
        return new File(dir, "video.mp4").getAbsolutePath();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }
}
