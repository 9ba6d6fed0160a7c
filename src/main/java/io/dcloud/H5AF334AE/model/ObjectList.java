/*
 * Generic pair of a count and a list of T, giving a typed form of the count and list shape used by
 * CommentMsgList and GzMsgList.
 */
package io.dcloud.H5AF334AE.model;

import java.util.List;

public class ObjectList<T> {
	int count;
	List<T> objectList;

	public ObjectList() {
		super();
	}

	/**
	 * Stores the given list reference as it is, so later changes the caller makes to that list
	 * show through getObjectList.
	 */
	public ObjectList(int count, List<T> objectList) {
		super();
		this.count = count;
		this.objectList = objectList;
	}

	public int getCount() {
		return count;
	}

	public List<T> getObjectList() {
		return objectList;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setObjectList(List<T> objectList) {
		this.objectList = objectList;
	}

}
