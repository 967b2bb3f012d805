/*
 * Tests the order screen's pricing and validation rules, and how the order list reacts to a stale
 * session, by driving the real activities through the helpers in OrderTest against the test
 * server. Each test logs the demo user in first, except the date test, which builds a bare order
 * screen and its footer. The group-price test reuses one cart list and trims it between checkouts.
 * Each trim changes which shirt and suit groups apply. Totals are read from the total label
 * exactly as it is shown.
 */
package com.u2u.yousheng;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u2u.yousheng.activity.AddrManagerActivity;
import com.u2u.yousheng.activity.DoLoginActivity;
import com.u2u.yousheng.activity.MyOrderListActivity;
import com.u2u.yousheng.activity.OrderDetailActivity;
import com.u2u.yousheng.model.DoLoginResult;
import com.u2u.yousheng.model.Usercartinfo;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.utils.FooterOderDetailManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import static com.u2u.yousheng.OrderTest.address;
import static com.u2u.yousheng.OrderTest.answer;
import static com.u2u.yousheng.OrderTest.ask;
import static com.u2u.yousheng.OrderTest.cart;
import static com.u2u.yousheng.OrderTest.checkout;
import static com.u2u.yousheng.OrderTest.click;
import static com.u2u.yousheng.OrderTest.dialog;
import static com.u2u.yousheng.OrderTest.footer;
import static com.u2u.yousheng.OrderTest.logInDemo;
import static com.u2u.yousheng.OrderTest.orderList;
import static com.u2u.yousheng.OrderTest.row;
import static com.u2u.yousheng.OrderTest.text;
import static com.u2u.yousheng.OrderTest.ticket;
import static com.u2u.yousheng.OrderTest.tomorrow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderRulesTest extends AppTest {

	/**
	 * The label text includes its prefix, so callers compare whole strings such as "合计:¥4133".
	 */
	private static String total(OrderDetailActivity screen) {
		return text(screen, R.id.tvTotolPrice);
	}

	/**
	 * Casts to CheckBox, so an id for any other kind of view throws ClassCastException.
	 */
	private static boolean checked(OrderDetailActivity screen, int id) {
		return ((CheckBox) screen.findViewById(id)).isChecked();
	}

	@Test
	public void groupPricesFollowTheShirtAndSuitCounts() {
		logInDemo();
		// four shirts (398, 398, 358, 299) and a suit (2680)
		ArrayList<Usercartinfo> lines = cart("P201:2", "P201:2", "P202:2", "F01:0", "P101:1");
		OrderDetailActivity both = checkout(lines).get();
		assertEquals("合计:¥4133", total(both));
		assertTrue(checked(both, R.id.checkBox2)); // full cut 3000..5000: only ticked, nothing off
		// 998 for three shirts + 398 for the fourth + 2680 for the suit = 4076.
		click(both, R.id.checkBox11); // three for 998, the dearest left over at its price
		assertEquals("合计:¥4076", total(both));
		click(both, R.id.checkBox22); // and the one shirt left over pairs with the suit: 168 off
		assertEquals("合计:¥3908", total(both));
		// 4133 − 168 = 3965: with only one suit there is only one shirt-and-suit pair, so only one
		// 168 comes off.
		click(both, R.id.checkBox11); // suit group alone: 168 off for each shirt and suit pair
		assertEquals("合计:¥3965", total(both));
		assertTrue(checked(both, R.id.checkBox22));

		// three shirts and a suit: the two groups exclude each other
		lines.remove(0);
		OrderDetailActivity one = checkout(lines).get();
		click(one, R.id.checkBox11);
		assertEquals("合计:¥3678", total(one));
		click(one, R.id.checkBox22);
		assertFalse(checked(one, R.id.checkBox11));
		assertEquals("合计:¥3567", total(one));

		// a single shirt: no group to choose
		lines.subList(1, lines.size()).clear();
		OrderDetailActivity single = checkout(lines).get();
		assertFalse(single.findViewById(R.id.checkBox11).isClickable());
		assertFalse(single.findViewById(R.id.checkBox22).isClickable());
	}

	@Test
	public void aHomeVisitNeedsATime() {
		logInDemo();
		OrderDetailActivity screen = checkout(cart("P201:2")).get();
		// Only the shipping and measuring addresses are given and no time is picked, so the home
		// visit is incomplete when submit is pressed.
		click(footer(screen), R.id.tvgdSH);
		answer(screen, AddrManagerActivity.class, "addressDetail", address("A001"));
		click(footer(screen), R.id.tvUseAddrLS);
		answer(screen, AddrManagerActivity.class, "addressDetail", address("A002"));
		click(screen, R.id.tvSubmit);
		assertEquals("请填写预约时间", toast());
		// answer() already took the address pickers off the started-activity queue, so anything
		// left here would have to come from the submit.
		assertNull(shadowOf(screen).peekNextStartedActivityForResult()); // no cashier for an order never sent
	}

	@Test
	public void aSubmitThatTheShopRefusesCanBeSentAgain() {
		logInDemo();
		ArrayList<Usercartinfo> lines = cart("P201:2");
		OrderDetailActivity screen = checkout(lines).get();
		click(footer(screen), R.id.tvgdSH);
		answer(screen, AddrManagerActivity.class, "addressDetail", address("A001"));
		// The cart line is deleted on the server after the screen was built, so the screen still
		// submits it and the shop rejects the order.
		ask(HttpURL.delusercartproduct, "userticket", ticket(), "cartCode", lines.get(0).getCartCode()); // gone from the cart meanwhile
		click(screen, R.id.tvSubmit);
		waitUntil(() -> "网络错误，请稍后重试".equals(toast()));
		assertNull(shadowOf(screen).peekNextStartedActivityForResult());
		// Counting toasts rather than matching text shows that the second click is handled again,
		// even if its message matches the first.
		int shown = ShadowToast.shownToastCount();
		click(screen, R.id.tvSubmit); // the user can try again
		waitUntil(() -> ShadowToast.shownToastCount() == shown + 1);
	}

	@Test
	public void aPickedSlotKeepsItsHalfHourAndItsYear() {
		// An empty "list" extra is enough because only the footer's date parsing is exercised, so
		// no login or cart is needed.
		OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("list", new ArrayList<Usercartinfo>())).setup().get();
		FooterOderDetailManager footer = new FooterOderDetailManager(screen);
		TextView shown = (TextView) footer.findViewById(R.id.tvDate);
		// as the time picker shows it: "M-d  星期X  9:30分"
		Calendar day = tomorrow();
		shown.setText(label(day) + "  9:30分");
		// getDate puts the year in front of the shown month and day, keeps them unpadded, turns
		// "9:30分" into 9:30 and appends seconds. For example, 3-5 becomes year-3-5 9:30:00.
		assertEquals(day.get(Calendar.YEAR) + "-" + md(day) + " 9:30:00", footer.getDate());
		// an order's stored time, as setDate shows it, is what getDate gives back
		footer.setDate(String.format("%tF 09:00:00", day));
		assertEquals(day.get(Calendar.YEAR) + "-" + md(day) + " 9:00:00", footer.getDate());
		// a month and day not after today's come round next year (a January day offered in December)
		day.add(Calendar.DATE, -2);
		shown.setText(label(day) + "  10点");
		assertEquals(day.get(Calendar.YEAR) + 1 + "-" + md(day) + " 10:00:00", footer.getDate());
	}

	/**
	 * Calendar.MONTH counts from 0, hence the + 1. The result is unpadded, for example 3-5.
	 */
	private static String md(Calendar c) {
		return (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
	}

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array,
	 * which starts at Sunday.
	 */
	private static String label(Calendar c) {
		return md(c) + "  " + new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" }[c
				.get(Calendar.DAY_OF_WEEK) - 1];
	}

	@Test
	public void aStaleSessionClosesTheOrderListAndAMovedOrderCannotBeCancelled() {
		logInDemo();
		MyOrderListActivity unpaid = orderList("1", 1);
		// The server's state changes behind the list, so the row still offers cancel for an order
		// that can no longer be cancelled.
		server.setOrderState("YS0001", 1); // the shop moved it meanwhile
		click(row(unpaid, 0), R.id.tvCancel);
		click(dialog().getWindow().getDecorView(), R.id.btn_pos);
		waitUntil(() -> "网络错误，请稍后重试".equals(toast()));
		assertEquals(1, server.orderState("YS0001"));

		// Replacing the static login result with an unknown ticket makes the next request the list
		// sends come back as a lost session.
		DoLoginActivity.doLoginResult = new Gson().fromJson("{\"ticket\":\"stale\"}", DoLoginResult.class);
		MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
		waitUntil(list::isFinishing);
		assertEquals("请您重新登录", toast());
	}
}
