/*
 * Message counts for four kinds, namely push, comment, like and follow, each with its latest time
 * and text, plus an overall sum. They are held as public fields that also have getters and
 * setters. Nothing here computes or checks any value.
 */
package io.dcloud.H5AF334AE.model;

/**
 * 消息数量对象
 */
public class MsgList {
	/**
	 * This is stored as given; nothing here adds the four counts, so it equals their total only if
	 * the data it is filled from makes it so.
	 */
	public int messageSum;// 推送、评论、赞、粉丝消息的总数。
	public int pushNum;// 推送消息的总数。	
	/**
	 * The push time is a long, while the other three times are strings; the two forms are never
	 * converted here and need separate formatting.
	 */
	public long pushTime;// 最近一次推送日期。
	public String pushDesc;// 最近一次推送内容。
	public int commentNum;// 评论消息的总数。	
	public String commentTime;//	最近一次评论日期。	
	public String commentDesc;//	最近一次评论内容。	
	public int likeNum;//	赞消息的总数。	
	public String likeTime;//	最近一次赞日期。	
	public String likeDesc;//	最近一次赞内容。	
	public int followNum;// 粉丝消息的总数。	
	public String followTime;//	最近一次粉丝日期。	
	public String followDesc;//	最近一次粉丝内容。
	
	public int getMessageSum() {
		return messageSum;
	}

	public void setMessageSum(int messageSum) {
		this.messageSum = messageSum;
	}

	public int getPushNum() {
		return pushNum;
	}

	public void setPushNum(int pushNum) {
		this.pushNum = pushNum;
	}

	public long getPushTime() {
		return pushTime;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public String getPushDesc() {
		return pushDesc;
	}

	public void setPushDesc(String pushDesc) {
		this.pushDesc = pushDesc;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getCommentDesc() {
		return commentDesc;
	}

	public void setCommentDesc(String commentDesc) {
		this.commentDesc = commentDesc;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public String getLikeTime() {
		return likeTime;
	}

	public void setLikeTime(String likeTime) {
		this.likeTime = likeTime;
	}

	public String getLikeDesc() {
		return likeDesc;
	}

	public void setLikeDesc(String likeDesc) {
		this.likeDesc = likeDesc;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public String getFollowTime() {
		return followTime;
	}

	public void setFollowTime(String followTime) {
		this.followTime = followTime;
	}

	public String getFollowDesc() {
		return followDesc;
	}

	public void setFollowDesc(String followDesc) {
		this.followDesc = followDesc;
	}
	
}
