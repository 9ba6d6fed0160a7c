// Stand-in for Tencent COS upload SDK's com.tencent.upload.task.impl.FileUploadTask: uploads a
// file (see UploadTask).
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;

public class FileUploadTask extends UploadTask {

	public FileUploadTask(String bucket, String srcFilePath, String destFilePath, String attrs,
			IUploadTaskListener listener) {
		super(bucket, srcFilePath, destFilePath, listener);
	}
}
