/*
 * Holds one product's details as a serializable bean: ids and codes, name, brand, image count,
 * release flag, several URL strings, price, fabric name and a pdimg id. Getters and setters copy
 * values unchanged. Nothing checks that the URLs are well formed or that the image count matches
 * any actual images.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 商品详情实体类
 *
 */
public class ProductDetail implements Serializable {

	private String id;

	private String productCode;

	private String productName;

	private String brandCode;

	/**
	 * A primitive int defaulting to 0, unlike Fabric, which keeps its image count as a string.
	 */
	private int imageCount;

	/**
	 * Kept as a string code here, while OrderSubmit stores pcaCode as an int.
	 */
	private String pcaCode;

	/**
	 * Kept as text rather than a boolean, so any check on it compares strings.
	 */
	private String beReleased;

	private String productDescIpathUrl;

	private String productFabricUrl;

	/**
	 * The field and its accessors spell the suffix "URl", so property-based binding must match
	 * getProductServiceURl and setProductServiceURl exactly; a key spelled productServiceUrl would
	 * not match this property.
	 */
	private String productServiceURl;

	private String productTechnologyUrl;

	/**
	 * A double defaulting to 0.0, the same type Fabric uses for its price.
	 */
	private double productPrice;

	private String productFabricName;

	private String  pdimgId;




	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductFabricName() {
		return productFabricName;
	}

	public void setProductFabricName(String productFabricName) {
		this.productFabricName = productFabricName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public String getBeReleased() {
		return beReleased;
	}

	public void setBeReleased(String beReleased) {
		this.beReleased = beReleased;
	}

	public String getPcaCode() {
		return pcaCode;
	}

	public void setPcaCode(String pcaCode) {
		this.pcaCode = pcaCode;
	}

	public String getProductDescIpathUrl() {
		return productDescIpathUrl;
	}

	public void setProductDescIpathUrl(String productDescIpathUrl) {
		this.productDescIpathUrl = productDescIpathUrl;
	}

	public String getProductFabricUrl() {
		return productFabricUrl;
	}

	public void setProductFabricUrl(String productFabricUrl) {
		this.productFabricUrl = productFabricUrl;
	}

	public String getProductServiceURl() {
		return productServiceURl;
	}

	public void setProductServiceURl(String productServiceURl) {
		this.productServiceURl = productServiceURl;
	}

	public String getProductTechnologyUrl() {
		return productTechnologyUrl;
	}

	public void setProductTechnologyUrl(String productTechnologyUrl) {
		this.productTechnologyUrl = productTechnologyUrl;
	}

	public String getPdimgId() {
		return pdimgId;
	}

	public void setPdimgId(String pdimgId) {
		this.pdimgId = pdimgId;
	}
}
