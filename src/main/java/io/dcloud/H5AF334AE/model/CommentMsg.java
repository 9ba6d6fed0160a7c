/*
 * Holds one comment notice as strings: a user id, name and face, a date and a video image URL.
 * type has a setter but no getter.
 */
package io.dcloud.H5AF334AE.model;

/**
 * 评论消息对象
 */
public class CommentMsg {
	String userId;
	String type;
	String date;
	String videoImgUrl;
	String userName;
	String userFace;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getVideoImgUrl() {
		return videoImgUrl;
	}

	public void setVideoImgUrl(String videoImgUrl) {
		this.videoImgUrl = videoImgUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}
}
