// Stand-in for Tencent COS upload SDK's com.tencent.upload.Const: the kinds of upload.
package com.tencent.upload;

public class Const {

	public enum FileType {
		File, Video
	}
}
