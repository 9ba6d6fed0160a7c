/*
 * Uploads images and videos to Tencent cloud storage and downloads files from it, reporting
 * through the QcloudTask callbacks. Each upload fetches a signature from the app's server with
 * getSign on a new thread, then posts the upload setup to the main thread. Without a signature,
 * the task gets onFailed(-1) and a toast is shown. Each upload uses a fresh UploadManager keyed by
 * a random UUID and a remote name built from the current time plus a random number. downloadVideo
 * starts directly on the calling thread.
 */
package io.dcloud.H5AF334AE.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.download.Downloader;
import com.tencent.download.core.DownloadResult;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;
import com.tencent.upload.task.impl.VideoUploadTask;

import io.dcloud.H5AF334AE.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class QcloudUtils {
	// 上传图片
	public static void uploadPhoto(final Context context,
			final String mFilePath, final QcloudTask qcloudTask) {
		// The Handler is bound to the main Looper, so this may be called from any thread (e.g. an
		// upload callback). The upload setup and the toast run on the main thread.
		final Handler _handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				// getSign waits for a network reply, which is why it runs on this new thread
				// rather than the caller's.
				String sign = getSign(context);
				// When the signature is missing, qcloudTask gets onFailed and a toast is shown.
				if (StringUtils.isNotBlank(sign)) {
					_handler.post(new Runnable() {

						@Override
						public void run() {
							// 代表某个用户的端内某个上传过程
							UploadManager mFileUploadManager = new UploadManager(
									context,
									context.getString(R.string.qcloud_appid),
									Const.FileType.File, UUID.randomUUID()
											.toString());
							// 生成随机图片名称
							String remoteFileName = StringUtils
									.getFormatTime5(new Date())
									+ StringUtils.random4Int() + ".jpg";

							// Images go under /image/ in the configured bucket. When two uploads
							// get the same time text, only the random number keeps their names
							// apart.
							FileUploadTask imgUploadTask = new FileUploadTask(
									context.getString(R.string.qcloud_bucket),
									mFilePath, "/image/" + remoteFileName, null,
									new IUploadTaskListener() {

										@Override
										public void onUploadSucceed(
												FileInfo result) {
											// 上传成功
											qcloudTask.onSucceed(result);
										}

										@Override
										public void onUploadStateChange(
												ITask.TaskState state) {
											// 状态变更
											qcloudTask.onStateChange(state);
										}

										@Override
										public void onUploadProgress(
												long totalSize, long sendSize) {
											// 上传进度变化
											qcloudTask
													.onProgress(totalSize,
															sendSize);
										}

										@Override
										public void onUploadFailed(
												int errorCode, String errorMsg) {
											// 上传失败
											qcloudTask.onFailed(errorCode,
													errorMsg);

										}

									});
							// 设置最终签名
							imgUploadTask.setAuth(sign);
							// The signature is set on the task before upload is called, so the
							// task carries it when queued.
							mFileUploadManager.upload(imgUploadTask);
						}
					});
				}else{
					_handler.post(new Runnable() {
						
						@Override
						public void run() {
							// -1 is the code this class uses for failures it detects itself;
							// failed downloads report it too.
							qcloudTask.onFailed(-1, "取得签名失败");
							ShowMessageUtils.show(context, "取得签名失败");
						}
					});
				}
			}
		}).start();
	}
	
	// 上传视频
	public static void uploadVideo(final Context context,
			final String mFilePath, final QcloudTask qcloudTask) {
		// Same thread rules as uploadPhoto: the setup runs on the main thread.
		final Handler _handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				String sign = getSign(context);
				if (StringUtils.isNotBlank(sign)) {
					_handler.post(new Runnable() {

						@Override
						public void run() {
							// 代表某个用户的端内某个上传过程
							UploadManager mFileUploadManager = new UploadManager(
									context,
									context.getString(R.string.qcloud_appid),
									Const.FileType.Video, UUID.randomUUID()
											.toString());
							// 生成随机视频名称
							String remoteFileName = StringUtils
									.getFormatTime5(new Date())
									+ StringUtils.random4Int() + ".mp4";
							// Differs from the photo path only in the Video file type, the /video/
							// folder, the .mp4 name and the extra empty argument. The listener
							// forwarding is identical.
							VideoUploadTask imgUploadTask = new VideoUploadTask(
									context.getString(R.string.qcloud_bucket), 
									mFilePath, "/video/" + remoteFileName, "", null,
									new IUploadTaskListener() {

										@Override
										public void onUploadSucceed(
												FileInfo result) {
											// 上传成功
											qcloudTask.onSucceed(result);
										}

										@Override
										public void onUploadStateChange(
												ITask.TaskState state) {
											// 状态变更
											qcloudTask.onStateChange(state);
										}

										@Override
										public void onUploadProgress(
												long totalSize, long sendSize) {
											// 上传进度变化
											qcloudTask
													.onProgress(totalSize,
															sendSize);
										}

										@Override
										public void onUploadFailed(
												int errorCode, String errorMsg) {
											// 上传失败
											qcloudTask.onFailed(errorCode,
													errorMsg);

										}

									});
							// 设置最终签名
							imgUploadTask.setAuth(sign);
							mFileUploadManager.upload(imgUploadTask);
						}
					});
				}else{
					_handler.post(new Runnable() {
						
						@Override
						public void run() {
							qcloudTask.onFailed(-1, "取得签名失败");
							ShowMessageUtils.show(context, "取得签名失败");
						}
					});
				}
			}
		}).start();
	}
	//下载
	public static void downloadVideo(final Context context, String netUrl, final QcloudTask qcloudTask) {
		Downloader mDownloader = new Downloader(context,
				context.getString(R.string.qcloud_appid),
				UUID.randomUUID().toString());
		mDownloader.download(netUrl, new Downloader.DownloadListener() {
			
			@Override
			public void onDownloadSucceed(String netUrl, DownloadResult result) {
				// The local file path is reported through FileInfo.url, so after a download
				// onSucceed's url holds a path, not a remote address.
				String file_path = result.getPath();
				FileInfo fileInfo = new FileInfo();
				fileInfo.url= file_path;
				qcloudTask.onSucceed(fileInfo);
			}
			
			@Override
			public void onDownloadProgress(String netUrl, long totalSize, float progress) {
				// The cast drops the float's fraction, so 42.9 is reported as 42. Downloads never
				// call onStateChange.
				qcloudTask.onProgress(totalSize, (long)progress);
			}
			
			@Override
			public void onDownloadFailed(String netUrl, DownloadResult result) {
				// The result's details are discarded, so callers only see -1 and a fixed message.
				qcloudTask.onFailed(-1, "下载失败");
			}
			
			@Override
			public void onDownloadCanceled(String netUrl) {
				
			}
		});
		
	}

	/**
	 * Callbacks shared by uploads and downloads. Uploads forward every listener event unchanged,
	 * while downloads use only onSucceed, onProgress and onFailed.
	 */
	public interface QcloudTask {
		void onSucceed(FileInfo result);

		void onStateChange(ITask.TaskState state);

		void onProgress(long totalSize, long sendSize);

		void onFailed(int errorCode, String errorMsg);
	}

	// 从服务端取得上传签名，失败时返回null
	public static String getSign(final Context context) {
		String sign = null;
		try {

			String url = context.getString(R.string.url_base);
			Map<String, String> params = new HashMap<String, String>();
			params.put("service", "cos_sign");
			String resultJson = BaseHttpClient.doPostWithSignRequest(url,
					params);
			JSONObject jsonResult = new JSONObject(resultJson);
			// getString throws when data is absent, so that case also ends in the null return.
			sign = jsonResult.getString("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}
}
