/*
 * Serializable holder for one supporter: the totals in allamount and allorderPrice, the user's id,
 * name and face, addTime, fans and follow. Every value is kept as the string it was given, so any
 * code that adds or compares the totals has to parse them first; fans and follow have setters but
 * no getters.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;

/**
 * 项目支持者对象
 */
public class Supporter implements Serializable {
	/**
	 * Kept fixed so serialized Supporters stay readable when compatible fields are added.
	 */
	private static final long serialVersionUID = 1L;
	String allamount;
	String allorderPrice;
	String userId;
	String userName;
	String userFace;
	String addTime;
	String fans;
	String follow;

	public String getAllamount() {
		return allamount;
	}

	public void setAllamount(String allamount) {
		this.allamount = allamount;
	}

	public String getAllorderPrice() {
		return allorderPrice;
	}

	public void setAllorderPrice(String allorderPrice) {
		this.allorderPrice = allorderPrice;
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

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}
}
