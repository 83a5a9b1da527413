package com.zentevel.chuangyeseducation.index.bean;

import java.io.Serializable;

/**
 * An article, audio lesson or event as the articleAct and collection lists give it. It travels
 * in the "articleBean" intent extra.
 */
public class ArticleBean implements Serializable {

	/**
	 * Keep this at 1L. Changing it makes a bean serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All fields are ints or Strings, so the bean serializes into an intent extra as it is. A new
	 * field of any other type must be Serializable too.
	 */
	private int id;
	private String shortTitle;
	/** Author names separated by ";". */
	private String author;
	/** Origins separated by ";", one for each author. */
	private String origin;
	/** Picture path relative to /audioCourse/, shown in the hot lists. */
	private String picPath;
	/** Image path relative to /audioCourse/. */
	private String imgPatch;
	/** HTML body. */
	private String content;
	/** Audio file path relative to /audioCourse/; empty when there is none. */
	private String attachment;
	/**
	 * Only ints and Strings, so an absent JSON value reads as 0 or null.
	 */
	private int visitTotal;
	/** 1 when the user of the request has collected the article, else 0. */
	private int isCollections;
	/** Event sponsor. */
	private String sponsor;
	/** Event time, "yyyy-MM-dd HH:mm:ss". */
	private String releaseTime;
	/** Event city. */
	private String address;

	public ArticleBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getImgPatch() {
		return imgPatch;
	}

	public void setImgPatch(String imgPatch) {
		this.imgPatch = imgPatch;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public int getVisitTotal() {
		return visitTotal;
	}

	public void setVisitTotal(int visitTotal) {
		this.visitTotal = visitTotal;
	}

	public int getIsCollections() {
		return isCollections;
	}

	public void setIsCollections(int isCollections) {
		this.isCollections = isCollections;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
