/*
 * Serializable, getter-only pair of a district's name and code; it is the element type of
 * Address's district list.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 区
 */
public class District implements Serializable {
	private String districtName;

	private String districtCode;

	public String getDistrictName() {
		return districtName;
	}

	public String getDistrictCode() {
		return districtCode;
	}
}
