/*
 * Holds one followed user as strings: id, name, face, added time, fans and follow. addTime, fans
 * and follow have setters but no getters.
 */
package io.dcloud.H5AF334AE.model;

/**
 * 用户关注对象
 */
public class Followers {
	String addTime;
	String userId;
	String userName;
	String userFace;
	String fans;
	String follow;

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public void setFans(String fans) {
		this.fans = fans;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}
}
