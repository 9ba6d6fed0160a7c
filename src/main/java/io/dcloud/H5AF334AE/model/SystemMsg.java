/*
 * Plain holder for one system message: eight string fields, each with a getter and setter that
 * store and return the value unchanged. Unlike Rotation, Tag, Topic, User and Video it does not
 * implement Serializable, so it cannot be handed to CommonUtils.startActivity as a Serializable
 * extra.
 */
package io.dcloud.H5AF334AE.model;

/**
 * 系统消息对象
 */
public class SystemMsg {
	/**
	 * date and time are two separate strings; nothing here joins or parses them.
	 */
	String date;
	String status;
	String time;
	String payments;
	String orderNo;
	String payTime;
	String supportPro;
	String promptMsg;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPayments() {
		return payments;
	}

	public void setPayments(String payments) {
		this.payments = payments;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getSupportPro() {
		return supportPro;
	}

	public void setSupportPro(String supportPro) {
		this.supportPro = supportPro;
	}

	public String getPromptMsg() {
		return promptMsg;
	}

	public void setPromptMsg(String promptMsg) {
		this.promptMsg = promptMsg;
	}
}
