// Stand-in for Tencent COS upload SDK's com.tencent.upload.task.data.FileInfo: url of the stored
// file.
package com.tencent.upload.task.data;

public class FileInfo {

	public String url;
}
