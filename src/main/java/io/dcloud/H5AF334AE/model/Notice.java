/*
 * Serializable notice holding a message text and the time it was sent, both kept as strings.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;

public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;
	public String meassage;
	public String sendtime;

	public String getMeassage() {
		return meassage;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setMeassage(String meassage) {
		this.meassage = meassage;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

}
