package io.dcloud.H5AF334AE.model;

import android.content.Intent;

/**
 * 录制结果对象
 * Reads the recorder's result Intent: the video file path under "path" and the thumbnail paths
 * under "thumbnail" (String[]).
 */
public class RecordResult {
	public static final String XTRA_PATH = "path";
	public static final String XTRA_THUMBNAIL = "thumbnail";

	Intent data;

	public RecordResult(Intent data) {
		this.data = data;
	}

	public String getPath() {
		return data.getStringExtra(XTRA_PATH);
	}

	public String[] getThumbnail() {
		return data.getStringArrayExtra(XTRA_THUMBNAIL);
	}
}
