/*
 * Serializable holder for a topic: id, name, intro, the photoUrl and bgPhotoUrl strings, the
 * viewSum and collectSum strings, a videoNum count and a list of its videos. Accessors store and
 * return fields unchanged; no field is derived from another.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;
import java.util.List;

/**
 * 话题对象
 * id starts at -1, meaning "not known": a Topic built from a #topic# link carries only its name.
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * getId returns -1 until setId is called, so code that sends or compares ids has to test for
	 * that value.
	 */
	int id = -1;
	String name;
	String intro;
	String photoUrl;
	String viewSum;
	String bgPhotoUrl;
	String collectSum;
	/**
	 * Set on its own and never taken from videoList: videoNum 50 with a videoList of 10 stays 50
	 * until setVideoNum is called.
	 */
	int videoNum;
	/**
	 * setVideoList keeps the caller's list itself, so later changes to that list show through
	 * getVideoList.
	 */
	List<Video> videoList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getViewSum() {
		return viewSum;
	}

	public void setViewSum(String viewSum) {
		this.viewSum = viewSum;
	}

	public String getBgPhotoUrl() {
		return bgPhotoUrl;
	}

	public void setBgPhotoUrl(String bgPhotoUrl) {
		this.bgPhotoUrl = bgPhotoUrl;
	}

	public String getCollectSum() {
		return collectSum;
	}

	public void setCollectSum(String collectSum) {
		this.collectSum = collectSum;
	}

	public int getVideoNum() {
		return videoNum;
	}

	public void setVideoNum(int videoNum) {
		this.videoNum = videoNum;
	}

	public List<Video> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<Video> videoList) {
		this.videoList = videoList;
	}
}
