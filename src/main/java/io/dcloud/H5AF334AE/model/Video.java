/*
 * Serializable holder for one video: ids and titles, the photo, videoUrl, videoUrl2, videoCode and
 * url strings, author fields, two category id and name pairs, counters, flags, thumbnails and
 * related objects. Accessors store and return fields unchanged with no checks or conversion.
 * Serializing a Video also serializes every non-null reference it holds, including project, goods,
 * comments and the User objects in fans, so Project, Goods and Comment must be serializable too.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;
import java.util.List;

/**
 * 视频对象
 */
public class Video implements Serializable {
	private static final long serialVersionUID = 1L;
	String id;
	String videoTitle;
	String photo;
	/**
	 * videoUrl and videoUrl2 are independent strings; nothing in this class picks one of them.
	 */
	String videoUrl;
	String videoUrl2;
	String videoCode;
	String url;
	String userId;
	String userName;
	String userIcon;
	String introduction;
	String category1Id;
	String category1Name;
	String category2Id;
	String category2Name;
	/**
	 * liked, a string, and isLiked, a boolean, are separate fields: setLiked leaves isLiked as it
	 * was and setIsLiked leaves liked as it was.
	 */
	String liked;
	String content;
	/**
	 * totalComments, commentsCount and the comments list are three independent fields; adding to
	 * the list changes neither count.
	 */
	String totalComments;
	String type;
	String pubTime;
	/**
	 * This class never increments the counters, so after a like or a comment the caller has to
	 * call the matching setter with the new number.
	 */
	int viewTimesCount;
	int commentsCount;
	int likedCount;
	int collectionCount;
	int hotCount;
	/**
	 * fanSum is set on its own and is not the size of the fans list.
	 */
	int fanSum;
	boolean isLiked;
	boolean isFollow;
	/**
	 * setThum keeps the caller's array and getThum hands out that same array, so a write to one of
	 * its slots is seen by every holder.
	 */
	String[] thum;
	Project project;
	List<Project> projects;
	/**
	 * Each recommended Video may hold recommends of its own, so serializing one Video can write a
	 * deep graph of objects.
	 */
	List<Video> recommends;
	List<Comment> comments;
	List<User> fans;
	List<String> tags;
	Goods goods;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoUrl2() {
		return videoUrl2;
	}

	public void setVideoUrl2(String videoUrl2) {
		this.videoUrl2 = videoUrl2;
	}

	public void setVideoCode(String videoCode) {
		this.videoCode = videoCode;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setCategory1Id(String category1Id) {
		this.category1Id = category1Id;
	}

	public String getCategory1Name() {
		return category1Name;
	}

	public void setCategory1Name(String category1Name) {
		this.category1Name = category1Name;
	}

	public void setCategory2Id(String category2Id) {
		this.category2Id = category2Id;
	}

	public String getCategory2Name() {
		return category2Name;
	}

	public void setCategory2Name(String category2Name) {
		this.category2Name = category2Name;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTotalComments() {
		return totalComments;
	}

	public void setTotalComments(String totalComments) {
		this.totalComments = totalComments;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public int getViewTimesCount() {
		return viewTimesCount;
	}

	public void setViewTimesCount(int viewTimesCount) {
		this.viewTimesCount = viewTimesCount;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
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

	public void setHotCount(int hotCount) {
		this.hotCount = hotCount;
	}

	public int getFanSum() {
		return fanSum;
	}

	public void setFanSum(int fanSum) {
		this.fanSum = fanSum;
	}

	public boolean isLiked() {
		return isLiked;
	}

	/**
	 * Named after the field, so the pair is isLiked() and setIsLiked rather than a get/set pair;
	 * isFollow and setIsFollow follow the same pattern.
	 */
	public void setIsLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	public boolean isFollow() {
		return isFollow;
	}

	public void setIsFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

	public String[] getThum() {
		return thum;
	}

	public void setThum(String[] thum) {
		this.thum = thum;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public List<Project> getProjects() {
		return projects;
	}

	public void setProjects(List<Project> projects) {
		this.projects = projects;
	}

	public List<Video> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<Video> recommends) {
		this.recommends = recommends;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public List<User> getFans() {
		return fans;
	}

	public void setFans(List<User> fans) {
		this.fans = fans;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}
}
