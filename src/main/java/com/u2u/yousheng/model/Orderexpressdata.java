/*
 * Serializable, getter-only entry of a shipment's tracking log: a text line and its time string.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 物流信息
 */
public class Orderexpressdata implements Serializable {
	private String context; //物流内容

	private String time;

	public String getContext() {
		return context;
	}

	public String getTime() {
		return time;
	}
}
