/*
 * Plain Serializable holder for one slide's id, link, photo and title strings; each setter only
 * stores its value, and only link and photo have getters.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;

/**
 * 轮播图对象
 */
public class Rotation implements Serializable {
	private static final long serialVersionUID = 1L;
	String id;
	String link;
	String photo;
	String title;

	public void setId(String id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
