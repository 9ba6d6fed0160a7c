// Stand-in for Tencent COS upload SDK's com.tencent.upload.task.ITask: an upload task and the
// states it reports to IUploadTaskListener.onUploadStateChange.
package com.tencent.upload.task;

public interface ITask {

	enum TaskState {
		SENDING, SUCCEED, FAILED
	}
}
