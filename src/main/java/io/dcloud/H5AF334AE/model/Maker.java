/*
 * Profile of a maker user: id, display name, face image, introduction, follower count and a follow
 * flag.
 */
package io.dcloud.H5AF334AE.model;

/**
 * 创客对象
 *
 */
public class Maker {
	String userId;
	String userName;
	String userFace;
	String introduction;
	int fans;
	boolean isFollow;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserFace() {
		return userFace;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getFans() {
		return fans;
	}

	/**
	 * The accessors are isFollow and setFollow, so bean-style tools see this property as follow
	 * rather than isFollow.
	 */
	public boolean isFollow() {
		return isFollow;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}
}
