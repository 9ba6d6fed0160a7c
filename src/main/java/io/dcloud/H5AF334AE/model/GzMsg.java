/*
 * Holds one follow notice as four strings, user id, time, user name and face, each with a getter
 * and a setter.
 */
package io.dcloud.H5AF334AE.model;

/**
 * 关注消息对象
 */
public class GzMsg {
	String userId;
	String time;
	String userName;
	String userFace;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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
