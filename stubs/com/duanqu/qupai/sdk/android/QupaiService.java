// Stand-in for the Qupai recorder SDK's com.duanqu.qupai.sdk.android.QupaiService. A camera
// recorder is a device: showRecordPage opens RecordStandInActivity, which answers the caller's
// onActivityResult (with the given request code) as a finished recording would. Of the settings
// given to initRecord only the output video and thumbnail paths matter to the stand-in: it writes
// its files there (elsewhere, in the app's files dir, when initRecord was not called).
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class QupaiService {

	private String videoPath;
	private String thumbnailPath;

	QupaiService() {
	}

	public void initRecord(Context context, int width, int height, int frameRate, int bitRate,
			int beautyProgress, float minDuration, float maxDuration, String videoPath,
			String thumbnailPath, String watermarkPath, String space, String accessToken) {
		this.videoPath = videoPath;
		this.thumbnailPath = thumbnailPath;
	}

	/** The boolean is a page option of the real recorder; the stand-in has no use for it. */
	public void showRecordPage(Activity activity, int requestCode, boolean option) {
		Intent intent = new Intent(activity, RecordStandInActivity.class);
		intent.putExtra(RecordStandInActivity.EXTRA_VIDEO_PATH, videoPath);
		intent.putExtra(RecordStandInActivity.EXTRA_THUMBNAIL_PATH, thumbnailPath);
		activity.startActivityForResult(intent, requestCode);
	}
}
