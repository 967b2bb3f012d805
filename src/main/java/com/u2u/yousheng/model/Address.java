/*
 * Serializable holder for a service area's list of districts, exposed only through a getter.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务地区
 */
public class Address implements Serializable {
	private List<District> districtList;

	/**
	 * Returns null when the list was never set.
	 */
	public List<District> getDistrictList() {
		return districtList;
	}
}
