/*
 * Serializable, getter-only coupon record: id, face amount, template code and applicable scope,
 * all kept as strings.
 */
package com.u2u.yousheng.model;

import java.io.Serializable;

/**
 * 优惠券
 */
public class CouponInfo implements Serializable {
	private String id;

	/**
	 * A string, so callers must parse it before any arithmetic.
	 */
	private String couponAmount; //面值

	private String couponTemplateCode; //模板（图片名）

	private String applicableScope; //适用范围（pcaCode）

	public String getId() {
		return id;
	}

	public String getCouponAmount() {
		return couponAmount;
	}

	public String getCouponTemplateCode() {
		return couponTemplateCode;
	}

	public String getApplicableScope() {
		return applicableScope;
	}
}
