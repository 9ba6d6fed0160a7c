/*
 * Serializable holder for one user's account, profile, counters and lists; every accessor only
 * stores or returns its field, with no checks or conversion. As a Serializable it can travel as an
 * Intent extra, and serializing it also writes the Videos in videoList and the Projects in
 * projectList, so Project has to be serializable as well. Counters come in mixed types: fans,
 * follow, visitors, makerNum and videoNum are strings, while draftNum and shoucangNum are ints, so
 * the string ones must be parsed before any arithmetic.
 */
package io.dcloud.H5AF334AE.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户对象
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id and uid are separate fields with separate accessors; nothing here keeps them in step.
	 */
	String id;
	String uid;
	String key;
	String name;
	String password;
	String userFace;
	String fans;
	String follow;
	String visitors;
	String trueName;
	String mobile;
	String zipcode;
	String province;
	String city;
	String area;
	String addess;
	String userMail;
	/**
	 * Kept as a double, so sums carry binary rounding (0.1 + 0.2 gives 0.30000000000000004) and
	 * shown amounts need formatting.
	 */
	double balance;
	/**
	 * birthday and the bYear, bMonth and bDay strings are four independent fields; setting one
	 * does not update the others.
	 */
	String birthday;
	String bYear;
	String bMonth;
	String bDay;
	String gender;
	String qq;
	String job;
	String ntroduction;
	String orders;
	String participate;
	String projects;
	String makerNum;
	/**
	 * A string set on its own, not the size of videoList.
	 */
	String videoNum;
	int draftNum;
	int shoucangNum;
	/**
	 * Read through isFollowed() and written through setIsFollowed, both named after the field
	 * rather than a get/set pair.
	 */
	boolean isFollowed;
	String expand;
	String videoLike;
	String topicLike;
	/**
	 * The list setters keep the caller's list itself, so later changes to it show through the
	 * getter.
	 */
	List<Video> videoList;
	List<Project> projectList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public String getVisitors() {
		return visitors;
	}

	public void setVisitors(String visitors) {
		this.visitors = visitors;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddess() {
		return addess;
	}

	public void setAddess(String addess) {
		this.addess = addess;
	}

	public void setUserMail(String userMail) {
		this.userMail = userMail;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Accessor names keep the field's lowercase b: getbYear and setbYear, and likewise for bMonth
	 * and bDay.
	 */
	public String getbYear() {
		return bYear;
	}

	public void setbYear(String bYear) {
		this.bYear = bYear;
	}

	public String getbMonth() {
		return bMonth;
	}

	public void setbMonth(String bMonth) {
		this.bMonth = bMonth;
	}

	public String getbDay() {
		return bDay;
	}

	public void setbDay(String bDay) {
		this.bDay = bDay;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getNtroduction() {
		return ntroduction;
	}

	public void setNtroduction(String ntroduction) {
		this.ntroduction = ntroduction;
	}

	public String getOrders() {
		return orders;
	}

	public void setOrders(String orders) {
		this.orders = orders;
	}

	public void setParticipate(String participate) {
		this.participate = participate;
	}

	public String getProjects() {
		return projects;
	}

	public void setProjects(String projects) {
		this.projects = projects;
	}

	public String getMakerNum() {
		return makerNum;
	}

	public void setMakerNum(String makerNum) {
		this.makerNum = makerNum;
	}

	public String getVideoNum() {
		return videoNum;
	}

	public void setVideoNum(String videoNum) {
		this.videoNum = videoNum;
	}

	public int getDraftNum() {
		return draftNum;
	}

	public void setDraftNum(int draftNum) {
		this.draftNum = draftNum;
	}

	public int getShoucangNum() {
		return shoucangNum;
	}

	public void setShoucangNum(int shoucangNum) {
		this.shoucangNum = shoucangNum;
	}

	public boolean isFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public String getVideoLike() {
		return videoLike;
	}

	public void setVideoLike(String videoLike) {
		this.videoLike = videoLike;
	}

	public String getTopicLike() {
		return topicLike;
	}

	public void setTopicLike(String topicLike) {
		this.topicLike = topicLike;
	}

	public List<Video> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<Video> videoList) {
		this.videoList = videoList;
	}

	public void setProjectList(List<Project> projectList) {
		this.projectList = projectList;
	}
}
