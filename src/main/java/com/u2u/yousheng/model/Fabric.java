/*
 * Holds one fabric's data as a serializable bean: an id, a name, an image count, a description and
 * a price. Plain getters and setters read and write these without checks, so any value, null
 * included, is stored as given.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 布料实体类
 *
 */
public class Fabric implements Serializable{
	private String id;

	private String productFabricName;

	private String pfImageCount;

	private String productFabricDes;

	/**
	 * Price is the only numeric field and, as a primitive double, reads as 0.0 until set; the
	 * other fields, pfImageCount included, are strings and are never parsed here.
	 */
	private double productFabricPrice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductFabricName() {
		return productFabricName;
	}

	public void setProductFabricName(String productFabricName) {
		this.productFabricName = productFabricName;
	}

	public String getPfImageCount() {
		return pfImageCount;
	}

	public void setPfImageCount(String pfImageCount) {
		this.pfImageCount = pfImageCount;
	}

	public String getProductFabricDes() {
		return productFabricDes;
	}

	public void setProductFabricDes(String productFabricDes) {
		this.productFabricDes = productFabricDes;
	}

	public double getProductFabricPrice() {
		return productFabricPrice;
	}

	public void setProductFabricPrice(double productFabricPrice) {
		this.productFabricPrice = productFabricPrice;
	}
}
