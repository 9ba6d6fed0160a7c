// Part of the Tencent COS upload SDK stand-in: what FileUploadTask and VideoUploadTask share.
// send() POSTs the file's raw bytes (application/octet-stream) to the backend stand-in's storage,
// <cos base>/<bucket><destPath>?sign=<auth>, where the cos base is http://localhost:8765/cos unless
// the system property cos.base says otherwise. The server checks that its cos_sign service issued
// the sign and answers {"code":0,"url":...} or {"code":n,"message":...}. The listener hears
// SENDING, onUploadProgress per chunk sent, then SUCCEED + onUploadSucceed(FileInfo with that url)
// or FAILED + onUploadFailed(code, message); code -1 when the server could not be reached or the
// file read, the HTTP status when the reply was not the JSON above.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public abstract class UploadTask implements ITask {

	private final String bucket;
	private final String srcFilePath;
	private final String destFilePath;
	private final IUploadTaskListener listener;
	private String auth;

	UploadTask(String bucket, String srcFilePath, String destFilePath, IUploadTaskListener listener) {
		this.bucket = bucket;
		this.srcFilePath = srcFilePath;
		this.destFilePath = destFilePath;
		this.listener = listener;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	/** Blocks until the upload is over; UploadManager runs it on its upload thread. */
	public void send() {
		listener.onUploadStateChange(TaskState.SENDING);
		int httpCode = -1;
		String reply = null;
		HttpURLConnection conn = null;
		try {
			File file = new File(srcFilePath);
			long total = file.length();
			String base = System.getProperty("cos.base", "http://localhost:8765/cos");
			URL url = new URL(base + "/" + bucket + destFilePath + "?sign="
					+ URLEncoder.encode(auth == null ? "" : auth, "UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				conn.setFixedLengthStreamingMode(total);
				OutputStream out = conn.getOutputStream();
				byte[] buffer = new byte[8192];
				long sent = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					sent += n;
					listener.onUploadProgress(total, sent);
				}
				out.close();
			} finally {
				in.close();
			}
			httpCode = conn.getResponseCode();
			InputStream body = httpCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			reply = body == null ? "" : readAll(body);
		} catch (Exception e) {
			fail(-1, "upload failed: " + e);
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		try {
			JSONObject json = new JSONObject(reply);
			int code = json.getInt("code");
			if (code == 0) {
				FileInfo info = new FileInfo();
				info.url = json.getString("url");
				listener.onUploadStateChange(TaskState.SUCCEED);
				listener.onUploadSucceed(info);
			} else {
				fail(code, json.optString("message"));
			}
		} catch (Exception e) {
			fail(httpCode, "bad reply (HTTP " + httpCode + "): " + reply);
		}
	}

	private void fail(int code, String message) {
		listener.onUploadStateChange(TaskState.FAILED);
		listener.onUploadFailed(code, message);
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
