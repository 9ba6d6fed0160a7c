/*
 * Pairs a count with a list of CommentMsg entries through plain getters and setters.
 */
package io.dcloud.H5AF334AE.model;

import java.util.List;

public class CommentMsgList {
	int count;
	List<CommentMsg> commentMsgList;

	public int getCount() {
		return count;
	}

	public List<CommentMsg> getCommentMsgList() {
		return commentMsgList;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCommentMsgList(List<CommentMsg> commentMsgList) {
		this.commentMsgList = commentMsgList;
	}
}
