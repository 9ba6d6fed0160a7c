// Stand-in for Tencent download SDK's com.tencent.download.Downloader. download() fetches the URL
// with an HTTP GET on a thread of its own into the context's cache dir (cache/download/<last path
// segment of the URL>) and reports there: onDownloadProgress(url, total bytes, percent 0-100) per
// chunk, then onDownloadSucceed(url, result) with result.getPath() the local file, or
// onDownloadFailed(url, result) with getPath() null.
package com.tencent.download;

import android.content.Context;
import android.util.Log;

import com.tencent.download.core.DownloadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class Downloader {

	private final Context context;

	public Downloader(Context context, String appid, String persistenceId) {
		this.context = context;
	}

	public interface DownloadListener {
		void onDownloadSucceed(String url, DownloadResult result);

		void onDownloadProgress(String url, long totalSize, float progress);

		void onDownloadFailed(String url, DownloadResult result);

		void onDownloadCanceled(String url);
	}

	public void download(final String url, final DownloadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = fetch(url, listener);
				if (file != null) {
					listener.onDownloadSucceed(url, new DownloadResult(file.getAbsolutePath()));
				} else {
					listener.onDownloadFailed(url, new DownloadResult(null));
				}
			}
		}, "download").start();
	}

	private File fetch(String url, DownloadListener listener) {
		HttpURLConnection conn = null;
		File file = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String name = new URL(url).getPath();
			name = name.substring(name.lastIndexOf('/') + 1);
			if (name.length() == 0) {
				name = UUID.randomUUID().toString();
			}
			File dir = new File(context.getCacheDir(), "download");
			dir.mkdirs();
			file = new File(dir, name);
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long received = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					received += n;
					if (total > 0) {
						listener.onDownloadProgress(url, total, received * 100f / total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} catch (Exception e) {
			Log.w("Downloader", "download of " + url + " failed", e);
			if (file != null) {
				file.delete();
			}
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
