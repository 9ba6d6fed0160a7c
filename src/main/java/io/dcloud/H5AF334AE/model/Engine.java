/*
 * Serializable engine record whose fields are all strings, from title and photo to introduction,
 * liked and online. id and startime have setters but no getters.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;

/**
 * 引擎对象
 */
public class Engine implements Serializable {
	/**
	 * Fixed at 1 so serialized engines stay readable while the fields stay compatible. Changing it
	 * breaks reading earlier serialized data.
	 */
	private static final long serialVersionUID = 1L;
	String id;
	String title;
	String photo;
	String comments;
	/**
	 * Markup rather than an address: WebViewActivity passes it to loadDataWithBaseURL as UTF-8
	 * HTML.
	 */
	String introduction;
	String liked;
	String online;
	String startime;
	String addTime;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getLiked() {
		return liked;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public void setStartime(String startime) {
		this.startime = startime;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
