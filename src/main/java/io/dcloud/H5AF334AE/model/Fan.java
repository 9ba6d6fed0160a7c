/*
 * Follower record that inherits all its fields from Supporter and declares only its own
 * serialVersionUID.
 */
package io.dcloud.H5AF334AE.model;

/**
 * 用户关注者对象
 * 
 */
public class Fan extends Supporter {
	private static final long serialVersionUID = 1L;

}
