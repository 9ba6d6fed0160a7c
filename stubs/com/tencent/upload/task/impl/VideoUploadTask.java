// Stand-in for Tencent COS upload SDK's com.tencent.upload.task.impl.VideoUploadTask: uploads a
// video file the same way as FileUploadTask (see UploadTask); the video attributes are not used.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;

public class VideoUploadTask extends UploadTask {

	public VideoUploadTask(String bucket, String srcFilePath, String destFilePath, String attrs,
			Object videoAttr, IUploadTaskListener listener) {
		super(bucket, srcFilePath, destFilePath, listener);
	}
}
