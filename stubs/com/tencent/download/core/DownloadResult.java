// Stand-in for Tencent download SDK's com.tencent.download.core.DownloadResult: where the
// download was stored.
package com.tencent.download.core;

public class DownloadResult {

	private final String path;

	public DownloadResult(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
