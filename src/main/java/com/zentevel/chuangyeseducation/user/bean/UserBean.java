package com.zentevel.chuangyeseducation.user.bean;

import java.io.Serializable;

/**
 * The signed-in user, kept in the session by LoginUtil and sent as JSON on reg and updateUser.
 */
public class UserBean implements Serializable {

	/**
	 * Keep this at 1L. Changing it makes a stored or passed bean written with the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * TopicSrv sends this as the userId parameter whenever a user is logged in.
	 */
	private int userId;
	/** Mobile number, or the WeChat openid. */
	private String loginName;
	private String pwd;
	private String userName;
	private String nickName;
	/** Full URL or a path relative to /audioCourse/. */
	private String userImg;
	/**
	 * age and gender are ints, so an unset value reads as 0. For gender, 0 means male.
	 */
	private int age;
	/** 0 male, 1 female. */
	private int gender;
	/** 1 when there is news the user has not been told of. */
	private int isNewMessage;

	public UserBean() {
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getIsNewMessage() {
		return isNewMessage;
	}

	public void setIsNewMessage(int isNewMessage) {
		this.isNewMessage = isNewMessage;
	}
}
