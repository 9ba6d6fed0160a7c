/*
 * Holds one banner entry as three strings, photo, type and value, each with a getter and a setter.
 */
package io.dcloud.H5AF334AE.model;

/**
 * 轮播图对象（发现页、商城）
 */
public class BannerItem {
	String photo;
	String type;
	String value;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
