// Part of the Qupai recorder SDK stand-in: the record page. No camera is used. It writes a small
// video file (an MP4 header only, not playable) and three 64x64 thumbnails, one shade of grey each,
// as the frames a recording yields (JPEG when the path ends in .jpg/.jpeg, else PNG), at the paths
// QupaiService.initRecord was given (the 2nd and 3rd with _1, _2 before the extension), or, without
// them, in the app's files dir (files/qupai/record_<time>.mp4 and .png). Then it finishes with
// RESULT_OK and the extras that model.RecordResult reads: "path" (String, the video file) and
// "thumbnail" (String[], the thumbnail files).
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RecordStandInActivity extends Activity {

	static final String EXTRA_VIDEO_PATH = "qupai_video_path";
	static final String EXTRA_THUMBNAIL_PATH = "qupai_thumbnail_path";

	/** An ISO base media "ftyp" box (isom, mp41) and an empty "mdat" box. */
	private static final byte[] VIDEO_BYTES = {
			0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
			'i', 's', 'o', 'm', 'm', 'p', '4', '1',
			0, 0, 0, 8, 'm', 'd', 'a', 't' };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
		String thumbnailPath = getIntent().getStringExtra(EXTRA_THUMBNAIL_PATH);
		String name = "qupai" + File.separator + "record_" + System.currentTimeMillis();
		File video = videoPath != null ? new File(videoPath) : new File(getFilesDir(), name + ".mp4");
		File thumbnail = thumbnailPath != null ? new File(thumbnailPath) : new File(getFilesDir(), name + ".png");
		String[] thumbnails = new String[3];
		try {
			video.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(video);
			try {
				out.write(VIDEO_BYTES);
			} finally {
				out.close();
			}
			String lower = thumbnail.getName().toLowerCase();
			Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
					? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
			thumbnail.getParentFile().mkdirs();
			String path = thumbnail.getAbsolutePath();
			int dot = path.lastIndexOf('.');
			for (int i = 0; i < thumbnails.length; i++) {
				thumbnails[i] = i == 0 ? path : path.substring(0, dot) + "_" + i + path.substring(dot);
				Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.rgb(80 + 60 * i, 80 + 60 * i, 80 + 60 * i));
				out = new FileOutputStream(thumbnails[i]);
				try {
					bitmap.compress(format, 90, out);
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			Log.w("Qupai", "record stand-in could not write its files", e);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", video.getAbsolutePath());
		data.putExtra("thumbnail", thumbnails);
		setResult(RESULT_OK, data);
		finish();
	}
}
