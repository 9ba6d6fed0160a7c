/*
 * Serializable creator record of string id, face, name, fans and follow. Only the name has a
 * getter, and a serialVersionUID of 1 keeps serialized copies readable while the fields stay
 * compatible.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;

/**
 * 项目发起人对象
 */
public class Creater implements Serializable {
	private static final long serialVersionUID = 1L;
	String userId;
	String userFace;
	String userName;
	String fans;
	String follow;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}
}
