/*
 * Serializable comment record holding the text, ids, author name and face, times, like state,
 * reply count, photo URLs and a nested list of sub-comments of the same type. commentType, tittle,
 * type, follow and fans have setters only. liked is a string and isLiked a separate boolean;
 * setting one leaves the other unchanged.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评论对象
 */
public class Comment implements Serializable {
	/**
	 * Fixed at 1 so serialized instances keep reading back while the fields stay compatible.
	 * Changing it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	String id;
	String comment;
	String commentType;
	String topId;
	String userId;
	String userName;
	String userFace;
	String addTime;
	String tittle;
	String liked;
	String type;
	String subIds;
	String pId;
	String video;
	String follow;
	String fans;
	boolean isLiked;
	/**
	 * Starts at 0 until setReplyCount runs.
	 */
	int replyCount;
	List<String> photos;
	/**
	 * Replies are Comment objects too, so serializing one comment writes its whole reply tree. The
	 * list implementations must therefore be serializable as well.
	 */
	List<Comment> subComments;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getTopId() {
		return topId;
	}

	public void setTopId(String topId) {
		this.topId = topId;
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

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public String getLiked() {
		return liked;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubIds() {
		return subIds;
	}

	public void setSubIds(String subIds) {
		this.subIds = subIds;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public boolean isLiked() {
		return isLiked;
	}

	public void setIsLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public List<String> getPhotos() {
		return photos;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * here.
	 */
	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}

	public List<Comment> getSubComments() {
		return subComments;
	}

	public void setSubComments(List<Comment> subComments) {
		this.subComments = subComments;
	}
}
