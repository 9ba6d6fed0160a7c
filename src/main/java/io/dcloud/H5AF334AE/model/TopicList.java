/*
 * Holds one page of topics as a count and a topicList, each set on its own, so count need not
 * equal the list's size.
 */
package io.dcloud.H5AF334AE.model;

import java.util.List;

public class TopicList {
	int count;
	List<Topic> topicList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Topic> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<Topic> topicList) {
		this.topicList = topicList;
	}
}
