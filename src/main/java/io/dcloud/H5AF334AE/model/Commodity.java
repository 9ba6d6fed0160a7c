/*
 * Serializable product record whose public fields carry a name, picture and link URLs, a price
 * kept as text, and two category levels, each given as an id and name pair.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;

/**
 * 商品对象
 *
 */
public class Commodity implements Serializable {
	/**
	 * A fixed serialVersionUID means serialized Commodity data stays readable only while this
	 * value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String picUrl;
	public String taobaoUrl;
	/**
	 * Kept as text; nothing here parses it or checks that it is a number.
	 */
	public String price;
	/**
	 * The two category levels are stored as separate id and name pairs; nothing here checks that
	 * an id matches its name.
	 */
	public String category1Id;
	public String category1Name;
	public String category2Id;
	public String category2Name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getTaobaoUrl() {
		return taobaoUrl;
	}

	public String getPrice() {
		return price;
	}

	public String getCategory1Id() {
		return category1Id;
	}

	public String getCategory1Name() {
		return category1Name;
	}

	public String getCategory2Id() {
		return category2Id;
	}

	public String getCategory2Name() {
		return category2Name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setTaobaoUrl(String taobaoUrl) {
		this.taobaoUrl = taobaoUrl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setCategory1Id(String category1Id) {
		this.category1Id = category1Id;
	}

	public void setCategory1Name(String category1Name) {
		this.category1Name = category1Name;
	}

	public void setCategory2Id(String category2Id) {
		this.category2Id = category2Id;
	}

	public void setCategory2Name(String category2Name) {
		this.category2Name = category2Name;
	}

}
