// Stand-in for Tencent COS upload SDK's com.tencent.upload.UploadManager. upload() queues the task
// on one upload thread shared by all managers (kept for the process) and returns; the task sends
// its file to the backend stand-in there (see task.impl.UploadTask) and the listener's callbacks
// come on that thread. Like an SDK's worker thread it is not the main thread and has no Looper: a
// callback may make blocking network calls, but cannot make a Handler of its own thread.
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.impl.UploadTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class UploadManager {

	private static final ExecutorService uploadThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "cos-upload");
			thread.setDaemon(true);
			return thread;
		}
	});

	public UploadManager(Context context, String appid, Const.FileType fileType, String persistenceId) {
	}

	public void upload(final ITask task) {
		uploadThread.execute(new Runnable() {
			@Override
			public void run() {
				((UploadTask) task).send();
			}
		});
	}
}
