/*
 * Bundles one user's measurement record: an id, an int state, upper and lower body sizes, posture
 * data and a creation time. Getters return the held references directly, so a change made through
 * a returned size or posture object also shows in this record. Any of the three objects may be
 * null until set.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

public class UserData implements Serializable {
	private String id;

	/**
	 * Primitive int state, which defaults to 0 until setState is called.
	 */
	private int state;

	private UserUpperBodySize userUpperBodySize;

	private UserLowerBodySize userLowerBodySize;

	private UserBodyPosture bodyPosture;

	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public UserUpperBodySize getUserUpperBodySize() {
		return userUpperBodySize;
	}

	public void setUserUpperBodySize(UserUpperBodySize userUpperBodySize) {
		this.userUpperBodySize = userUpperBodySize;
	}

	public UserLowerBodySize getUserLowerBodySize() {
		return userLowerBodySize;
	}

	public void setUserLowerBodySize(UserLowerBodySize userLowerBodySize) {
		this.userLowerBodySize = userLowerBodySize;
	}

	public UserBodyPosture getBodyPosture() {
		return bodyPosture;
	}

	public void setBodyPosture(UserBodyPosture bodyPosture) {
		this.bodyPosture = bodyPosture;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
