/*
 * Serializable goods record with string id, name, photo, price and tbUrl, plus a collected flag
 * read through isCollected.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;

/**
 * 商品对象
 * setCollected and setIsCollected write the same collected flag.
 */
public class Goods implements Serializable {
	/**
	 * Fixed at 1 so serialized goods stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	String id;
	String name;
	String photo;
	String price;
	String tbUrl;
	/**
	 * False until either setter writes it.
	 */
	boolean collected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTbUrl() {
		return tbUrl;
	}

	public void setTbUrl(String tbUrl) {
		this.tbUrl = tbUrl;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public void setIsCollected(boolean collected) {
		this.collected = collected;
	}
}
