/*
 * Holds a list of UpMsg items and a separate count that is not derived from the list size.
 */
package io.dcloud.H5AF334AE.model;

import java.util.List;

public class UpMsgList {
	int count;
	List<UpMsg> upMsgList;
	public int getCount() {
		return count;
	}
	public List<UpMsg> getUpMsgList() {
		return upMsgList;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setUpMsgList(List<UpMsg> upMsgList) {
		this.upMsgList = upMsgList;
	}
}
