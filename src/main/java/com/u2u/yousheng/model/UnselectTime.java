/*
 * Serializable holder for one time that may not be chosen, kept as a formatted date-time string.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 不可选的时间
 */
public class UnselectTime implements Serializable {
	private String time; //yyyy-MM-dd HH:mm:ss

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
