/*
 * Serializable reward record with int id, topId and userId, and string price, quantity, photo,
 * introduction, shipping days, buy amount, postage, display and title. Price, quantity and postage
 * stay the strings they were set to, so any sum over them needs parsing first. topId, userId and
 * display have setters only.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;

/**
 * 项目回报对象
 */
public class Pledge implements Serializable {
	/**
	 * Fixed at 1 so serialized pledges stay readable while the fields stay compatible. Changing it
	 * breaks reading earlier serialized data.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The int ids read 0 when never set, while the string fields read null.
	 */
	int id;
	int topId;
	int userId;
	String price;
	String quantity;
	String photo;
	String introduction;
	String shipping_days;
	String buy_amount;
	String postage;
	String display;
	String tittle;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTopId(int topId) {
		this.topId = topId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getShipping_days() {
		return shipping_days;
	}

	public void setShipping_days(String shipping_days) {
		this.shipping_days = shipping_days;
	}

	public String getBuy_amount() {
		return buy_amount;
	}

	public void setBuy_amount(String buy_amount) {
		this.buy_amount = buy_amount;
	}

	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getTittle() {
		return tittle;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}
}
