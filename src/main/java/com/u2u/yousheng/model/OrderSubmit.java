/*
 * Gathers the choices for one order submission as a serializable bean: product code and name,
 * fabric, price and quantity, version and operation type, embroidery text, font and positions,
 * constellation, color, a pca code, collar, cuff, placket and a user ticket. Accessors only copy
 * values in and out without checks. No total is computed here, and an empty or null choice is kept
 * as given.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/***
 * DIY 提交订单实体类
 *
 */
public class OrderSubmit implements Serializable {
    private String productCode;// 产品编号

    private String productFabricName;// 布料名称

    private String isSize;// 是否要尺寸单

    /**
     * The price and quantity are the only numeric fields besides pcaCode, and this class never
     * multiplies them; a total such as 199.0 times 2, giving 398.0, must be computed by the
     * caller.
     */
    private double productPrice; //产品单价

    /**
     * Primitive int, so it defaults to 0 when unset, and nothing here keeps it positive.
     */
    private int quantity;// 数量

    private String typeVersion; //版本类型

    private String operateType; //产品操作类型

    private String embroideryWriting; //绣花文字

    private String embroideryFont; //绣花字体

    /**
     * This field and XingZuoPosition start with a capital letter, unlike the rest. Their accessors
     * are getYingwenPosition and getXingZuoPosition, so the bean property names are
     * yingwenPosition and xingZuoPosition, while reflection on the fields sees the capitalised
     * names.
     */
    private String YingwenPosition;//英文位置

    private String XingZuoPosition;//星座位置

    private String constellation;//星座

    private String color;

    /**
     * Held as an int here, while PcaType and ProductDetail keep pcaCode as a string, so moving a
     * value between them needs a conversion such as Integer.parseInt.
     */
    private int pcaCode; //版型

    private String collar;//领型

    private String cuff;// 袖型

    private String placket;//门襟

    private String productName; //产品名称

    /**
     * Stored as plain text and returned unchanged by getUserticket; this class does not check it.
     */
    private String userticket;//用户ticket

    public String getUserticket() {
        return userticket;
    }

    public void setUserticket(String userticket) {
        this.userticket = userticket;
    }

    public String getTypeVersion() {
        return typeVersion;
    }

    public void setTypeVersion(String typeVersion) {
        this.typeVersion = typeVersion;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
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

    public String getYingwenPosition() {
        return YingwenPosition;
    }

    /**
     * Assigns without "this." because the parameter is lower-case and the field upper-case, so the
     * two names do not clash.
     */
    public void setYingwenPosition(String yingwenPosition) {
        YingwenPosition = yingwenPosition;
    }

    public String getXingZuoPosition() {
        return XingZuoPosition;
    }

    public void setXingZuoPosition(String xingZuoPosition) {
        XingZuoPosition = xingZuoPosition;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getProductFabricName() {
        return productFabricName;
    }

    public void setProductFabricName(String productFabricName) {
        this.productFabricName = productFabricName;
    }

    public String getIsSize() {
        return isSize;
    }

    public void setIsSize(String isSize) {
        this.isSize = isSize;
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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

}
