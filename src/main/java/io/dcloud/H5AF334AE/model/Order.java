/*
 * Serializable order record that joins buyer contact and shipping details, the linked Project,
 * Pledge and maker User, and several amounts held as strings. Its constants give the six status
 * codes that the fitness field is meant to carry. Nothing here validates or computes a value.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;

public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The status codes are strings "0" to "5", so compare them with equals against fitness rather
	 * than with ==.
	 */
	public static final String fitness_0 = "0";// 0未支付
	public static final String fitness_1 = "1";// 1付款成功
	public static final String fitness_2 = "2";// 2确认发货
	public static final String fitness_3 = "3";// 3完成
	public static final String fitness_4 = "4";// 4 退款处理中
	public static final String fitness_5 = "5";// 5 已退款
	public String number;
	public String fitness;
	public String isPay;
	public String title;
	public String price; // (单笔收入)
	public String pic_url;
	public String courier;
	public String courierNo;
	/**
	 * These nested objects are serialized along with the order, so writing an Order with any of
	 * them set fails unless Project, Pledge and User are serializable too.
	 */
	public Project project;
	public Pledge pledge;
	public User maker;
	/**
	 * The field name is capitalized, so setId assigns it without this.
	 */
	public String Id;
	public String topId;
	public String userId;
	public String amount;// 订单总金额
	public String tel;
	public String mail;
	public String contact;
	/**
	 * Spelled addess, and its accessors are getAddess and setAddess.
	 */
	public String addess;
	public String p_fullprice;// 项目总金额
	public String postage;// 邮费
	public String p_price;
	/**
	 * By its comment this amount is in fen, while price, amount, p_fullprice and postage state no
	 * unit; check the unit before combining them.
	 */
	public String orderPrice;// 购买金额 (分)
	public String saleRemark;

	public String getNumber() {
		return number;
	}

	public String getFitness() {
		return fitness;
	}

	public String getIsPay() {
		return isPay;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setFitness(String fitness) {
		this.fitness = fitness;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getCourier() {
		return courier;
	}

	public String getCourierNo() {
		return courierNo;
	}

	public void setCourier(String courier) {
		this.courier = courier;
	}

	public void setCourierNo(String courierNo) {
		this.courierNo = courierNo;
	}

	public Project getProject() {
		return project;
	}

	public Pledge getPledge() {
		return pledge;
	}

	public User getMaker() {
		return maker;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public void setPledge(Pledge pledge) {
		this.pledge = pledge;
	}

	public void setMaker(User maker) {
		this.maker = maker;
	}

	public String getId() {
		return Id;
	}

	public String getTopId() {
		return topId;
	}

	public String getUserId() {
		return userId;
	}

	public String getAmount() {
		return amount;
	}

	public String getTel() {
		return tel;
	}

	public String getMail() {
		return mail;
	}

	public String getContact() {
		return contact;
	}

	public String getAddess() {
		return addess;
	}

	public String getP_price() {
		return p_price;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getSaleRemark() {
		return saleRemark;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setTopId(String topId) {
		this.topId = topId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setAddess(String addess) {
		this.addess = addess;
	}

	public void setP_price(String p_price) {
		this.p_price = p_price;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public void setSaleRemark(String saleRemark) {
		this.saleRemark = saleRemark;
	}

	public String getP_fullprice() {
		return p_fullprice;
	}

	public void setP_fullprice(String p_fullprice) {
		this.p_fullprice = p_fullprice;
	}

	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

}
