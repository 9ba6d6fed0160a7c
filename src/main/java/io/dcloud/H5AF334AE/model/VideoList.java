/*
 * Pairs a count with a list of Video items; the two-argument constructor stores both as given, and
 * count is never checked against the list size.
 */
package io.dcloud.H5AF334AE.model;

import java.util.List;

public class VideoList {
	int count;
	List<Video> videoList;
	public VideoList(){}
	public VideoList(int count,List<Video> videoList){
		this.count = count;
		this.videoList = videoList;
	}
	public int getCount() {
		return count;
	}
	public List<Video> getVideoList() {
		return videoList;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setVideoList(List<Video> videoList) {
		this.videoList = videoList;
	}
	
}
