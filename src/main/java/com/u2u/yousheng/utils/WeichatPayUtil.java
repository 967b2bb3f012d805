/*
 * Starts payment for one order: pay opens WXPayEntryActivity with the order code and price as
 * extras and returns at once, without waiting for any outcome.
 */
package com.u2u.yousheng.utils;

import android.app.Activity;
import android.content.Intent;

import com.u2u.yousheng.wxapi.WXPayEntryActivity;

/**
 * 微信支付. WeChat Pay cannot be had here: the order goes to the payment stand-in
 * (com.u2u.yousheng.stubs.PaymentStandIn), whose answer comes back, as WeChat's would, through
 * WXPayEntryActivity. That screen sets WXPayEntryActivity.result and finishes, so the paying
 * screen reads the result in its onResume.
 */
public class WeichatPayUtil {
	private Activity activity;

	public WeichatPayUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param orderCode 订单号
	 * @param body 商品描述
	 * @param price 金额 (元)
	 */
	public void pay(Activity activity, String orderCode, String body, double price) {
		Intent intent = new Intent(activity, WXPayEntryActivity.class);
		intent.putExtra(WXPayEntryActivity.EXTRA_ORDER_CODE, orderCode);
		// The price goes in as a double, so the receiving screen must read it with getDoubleExtra
		// under EXTRA_PRICE.
		intent.putExtra(WXPayEntryActivity.EXTRA_PRICE, price);
		activity.startActivity(intent);
	}
}
