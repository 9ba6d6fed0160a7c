/*
 * Pairs a count with a list of GzMsg entries through plain getters and setters, in the same shape
 * as CommentMsgList.
 */
package io.dcloud.H5AF334AE.model;

import java.util.List;

public class GzMsgList {
	int count;
	List<GzMsg> gzMsgList;
	
	public List<GzMsg> getGzMsgList() {
		return gzMsgList;
	}

	public int getCount() {
		return count;
	}

	public void setGzMsgList(List<GzMsg> gzMsgList) {
		this.gzMsgList = gzMsgList;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
}
