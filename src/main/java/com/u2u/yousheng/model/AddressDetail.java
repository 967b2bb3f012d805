/*
 * Serializable record of a user address: recipient, phone, full address text, default and type
 * flags, plus country, province, city and district names and codes. The recipient, phone, full
 * text and default flag have setters. The id, type and region fields are read-only.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 用户地址
 */
public class AddressDetail implements Serializable {
	private String id;

	private String addressee; //收件人

	private String userPhone;

	/**
	 * Stored as one string apart from the name and code fields below, so setting it does not
	 * change them, and the reverse is also true.
	 */
	private String addressDetail; //完整地址（省市区+详细地址）

	private int defaultAddress; //0 默认 1 非默认

	private int addressType; //0 收货地址 1 量身地址

	private String userCountry;

	private String povinceName;

	private String povinceCode;

	private String cityName;

	private String cityCode;

	private String districtName;

	private String districtCode;

	public String getId() {
		return id;
	}

	public String getAddressee() {
		return addressee;
	}

	public void setAddressee(String addressee) {
		this.addressee = addressee;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public int getDefaultAddress() {
		return defaultAddress;
	}

	public void setDefaultAddress(int defaultAddress) {
		this.defaultAddress = defaultAddress;
	}

	public int getAddressType() {
		return addressType;
	}

	public String getUserCountry() {
		return userCountry;
	}

	public String getPovinceName() {
		return povinceName;
	}

	public String getPovinceCode() {
		return povinceCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getDistrictCode() {
		return districtCode;
	}
}
