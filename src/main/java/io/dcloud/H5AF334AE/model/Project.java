/*
 * Holds one project record as plain fields with matching getters and setters, carrying text
 * fields, counters, a selected pledge index, lists of pledges and comments, and a creator. Nothing
 * is computed or checked: every getter returns its field as set, fields start as null, 0 or false,
 * and the public fields can be written directly without the setters. It implements Serializable,
 * so its non-transient fields, including the lists, go with it when it is serialized.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;
import java.util.List;

public class Project implements Serializable{
	/**
	 * Fixed version id for serialization; changing it makes previously serialized instances fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	public String pubTime;
	public String id;
	public String p_name;
	public String p_photo;
	public String p_endtime;
	/**
	 * Money, supporter and percentage values are kept as strings, so any arithmetic or comparison
	 * needs parsing by the caller; a null or non-numeric value passes through unchanged.
	 */
	public String p_total_money;
	public String p_current_money;
	public String p_supporters;
	public String p_status;
	public String p_introduction;
	public String p_comments;
	public String percentage;
	public String lastDay;
	public String url;

	/**
	 * Package-private index of the chosen pledge, 0 by default; nothing bounds it to the size of
	 * pledges, so a reader indexing the list must check it, including when pledges is null.
	 */
	int selectPledgeIndex;
	public String userId;
	public String p_summary;
	public String price;
	public String bar_percentage;
	public String p_video;
	public String p_updates;
	public String totalComments;
	public String userName;
	public String userIcon;
	/**
	 * liked (a string) and isLiked (a boolean) are set independently and never synchronized here,
	 * so updating one leaves the other as it was.
	 */
	public String liked;
	public boolean isLiked;
	/**
	 * Counters default to 0 and are separate from the strings totalComments and p_comments;
	 * commentsCount is not derived from the size of the comments list.
	 */
	public int likedCount;
	public int collectionCount;
	public int commentsCount;
	public int hotCount;
	public int viewTimesCount;
	/**
	 * Package-private references, reachable from outside the package only through their getters
	 * and setters.
	 */
	List<Pledge> pledges;
	Creater creater;
	List<Comment> comments;
	public String pday;

	public String getPday() {
		return pday;
	}
	public void setPday(String pday) {
		this.pday = pday;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getP_name() {
		return p_name;
	}
	public void setP_name(String p_name) {
		this.p_name = p_name;
	}
	public String getP_photo() {
		return p_photo;
	}
	public void setP_photo(String p_photo) {
		this.p_photo = p_photo;
	}
	public String getP_endtime() {
		return p_endtime;
	}
	public void setP_endtime(String p_endtime) {
		this.p_endtime = p_endtime;
	}
	public String getP_total_money() {
		return p_total_money;
	}
	public void setP_total_money(String p_total_money) {
		this.p_total_money = p_total_money;
	}
	public String getP_current_money() {
		return p_current_money;
	}
	public void setP_current_money(String p_current_money) {
		this.p_current_money = p_current_money;
	}
	public String getP_supporters() {
		return p_supporters;
	}
	public void setP_supporters(String p_supporters) {
		this.p_supporters = p_supporters;
	}
	public String getP_status() {
		return p_status;
	}
	public void setP_status(String p_status) {
		this.p_status = p_status;
	}
	public String getP_introduction() {
		return p_introduction;
	}
	public void setP_introduction(String p_introduction) {
		this.p_introduction = p_introduction;
	}
	public String getPercentage() {
		return percentage;
	}
	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
	public String getLastDay() {
		return lastDay;
	}
	public void setLastDay(String lastDay) {
		this.lastDay = lastDay;
	}
	public String getP_summary() {
		return p_summary;
	}
	public void setP_summary(String p_summary) {
		this.p_summary = p_summary;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getP_video() {
		return p_video;
	}
	public void setP_video(String p_video) {
		this.p_video = p_video;
	}
	public String getP_comments() {
		return p_comments;
	}
	public void setP_comments(String p_comments) {
		this.p_comments = p_comments;
	}
	public String getP_updates() {
		return p_updates;
	}
	public void setP_updates(String p_updates) {
		this.p_updates = p_updates;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller show in this project; null
	 * until setPledges is called.
	 */
	public List<Pledge> getPledges() {
		return pledges;
	}
	/**
	 * Keeps a reference to the given list rather than a copy.
	 */
	public void setPledges(List<Pledge> pledges) {
		this.pledges = pledges;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Creater getCreater() {
		return creater;
	}
	public void setCreater(Creater creater) {
		this.creater = creater;
	}
	public int getSelectPledgeIndex() {
		return selectPledgeIndex;
	}
	public void setSelectPledgeIndex(int selectPledgeIndex) {
		this.selectPledgeIndex = selectPledgeIndex;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getBar_percentage() {
		return bar_percentage;
	}
	public void setBar_percentage(String bar_percentage) {
		this.bar_percentage = bar_percentage;
	}
	/**
	 * Like getPledges, returns the live list, or null if never set.
	 */
	public List<Comment> getComments() {
		return comments;
	}
	public String getTotalComments() {
		return totalComments;
	}
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
	public void setTotalComments(String totalComments) {
		this.totalComments = totalComments;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public int getLikedCount() {
		return likedCount;
	}
	public void setLikedCount(int likedCount) {
		this.likedCount = likedCount;
	}
	public int getCollectionCount() {
		return collectionCount;
	}
	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}
	public int getHotCount() {
		return hotCount;
	}
	public void setHotCount(int hotCount) {
		this.hotCount = hotCount;
	}
	public int getViewTimesCount() {
		return viewTimesCount;
	}
	public void setViewTimesCount(int viewTimesCount) {
		this.viewTimesCount = viewTimesCount;
	}
	public String getPubTime() {
		return pubTime;
	}
	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
	public String getLiked() {
		return liked;
	}
	public void setLiked(String liked) {
		this.liked = liked;
	}
	/**
	 * Reads the boolean field, not the string returned by getLiked().
	 */
	public boolean isLiked(){
		return isLiked;
	}
	public void setIsLiked(boolean isLiked){
		this.isLiked = isLiked;
	}
	public int getCommentsCount() {
		return commentsCount;
	}
	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}
	


}
