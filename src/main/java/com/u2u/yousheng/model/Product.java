/*
 * Serializable, getter-only catalogue product record. Every field, including price, category code,
 * image count and release flag, is a string, so numeric use needs parsing.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 商品
 */
public class Product implements Serializable {
	private String id;

	private String productCode;

	private String productName;

	/**
	 * A string, unlike the double price in OrderProduct and Usercartinfo; parse it before any
	 * arithmetic.
	 */
	private String productPrice;

	private String pcaCode;

	private String imageCount;

	private String brandCode;

	private String beReleased;

	private String productFabricName;

	public String getId() {
		return id;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public String getPcaCode() {
		return pcaCode;
	}

	public String getImageCount() {
		return imageCount;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public String getBeReleased() {
		return beReleased;
	}

	public String getProductFabricName() {
		return productFabricName;
	}
}
