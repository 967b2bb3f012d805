/*
 * Serializable record of one product line in an order: codes, name, fabric, unit price, quantity,
 * category code and the customisation choices (size, fit, constellation, embroidery text, font,
 * name, position and colour). Every field is read-only except the evaluation and change-request
 * flags, the only two values that can be updated after the line is loaded.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class OrderProduct implements Serializable {
	private String id; //订单行ID

	private String productCode;

	private String productName;

	private String productFabricName;

	/**
	 * A double here, while Product keeps its price as a string.
	 */
	private double productPrice;

	private int totalCount; //数量

	/**
	 * An int here, while Product holds its category code as a string.
	 */
	private int pcaCode;

	private String constellation;

	private String isSize;

	private String isCollect;

	private String color;

	private String colorName;

	private String typeVersion;

	private String typeVersionName;

	private String embroideryFont;

	private String embroideryName;

	private String embroideryWriting;

	private String position;

	/**
	 * A string flag: setProductIsEva stores whatever text it is given, with no check against the
	 * noted value.
	 */
	private String productIsEva; //1 已评价

	private String isFeed; //0 未申请修改

	public String getId() {
		return id;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductFabricName() {
		return productFabricName;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getPcaCode() {
		return pcaCode;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getIsSize() {
		return isSize;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public String getColor() {
		return color;
	}

	public String getColorName() {
		return colorName;
	}

	public String getTypeVersion() {
		return typeVersion;
	}

	public String getTypeVersionName() {
		return typeVersionName;
	}

	public String getEmbroideryFont() {
		return embroideryFont;
	}

	public String getEmbroideryName() {
		return embroideryName;
	}

	public String getEmbroideryWriting() {
		return embroideryWriting;
	}

	public String getPosition() {
		return position;
	}

	public String getProductIsEva() {
		return productIsEva;
	}

	public void setProductIsEva(String productIsEva) {
		this.productIsEva = productIsEva;
	}

	public String getIsFeed() {
		return isFeed;
	}

	public void setIsFeed(String isFeed) {
		this.isFeed = isFeed;
	}
}
