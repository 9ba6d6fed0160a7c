/*
 * Serializable holder for one name string, stored and returned as given.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;

/**
 * 标签对象
 */
public class Tag implements Serializable {
	private static final long serialVersionUID = 1L;
	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
