// Stand-in for Tencent COS upload SDK's com.tencent.upload.UploadManager. upload() queues the task
// on one upload thread shared by all managers (a HandlerThread kept for the process) and returns;
// the task sends its file to the backend stand-in there (see task.impl.UploadTask) and the
// listener's callbacks come on that thread. It has a Looper, so a callback may start the next
// upload through utils.QcloudUtils (which makes a Handler on its calling thread), and it is not
// the main thread, so a callback may make blocking network calls.
package com.tencent.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.impl.UploadTask;

public class UploadManager {

	private static Handler uploadHandler;

	public UploadManager(Context context, String appid, Const.FileType fileType, String persistenceId) {
	}

	private static synchronized Handler uploadHandler() {
		if (uploadHandler == null) {
			HandlerThread thread = new HandlerThread("cos-upload");
			thread.setDaemon(true);
			thread.start();
			uploadHandler = new Handler(thread.getLooper());
		}
		return uploadHandler;
	}

	public void upload(final ITask task) {
		uploadHandler().post(new Runnable() {
			@Override
			public void run() {
				((UploadTask) task).send();
			}
		});
	}
}
