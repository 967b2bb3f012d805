/*
 * Serializable cart or favourites line: product identity, fabric, unit price and quantity,
 * category, cart code, collect flag, and the shirt customisations (size, fit, constellation,
 * embroidery text, font, position and colour, collar, cuff, placket). Most fields have a getter
 * and a setter, so a screen can edit a line in place. cartCode and size are read-only, and
 * embroideryName has only a setter.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 购物车/收藏的商品
 */
public class Usercartinfo implements Serializable {
	private String productCode; //商品编号（图片路径）

	private String productName;

	private String productFabricName; //面料

	/**
	 * No line total is stored: for price 199.0 and quantity 2, a total of 398.0 has to be derived
	 * from these two fields.
	 */
	private double productPrice; //单价

	/**
	 * setQuantity does not check bounds, so zero or negative values are stored as given.
	 */
	private int quantity; //数量

	private int pcaCode; //类别 0 衬衫定制

	private String cartCode; //购物车编号

	private String isCollect; //0 未收藏 1 已收藏

	/**
	 * isSize and size carry the same note but are separate fields, and only isSize can be set.
	 */
	private String isSize; //尺码

	private String size; //尺码

	/**
	 * Holds the code, while typeVersionName holds its display text; the two are set separately, so
	 * keep them in step.
	 */
	private String typeVersion; //版型 0 修身 1 正常 2 宽松

	private String typeVersionName;

	private String constellation; //星座

	private String embroideryWriting; //绣字

	private String embroideryFont; //绣字字体

	private String embroideryName;

	private String position; //绣字位置

	/**
	 * Embroidery colour code; colorName holds its display text and is set on its own, so the two
	 * must be kept matching.
	 */
	private String color; //绣字颜色

	private String colorName;

	private String collar; //领型

	private String cuff; //袖型

	private String placket; //门襟

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductFabricName() {
		return productFabricName;
	}

	public void setProductFabricName(String productFabricName) {
		this.productFabricName = productFabricName;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getPcaCode() {
		return pcaCode;
	}

	public void setPcaCode(int pcaCode) {
		this.pcaCode = pcaCode;
	}

	public String getCartCode() {
		return cartCode;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getIsSize() {
		return isSize;
	}

	public void setIsSize(String isSize) {
		this.isSize = isSize;
	}

	public String getSize() {
		return size;
	}

	public String getTypeVersion() {
		return typeVersion;
	}

	public void setTypeVersion(String typeVersion) {
		this.typeVersion = typeVersion;
	}

	public String getTypeVersionName() {
		return typeVersionName;
	}

	public void setTypeVersionName(String typeVersionName) {
		this.typeVersionName = typeVersionName;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getEmbroideryWriting() {
		return embroideryWriting;
	}

	public void setEmbroideryWriting(String embroideryWriting) {
		this.embroideryWriting = embroideryWriting;
	}

	public String getEmbroideryFont() {
		return embroideryFont;
	}

	public void setEmbroideryFont(String embroideryFont) {
		this.embroideryFont = embroideryFont;
	}

	public void setEmbroideryName(String embroideryName) {
		this.embroideryName = embroideryName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public String getCollar() {
		return collar;
	}

	public void setCollar(String collar) {
		this.collar = collar;
	}

	public String getCuff() {
		return cuff;
	}

	public void setCuff(String cuff) {
		this.cuff = cuff;
	}

	public String getPlacket() {
		return placket;
	}

	public void setPlacket(String placket) {
		this.placket = placket;
	}
}
