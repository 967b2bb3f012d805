/*
 * Serializable, getter-only holder for an activity image's code and name.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 活动图片
 */
public class ActivityImage implements Serializable {
	private String activityCode;

	private String activityName;

	public String getActivityCode() {
		return activityCode;
	}

	public String getActivityName() {
		return activityName;
	}
}
