/*
 * Serializable user profile: code, name, phone, email, birthday and avatar file name. Name, phone,
 * email and birthday have setters, so an edit can update this object in place; the code and avatar
 * are read-only here.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
	private String userCode;

	private String userName;

	private String userPhone;

	private String userEmail;

	/**
	 * Held as text; the noted pattern is neither parsed nor checked here.
	 */
	private String ubirthday; //生日 yyyy-MM-dd

	private String userAvatar; //头像文件名

	public String getUserCode() {
		return userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUbirthday() {
		return ubirthday;
	}

	public void setUbirthday(String ubirthday) {
		this.ubirthday = ubirthday;
	}

	public String getUserAvatar() {
		return userAvatar;
	}
}
