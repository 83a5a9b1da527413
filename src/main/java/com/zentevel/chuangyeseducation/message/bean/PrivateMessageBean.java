package com.zentevel.chuangyeseducation.message.bean;

import java.io.Serializable;

/**
 * A private message: in the list, one row a conversation; in a conversation, one message. It
 * travels in the "messageBean" extra.
 */
public class PrivateMessageBean implements Serializable {

	/**
	 * Keep this at 1L. Changing it makes a bean serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The id of one message. It is distinct from parentId, which is shared by all messages of a
	 * conversation.
	 */
	private int id;
	/** Id of the conversation. */
	private int parentId;
	/** The other user in the list; the sender in a conversation. */
	private int userId;
	private String userName;
	/** Full URL or a path relative to /audioCourse/. */
	private String userImg;
	private String content;
	/**
	 * Kept as the text the server sent. Nothing in this class parses it.
	 */
	private String time;
	/** 1 when unread. */
	private int isNew;

	public PrivateMessageBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
}
