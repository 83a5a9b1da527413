/*
 * Serializable data holder for one topic: author, text, tags, place and coordinates, time, focus
 * and comment counts, the nested comment list, and the check flag. Each field has a plain getter
 * and setter without checks, so strings and commentlist may be null until set. Because CommentBean
 * is Serializable too, the whole object, comments included, can go through Java serialization.
 */
package com.zentevel.chuangyeseducation.communion.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A topic of the community with its comments.
 */
public class TopicInfoBean implements Serializable {

	/**
	 * The fixed id keeps earlier serialized forms readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int userId;
	private String userName;
	/** Full URL or a path relative to /audioCourse/. */
	private String userImg;
	private String content;
	/** Project tag: its id when sent, its title when read. */
	private String category1;
	/** Category tag: its id when sent, its title when read. */
	private String category2;
	/** Place name, or "位置未知". */
	private String memo;
	/**
	 * Coordinates default to 0.0 when unset, which cannot be told apart from a real point at 0,0.
	 */
	private double longitude;
	private double latitude;
	/** Metres from the requesting user. */
	private double distance;
	/**
	 * Kept as text exactly as given; nothing here parses it into a date.
	 */
	private String issueTime;
	/**
	 * The counts are stored as given and do not change when commentlist changes, so they can
	 * differ from its size.
	 */
	private int focusCount;
	private int commentCount;
	/**
	 * The setter stores the caller's list and the getter returns that same list, so changes made
	 * through either are shared.
	 */
	private List<CommentBean> commentlist;
	/** Ticked in the list of the user's own topics. */
	private boolean check;

	/**
	 * The no-arg constructor leaves numbers at 0, strings and the list null, and check false.
	 */
	public TopicInfoBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCategory1() {
		return category1;
	}

	public void setCategory1(String category1) {
		this.category1 = category1;
	}

	public String getCategory2() {
		return category2;
	}

	public void setCategory2(String category2) {
		this.category2 = category2;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}

	public int getFocusCount() {
		return focusCount;
	}

	public void setFocusCount(int focusCount) {
		this.focusCount = focusCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public List<CommentBean> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<CommentBean> commentlist) {
		this.commentlist = commentlist;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
