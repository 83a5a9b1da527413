package com.zentevel.chuangyeseducation.communion.bean;

import java.io.Serializable;

/**
 * A comment on a topic, a reply to a comment or a private message, as written in
 * AddCommentPopwindow and shown under a topic.
 */
public class CommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Id of the comment replied to. */
	private String commentId;
	private int topicInfoId;
	private int userId;
	private String userName;
	private int answerUserId;
	/** Name of the user answered; empty for a plain comment. */
	private String answerUser;
	/** 1 comment on the topic, 2 reply to a comment, 3 private message. */
	private int commentType;
	private String content;
	private String city;
	private String issueTime;

	public CommentBean() {
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public int getTopicInfoId() {
		return topicInfoId;
	}

	public void setTopicInfoId(int topicInfoId) {
		this.topicInfoId = topicInfoId;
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

	public int getAnswerUserId() {
		return answerUserId;
	}

	public void setAnswerUserId(int answerUserId) {
		this.answerUserId = answerUserId;
	}

	public String getAnswerUser() {
		return answerUser;
	}

	public void setAnswerUser(String answerUser) {
		this.answerUser = answerUser;
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}
}
