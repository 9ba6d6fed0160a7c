/*
 * Groups three lists, one of Rotation and two of Video named makerlist and prolist; setters keep
 * each given list by reference and getters return it, or null if unset.
 */
package io.dcloud.H5AF334AE.model;

import java.util.List;

public class TabLabModle {
	List<Rotation> rotations;
	List<Video> makerlist;
	List<Video> prolist;
	public List<Rotation> getRotations() {
		return rotations;
	}
	public void setRotations(List<Rotation> rotations) {
		this.rotations = rotations;
	}
	public List<Video> getMakerlist() {
		return makerlist;
	}
	public void setMakerlist(List<Video> makerlist) {
		this.makerlist = makerlist;
	}
	public List<Video> getProlist() {
		return prolist;
	}
	public void setProlist(List<Video> prolist) {
		this.prolist = prolist;
	}
	
}
