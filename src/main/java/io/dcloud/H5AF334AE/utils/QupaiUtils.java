package io.dcloud.H5AF334AE.utils;

import android.content.Context;

import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;

public class QupaiUtils {

    /**
     * Sets up the recorder with the settings in QupaiContant (size, frame rate, bit rate, beauty,
     * duration limits, output and thumbnail paths, watermark) and the upload space and token, so
     * that showRecordPage records with them.
     */
    public static void initAuth(Context context) {
        QupaiService qupaiService = QupaiManager.getQupaiService(context);
        qupaiService.initRecord(context, QupaiContant.DEFAULT_WIDTH, QupaiContant.DEFAULT_HIGHT,
                QupaiContant.DEFAULT_FRAMERATE, QupaiContant.DEFAULT_BITRATE,
                QupaiContant.DEFAULT_BEAUTYPROGRESS,
                QupaiContant.DEFAULT_MIN_DURATION_LIMIT, QupaiContant.DEFAULT_DURATION_LIMIT,
                QupaiContant.VIDEOPATH, QupaiContant.THUMBPATH, QupaiContant.WATER_MARK_PATH,
                QupaiContant.space, QupaiContant.accessToken);
    }
}
