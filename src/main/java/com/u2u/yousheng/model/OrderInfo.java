/*
 * Holds one order's details as a serializable bean: recipient and address data, state, times,
 * prices, coupon and discount values, payment and order types, a tracking number and a linked
 * body-size id. Every accessor only stores or returns its field, with no validation or conversion,
 * so the bean keeps whatever the caller puts in. Amounts and times are strings; payType is the
 * only int field and reads as 0 until set.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 订单实体类
 *
 */
public class OrderInfo implements Serializable {

    private String id;

    private String orderCode;

    private String addressee;

    private String addresseePhone;

    private String orderState;

    private String orderTailorTime;

    /**
     * The total price is text, not a number, so comparing or summing totals needs parsing first;
     * as strings, "10.0" and "10" are not equal.
     */
    private String orderTotalPrice;

    private String userAddress;

    private String userTailorAddress;

    private String orderExtra;

    private String userCode;

    /**
     * This field name uses underscores, so its accessors are getDistribution_fee_type and
     * setDistribution_fee_type, and any name-based property mapping must use exactly that
     * spelling.
     */
    private String distribution_fee_type;

    private String orderType; //订单类型

    /**
     * As a primitive int, an order built without setPayType reports 0 rather than null, so "unset"
     * cannot be told apart from an explicit 0.
     */
    private int payType; //支付类型

    private String orderCreateTime; //订单创建时间

    private String userCouponInformationId;//拥有的优惠券ID

    /**
     * The coupon amount is a string like the total, and this class never subtracts it from
     * orderTotalPrice.
     */
    private String couponAmount;//优惠券面值

    private String longTermBenefits;

    private String fullCut;

    private String expressNum; //快递码

    /**
     * Holds an id string rather than a size or posture object, so the related body data must be
     * looked up separately by this value.
     */
    private String userBodySizeId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getAddressee() {
        return addressee;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public String getAddresseePhone() {
        return addresseePhone;
    }

    public void setAddresseePhone(String addresseePhone) {
        this.addresseePhone = addresseePhone;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderTailorTime() {
        return orderTailorTime;
    }

    public void setOrderTailorTime(String orderTailorTime) {
        this.orderTailorTime = orderTailorTime;
    }

    public String getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public void setOrderTotalPrice(String orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getUserTailorAddress() {
        return userTailorAddress;
    }

    public void setUserTailorAddress(String userTailorAddress) {
        this.userTailorAddress = userTailorAddress;
    }

    public String getOrderExtra() {
        return orderExtra;
    }

    public void setOrderExtra(String orderExtra) {
        this.orderExtra = orderExtra;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getDistribution_fee_type() {
        return distribution_fee_type;
    }

    public void setDistribution_fee_type(String distribution_fee_type) {
        this.distribution_fee_type = distribution_fee_type;
    }

    public String getUserCouponInformationId() {
        return userCouponInformationId;
    }

    public void setUserCouponInformationId(String userCouponInformationId) {
        this.userCouponInformationId = userCouponInformationId;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Returns the stored int, which is 0 if setPayType was never called.
     */
    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getUserBodySizeId() {
        return userBodySizeId;
    }

    public void setUserBodySizeId(String userBodySizeId) {
        this.userBodySizeId = userBodySizeId;
    }

    public String getLongTermBenefits() {
        return longTermBenefits;
    }

    public void setLongTermBenefits(String longTermBenefits) {
        this.longTermBenefits = longTermBenefits;
    }

    public String getFullCut() {
        return fullCut;
    }

    public void setFullCut(String fullCut) {
        this.fullCut = fullCut;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public void setExpressNum(String expressNum) {
        this.expressNum = expressNum;
    }
}
