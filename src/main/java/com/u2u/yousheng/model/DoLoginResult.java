/*
 * Serializable login result holding only a ticket string, exposed read-only.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 登录结果
 */
public class DoLoginResult implements Serializable {
	private String ticket;

	public String getTicket() {
		return ticket;
	}
}
