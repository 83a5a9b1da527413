/*
 * Plain serializable holder for one bulletin, read and filled through its getters and setters.
 */
package com.zentevel.chuangyeseducation.message.bean;

import java.io.Serializable;

/**
 * A bulletin sent to all users.
 */
public class BulletinBean implements Serializable {

	/**
	 * Fixed so Java serialization checks against this value instead of one computed from the class
	 * shape, keeping stored or passed instances readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private int bulletinId;
	private String title;
	private String content;
	private String sendTime;
	/** 1 unread; set to 2 once read. */
	private int isNew;

	public BulletinBean() {
	}

	public int getBulletinId() {
		return bulletinId;
	}

	public void setBulletinId(int bulletinId) {
		this.bulletinId = bulletinId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
}
