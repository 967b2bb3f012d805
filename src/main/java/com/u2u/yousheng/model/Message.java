/*
 * Serializable message record with id, title, text, date string and read status; only the read
 * status has a setter.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 消息
 */
public class Message implements Serializable {
	private String id;

	private String messageTitle;

	private String messageText;

	private String mDate;

	/**
	 * Held as a string, so compare it with "0" and "1" as text, not as numbers.
	 */
	private String messageReadStatus; //0 未读 1 已读

	public String getId() {
		return id;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public String getMessageText() {
		return messageText;
	}

	public String getmDate() {
		return mDate;
	}

	public String getMessageReadStatus() {
		return messageReadStatus;
	}

	public void setMessageReadStatus(String messageReadStatus) {
		this.messageReadStatus = messageReadStatus;
	}
}
