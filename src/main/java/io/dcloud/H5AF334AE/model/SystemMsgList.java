/*
 * Holds system messages and a separate count that nothing keeps equal to the list size; fields
 * start as 0 and null.
 */
package io.dcloud.H5AF334AE.model;

import java.util.List;

public class SystemMsgList {
	int count;
	List<SystemMsg> systemMsgList;
	public int getCount() {
		return count;
	}
	public List<SystemMsg> getSystemMsgList() {
		return systemMsgList;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setSystemMsgList(List<SystemMsg> systemMsgList) {
		this.systemMsgList = systemMsgList;
	}
}
