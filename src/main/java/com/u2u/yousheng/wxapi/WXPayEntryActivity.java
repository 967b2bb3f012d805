/*
 * Takes an order code and a price from the starting intent, passes them to PaymentStandIn.pay and
 * stores the outcome in the static result field for another screen to pick up. It finishes in
 * onCreate without setting a layout, so nothing is shown.
 */
package com.u2u.yousheng.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.u2u.yousheng.stubs.PaymentStandIn;

/**
 * 微信支付结果. The order from WeichatPayUtil goes to the payment stand-in in place of WeChat;
 * its answer is kept in result and the screen finishes at once.
 */
public class WXPayEntryActivity extends Activity {
	public static final String EXTRA_ORDER_CODE = "orderCode";
	public static final String EXTRA_PRICE = "price";
	/**
	 * 支付结果: 0 成功, -1 错误, -2 用户取消/未支付; -100 无结果 (OrderDetailActivity.onResume reads it and
	 * sets it back to -100)
	 */
	public static int result = -100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String orderCode = getIntent().getStringExtra(EXTRA_ORDER_CODE);
		// A missing price becomes 0.
		double price = getIntent().getDoubleExtra(EXTRA_PRICE, 0);
		// Only 0 or -2 are written here; -1 is never set by this screen.
		if (PaymentStandIn.pay(orderCode, price)) {
			result = 0;
		} else {
			result = -2;
		}
		finish();
	}
}
