/*
 * 支付替身 (PAYMENT STAND-IN)
 *
 * Stands in for the outside payment services the app was built against: Alipay (used by
 * alipay.PayUtil) and WeChat Pay (used by utils.WeichatPayUtil and wxapi.WXPayEntryActivity).
 * Neither SDK can be had here.
 *
 * This is NOT the real payment service. It reaches no payment server, moves no money and tells
 * the shop's backend nothing. It answers "unpaid" for every order. Only a test's own call to
 * setPaidForTest(true) makes it answer "paid"; no screen, setting, system property or start of
 * an activity does.
 */
package com.u2u.yousheng.stubs;

public final class PaymentStandIn {

	/** false = 未支付 (the default answer). */
	private static volatile boolean paid = false;

	private PaymentStandIn() {
	}

	/**
	 * For tests only: true makes every later payment answer "paid", false restores "unpaid".
	 */
	public static void setPaidForTest(boolean paid) {
		PaymentStandIn.paid = paid;
	}

	/**
	 * Takes an order and answers whether it was paid: false unless a test set the stand-in to
	 * paid.
	 *
	 * @param orderCode 订单号
	 * @param price 金额 (元)
	 */
	public static boolean pay(String orderCode, double price) {
		// Both arguments are ignored; a real payment SDK sends the order and its amount to its
		// payment service.
		return paid;
	}
}
