/*
 * Sends an order code and amount to PaymentStandIn.pay and hands its yes/no answer to the caller's
 * PayCallback on the UI thread.
 */
package com.u2u.yousheng.alipay;

import android.app.Activity;
import android.widget.TextView;

import com.u2u.yousheng.stubs.PaymentStandIn;

/**
 * 支付宝支付. Alipay cannot be had here: the order goes to the payment stand-in
 * (com.u2u.yousheng.stubs.PaymentStandIn). Its answer is reported on the UI thread: succuss()
 * when paid, fail() otherwise.
 */
public class PayUtil {
	private Activity activity;
	private PayCallback payCallback;

	public interface PayCallback {
		/** 支付成功 */
		void succuss();

		/** 支付失败或放弃支付 */
		void fail();
	}

	public PayUtil(Activity activity, TextView payButton, PayCallback payCallback) {
		this.activity = activity;
		this.payCallback = payCallback;
	}

	/**
	 * @param orderCode 订单号
	 * @param price 金额 (元)
	 */
	public void pay(String orderCode, double price) {
		// The answer is taken synchronously on the thread that called pay; only the callback is
		// moved to the UI thread.
		final boolean paid = PaymentStandIn.pay(orderCode, price);
		// Called from the UI thread, runOnUiThread runs the callback at once, before pay returns;
		// from another thread the callback is queued and runs later.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					payCallback.succuss();
				} else {
					payCallback.fail();
				}
			}
		});
	}
}
