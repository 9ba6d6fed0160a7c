package io.dcloud.H5AF334AE.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoSelectUtil {

    /** Request code of the crop screen; its result carries the bitmap (getPic). */
    private static final int PHOTO_ZOOM_REQUEST = 1006;

    /**
     * Asks for a 1:1 crop of size×size pixels, with the bitmap returned in the result under
     * request 1006.
     */
    public static void startPhotoZoom(Activity activity, Uri uri, int size) {
        activity.startActivityForResult(getZoomIntent(uri, size), PHOTO_ZOOM_REQUEST);
    }

    /**
     * Same crop, started from the fragment so that its onActivityResult gets 1006.
     */
    public static void startPhotoZoomForFragment(Fragment fragment, Activity activity, Uri uri, int size) {
        fragment.startActivityForResult(getZoomIntent(uri, size), PHOTO_ZOOM_REQUEST);
    }

    /**
     * The cropped bitmap of a crop result ("data" extra), or null when there is none.
     */
    public static Bitmap getPic(Intent data) {
        if (data == null) {
            return null;
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return null;
        }
        return extras.getParcelable("data");
    }

    /**
     * "IMG_yyyyMMdd_HHmmss.jpg" for now.
     */
    public static String getPhotoFileName() {
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    private static Intent getZoomIntent(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        return intent;
    }
}
