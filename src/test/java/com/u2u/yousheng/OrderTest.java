/*
 * End-to-end tests of the order workflow: cart to checkout, payment, the per-state order lists,
 * booking a fitting, receiving, logistics, alterations, evaluations and coupons. Each runs the
 * real activities under Robolectric against the test server. The static helpers act for the user
 * and for Android: ask posts requests through NetUtil and polls for the callback. answer,
 * openedForResult and back hand activity results between screens, in that order of calls. The
 * tests share the static login result that ticket() reads, the order badge counts kept in
 * SharedPreferences, and the global toast and dialog shadows, so logInDemo must run before
 * anything that needs a ticket.
 */
package com.u2u.yousheng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.yousheng.activity.AddrManagerActivity;
import com.u2u.yousheng.activity.DoLoginActivity;
import com.u2u.yousheng.activity.EluateActivity;
import com.u2u.yousheng.activity.LookLogisticsActivity;
import com.u2u.yousheng.activity.MainActivity;
import com.u2u.yousheng.activity.MyCouponActivity;
import com.u2u.yousheng.activity.MyData1Activity;
import com.u2u.yousheng.activity.MyOrderListActivity;
import com.u2u.yousheng.activity.OrderDetailActivity;
import com.u2u.yousheng.activity.PayTypeActivity;
import com.u2u.yousheng.activity.ReturnGoodsActivity;
import com.u2u.yousheng.activity.ReturnGoodsListActivity;
import com.u2u.yousheng.model.AddressDetail;
import com.u2u.yousheng.model.CouponInfo;
import com.u2u.yousheng.model.OrderInfo;
import com.u2u.yousheng.model.OrderListItem;
import com.u2u.yousheng.model.UserData;
import com.u2u.yousheng.model.Usercartinfo;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.stubs.PaymentStandIn;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.view.KCheckBoxGroup;
import com.u2u.yousheng.view.LodingDialog;
import com.u2u.yousheng.view.TimeDialog;
import com.u2u.yousheng.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTest {

	// ------------------------------------------------------------------ helpers

	/** Logs the demo user in and waits for the order badges that the login loads (seed: 1,1,1,1,2). */
	static void logInDemo() {
		// A plain Activity is enough as the context for logIn. The badges are filled in
		// asynchronously after login, so the wait keeps later badge assertions from reading stale
		// counts.
		logIn(Robolectric.buildActivity(Activity.class).setup().get());
		waitUntil(() -> badge("1") == 1 && badge("2") == 1 && badge("3") == 1 && badge("4") == 1 && badge("5") == 2);
	}

	static int badge(String key) {
		// Returns the badge count stored under key. The keys used in these tests are "0" to "5".
		return SharedPreferencesUtils.getOrderStateNum(RuntimeEnvironment.getApplication(), key);
	}

	/** Posts a request as the app does and waits for the reply. */
	static NetResult ask(String url, String... kv) {
		// kv alternates key and value, so an odd length throws ArrayIndexOutOfBoundsException, and
		// a repeated key keeps its last value.
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		// The one-element array lets the anonymous callback hand its result out. waitUntil then
		// polls until the callback has stored a non-null result.
		NetResult[] r = new NetResult[1];
		NetUtil.post(url, p, new NetCallback() {
			@Override
			public void response(NetResult result) {
				r[0] = result;
			}
		});
		waitUntil(() -> r[0] != null);
		return r[0];
	}

	static String ticket() {
		// Reads the ticket from the static login result, so it throws NullPointerException if no
		// login has set that result.
		return DoLoginActivity.doLoginResult.getTicket();
	}

	/** Puts the products (code:pcaCode) into the cart, as the product screens do, and returns the cart. */
	static ArrayList<Usercartinfo> cart(String... products) {
		for (String p : products) {
			// Each entry must contain a colon, or index 1 of the split throws. The part before the
			// colon is the product code and the part after is the pcaCode.
			ask(HttpURL.saveusercart, "userticket", ticket(), "productCode", p.split(":")[0], "pcaCode", p.split(":")[1]);
		}
		// Copying into a new ArrayList gives callers a mutable list. OrderRulesTest removes and
		// clears lines from it and checks out again.
		return new ArrayList<Usercartinfo>(ask(HttpURL.getusercartinfo, "userticket", ticket()).getList(Usercartinfo.class));
	}

	/** The order screen that the cart's 结算 opens with these lines. */
	static ActivityController<OrderDetailActivity> checkout(ArrayList<Usercartinfo> lines) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("list", lines);
		// Returns the controller rather than the activity, so tests can pause and resume the
		// screen to fire its resume-time handling.
		return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
	}

	/** The footer of the order screen (shipping, measuring, coupon, pay type). */
	static View footer(OrderDetailActivity screen) {
		ListView list = screen.findViewById(R.id.listView);
		// The footer is the adapter's last position. It is built with no view to reuse, and tests
		// keep this view and click on it afterwards.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	static AddressDetail address(String id) {
		// Fetches the user's saved addresses fresh each time and does a linear search by id. If
		// the id is missing, it fails with the id as the message.
		for (AddressDetail a : ask(HttpURL.getuseraddress, "userticket", ticket()).getList(AddressDetail.class)) {
			if (a.getId().equals(id)) {
				return a;
			}
		}
		throw new AssertionError(id);
	}

	static UserData bodyData(String id) {
		// Unlike the other lookups, this query goes by the fixed user code "U0001" instead of the
		// session ticket.
		for (UserData d : ask(HttpURL.getuserbodydata, "userCode", "U0001").getList(UserData.class)) {
			if (d.getId().equals(id)) {
				return d;
			}
		}
		throw new AssertionError(id);
	}

	/** The picker (a screen, or an action) that the screen opened last answers as if the user chose value there. */
	static Intent answer(Activity screen, Object picker, String key, Object value) {
		// getNextStartedActivityForResult also removes the entry, so each call answers the next
		// screen opened and never the same one twice. If nothing was opened, asked is null and the
		// next line throws.
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		Intent i = asked.intent;
		// Explicit intents are compared by class name and implicit ones by action, so picker is
		// either a Class or an action string.
		assertEquals(picker instanceof Class ? ((Class<?>) picker).getName() : picker,
				i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
		// Values that are neither Serializable nor Parcelable fail the cast. A Bitmap, for
		// example, is Parcelable and takes the second branch.
		Intent data = value instanceof Serializable ? new Intent().putExtra(key, (Serializable) value)
				: new Intent().putExtra(key, (Parcelable) value);
		shadowOf(screen).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, data);
		// Returns the intent the screen sent, so callers can check its extras. The address picker
		// gets flag 1 for shipping and 2 for measuring.
		return i;
	}

	/**
	 * Runs the screen that `from` opened for a result (its request code kept in its intent); back(...)
	 * then hands its result over, as Android does when it finishes.
	 */
	static <T extends Activity> T openedForResult(Activity from, Class<T> type) {
		IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no screen was opened", asked);
		// setup runs the activity through create, start and resume with the exact intent the
		// caller sent.
		T screen = Robolectric.buildActivity(type, asked.intent).setup().get();
		// The request code goes into the opened screen's own intent because back() receives only
		// the two activities.
		screen.getIntent().putExtra("requestCode", asked.requestCode);
		return screen;
	}

	static void back(Activity from, Activity to) {
		// The opened screen must have finished itself first, otherwise its result code and data
		// would not yet be final.
		assertTrue(to.isFinishing());
		// A missing request code falls back to -1, which the caller's onActivityResult is not
		// expected to match.
		shadowOf(from).callOnActivityResult(to.getIntent().getIntExtra("requestCode", -1), shadowOf(to).getResultCode(),
				shadowOf(to).getResultIntent());
	}

	static MyOrderListActivity orderList(String flag, int orders) {
		// flag selects the list: "" is all orders, and "0" to "4" are the state tabs whose titles
		// the tests check.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class).putExtra("flag", flag);
		MyOrderListActivity screen = Robolectric.buildActivity(MyOrderListActivity.class, intent).setup().get();
		ListView list = screen.findViewById(R.id.listView);
		waitUntil(() -> {
			// The adapter holds one header entry before the rows, so orders rows mean orders + 1
			// entries.
			if (list.getAdapter().getCount() != orders + 1) {
				return false;
			}
			for (int i = 1; i <= orders; i++) {
				// Rows become usable only once each item's products are filled in, which can
				// happen after the list itself is loaded. Positions 1..orders skip the header.
				if (((OrderListItem) list.getAdapter().getItem(i)).getOrderProduct() == null) {
					return false;
				}
			}
			return true;
		});
		return screen;
	}

	/** Row i of a list screen (the order list has a one-pixel header before its rows). */
	static View row(Activity screen, int i) {
		ListView list = screen.findViewById(R.id.listView);
		// Adds the header count, so i counts rows only, and the same helper also works for lists
		// without a header.
		int at = i + list.getHeaderViewsCount();
		return list.getAdapter().getView(at, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static void click(View root, int id) {
		View v = root.findViewById(id);
		// Fails the test on a view that is disabled or not clickable instead of calling
		// performClick on it, which would bypass those flags.
		assertTrue("can't be clicked", v.isClickable() && v.isEnabled());
		v.performClick();
	}

	static void click(Activity screen, int id) {
		click(screen.getWindow().getDecorView(), id);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static Dialog dialog() {
		// Returns the most recently created dialog, which may be one that is already dismissed.
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the time picker from the footer and takes what it offers first (tomorrow, 9点). */
	static String pickTime(View footer) {
		click(footer, R.id.llTime);
		// The picker shows asynchronously, so the wait checks both its type and that it is on
		// screen before pressing ok.
		waitUntil(() -> dialog() instanceof TimeDialog && dialog().isShowing());
		click(dialog().getWindow().getDecorView(), R.id.ok);
		// Returns the footer's shown label, for example ending in "  9点" for the first slot
		// offered.
		return text(footer, R.id.tvDate);
	}

	/** The order that the demo user submitted last (awaiting payment), once the shop has it. */
	static OrderInfo newOrder() {
		OrderInfo[] o = new OrderInfo[1];
		waitUntil(() -> {
			// Queries with state "2" and skips YS0001, the seeded order. The last other order in
			// the reply wins, and the query repeats until one appears.
			for (OrderInfo i : ask(HttpURL.getorderlistbycode, "userticket", ticket(), "orderState", "2").getList(OrderInfo.class)) {
				if (!i.getOrderCode().equals("YS0001")) {
					o[0] = i;
				}
			}
			return o[0] != null;
		});
		return o[0];
	}

	static Calendar tomorrow() {
		// Uses the device's current date and zone. The time checks in the tests build their
		// expected values from the same call.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		return c;
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void anOrderIsSubmittedWithAHomeVisitACouponForShirtsAndTheShirtGroupPrice() {
		logInDemo();
		// 398 + 358 + 299 = 1055 for the three shirt lines.
		OrderDetailActivity screen = checkout(cart("P201:2", "P202:2", "F01:0")).get();
		View footer = footer(screen);
		assertEquals("提交订单", text(screen, R.id.topbar_center));
		assertEquals("合计:¥1055", text(screen, R.id.tvTotolPrice));

		// no shipping address yet: submitting asks for one and opens the address list
		click(screen, R.id.tvSubmit);
		assertEquals("请填写收货地址", toast());
		// The first submit stops at the missing address and opens the address list itself, and the
		// picker is asked with flag 1.
		assertEquals(1, answer(screen, AddrManagerActivity.class, "addressDetail", address("A001")).getIntExtra("flag", 0));
		assertEquals("广东省深圳市南山区科技园科苑路1号", text(footer, R.id.tvAddrSH));

		// a home visit: the measuring address, then a time
		click(footer, R.id.tvUseAddrLS);
		assertEquals(2, answer(screen, AddrManagerActivity.class, "addressDetail", address("A002")).getIntExtra("flag", 0));
		assertEquals("广东省深圳市福田区福华路88号", text(footer, R.id.tvAddrLS));
		assertTrue(pickTime(footer).endsWith("  9点"));

		// the coupon list offers only the coupon for shirts
		click(footer, R.id.llDiscount);
		MyCouponActivity coupons = openedForResult(screen, MyCouponActivity.class);
		ListView offered = coupons.findViewById(R.id.listView);
		waitUntil(() -> offered.getAdapter().getCount() == 1);
		assertEquals("C001", ((CouponInfo) offered.getAdapter().getItem(0)).getId());
		row(coupons, 0).performClick();
		back(screen, coupons);
		assertEquals("¥50优惠券", text(footer, R.id.tvDiscount));
		// The 50 coupon takes 1055 down to 1005.
		assertEquals("合计:¥1005", text(screen, R.id.tvTotolPrice));

		// three shirts for 998
		click(screen, R.id.checkBox11);
		// The three shirts cost 998 as a group, and the coupon still applies, so 998 − 50 = 948.
		assertEquals("合计:¥948", text(screen, R.id.tvTotolPrice));

		click(screen, R.id.tvSubmit);
		waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null); // the cashier opens once the order is in
		PayTypeActivity pay = openedForResult(screen, PayTypeActivity.class);
		assertEquals("948元", text(pay, R.id.tvTotlePrice));
		OrderInfo order = newOrder();
		assertEquals("948", order.getOrderTotalPrice());
		assertEquals("广东省深圳市福田区福华路88号", order.getUserTailorAddress());
		Calendar t = tomorrow();
		// The stored time is zero padded with seconds, for example 09:00:00, for the 9点 slot
		// picked earlier.
		assertEquals(String.format("%04d-%02d-%02d 09:00:00", t.get(Calendar.YEAR), t.get(Calendar.MONTH) + 1,
				t.get(Calendar.DATE)), order.getOrderTailorTime());
		assertEquals("50", order.getCouponAmount());
		assertEquals("1", order.getLongTermBenefits());
		// Reply code 6 from the cart query is what the empty cart returns after the order goes in.
		assertEquals(6, ask(HttpURL.getusercartinfo, "userticket", ticket()).getCode()); // the cart is empty
	}

	@Test
	public void paymentAnswersUnpaidOffersToPayAgainAndWhenPaidGoesHome() {
		logInDemo();
		ActivityController<OrderDetailActivity> controller = checkout(cart("P201:2"));
		OrderDetailActivity screen = controller.get();
		click(footer(screen), R.id.tvgdSH);
		answer(screen, AddrManagerActivity.class, "addressDetail", address("A001"));
		click(screen, R.id.tvSubmit);
		waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		PayTypeActivity pay = openedForResult(screen, PayTypeActivity.class);
		newOrder();
		assertEquals("398元", text(pay, R.id.tvTotlePrice));
		assertEquals("支付宝支付", text(pay, R.id.tvPaytitle));

		// WeChat: the answer comes back through WXPayEntryActivity when the order screen resumes
		click(pay, R.id.type_wx);
		// Handing back the cashier's WeChat choice makes the order screen open WXPayEntryActivity,
		// which finishes at once.
		back(screen, pay);
		assertTrue(opened(screen, WXPayEntryActivity.class).isFinishing());
		// The unpaid result is only acted on when the screen resumes, so pause then resume makes
		// it show the retry dialog.
		controller.pause().resume();
		assertEquals("您放弃支付或者支付失败，是否继续支付？", text(dialog().getWindow().getDecorView(), R.id.txt_msg));
		// Choosing to continue reopens the cashier, and openedForResult below picks it up.
		click(dialog().getWindow().getDecorView(), R.id.btn_neg); // 继续支付

		// Alipay, paid this time
		PaymentStandIn.setPaidForTest(true);
		pay = openedForResult(screen, PayTypeActivity.class);
		click(pay, R.id.type_zfb);
		back(screen, pay);
		assertTrue(screen.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void orderListsShowEachStateWithItsButtonsSetTheBadgesAndOpenTheDetail() {
		logInDemo();
		MyOrderListActivity all = orderList("", 5);
		assertEquals("我的订单", text(all, R.id.tvTitle));
		// Each entry is the order code, then the texts of tvState, tvPay and tvCancel. A null
		// means that view must not be visible.
		String[][] rows = { { "订单号：YS0001", "待付款", "付款", "取消订单" }, { "订单号：YS0002", "待预约", "去预约", null },
				{ "订单号：YS0003", "已发货", "查看物流", "确认收货" }, { "订单号：YS0004", null, "评论", null },
				{ "订单号：YS0005", "交易成功", "申请改衣", null } };
		for (int i = 0; i < rows.length; i++) {
			View row = row(all, i);
			assertEquals(rows[i][0], text(row, R.id.tvOrderCode));
			int[] ids = { R.id.tvState, R.id.tvPay, R.id.tvCancel };
			for (int k = 0; k < ids.length; k++) {
				boolean shown = row.findViewById(ids[k]).getVisibility() == View.VISIBLE;
				assertEquals(rows[i][k + 1] != null, shown);
				if (shown) {
					assertEquals(rows[i][k + 1], text(row, ids[k]));
				}
			}
		}
		View shipped = row(all, 2);
		assertEquals("衬衫自主设计", text(shipped, R.id.textView1));
		assertEquals("刺绣：ZS", text(shipped, R.id.textView5));
		assertEquals("价格：¥299 x 1", text(shipped, R.id.textView8));
		assertEquals("¥ 299", text(shipped, R.id.tvTotolPrice));
		// Badge "0" is set to the number of orders in the "all" list.
		assertEquals(5, badge("0"));

		// the shop moves an order back to unpaid: the 待付款 list and its badge follow
		server.setOrderState("YS0002", 0);
		// With YS0002 moved back to unpaid, the unpaid list has two rows and badge "2" rises from
		// 1 to 2.
		MyOrderListActivity unpaid = orderList("1", 2);
		assertEquals("待付款", text(unpaid, R.id.tvTitle));
		assertEquals(2, badge("2"));

		// both paid meanwhile: shown again, the 待付款 list keeps none of them
		ActivityController<MyOrderListActivity> again = Robolectric.buildActivity(MyOrderListActivity.class, unpaid.getIntent()).setup();
		ListView shown = again.get().findViewById(R.id.listView);
		waitUntil(() -> shown.getAdapter().getCount() == 3);
		server.setOrderState("YS0001", 5);
		server.setOrderState("YS0002", 5);
		// Pausing and resuming the screen reloads the list. Both orders have left the unpaid
		// state, so only the header entry stays and the badge drops to 0.
		again.pause().resume();
		waitUntil(() -> badge("2") == 0);
		assertEquals(1, shown.getAdapter().getCount()); // the header only

		// one order's detail, its booked visit on its own day
		shipped.performClick();
		OrderDetailActivity detail = opened(all, OrderDetailActivity.class);
		assertEquals("订单详情", text(detail, R.id.topbar_center));
		assertEquals("已发货", text(detail, R.id.tvState));
		assertEquals("查看物流", text(detail, R.id.tvPay));
		assertEquals("确认收货", text(detail, R.id.tvCancel));
		assertEquals("合计: ¥299", text(detail, R.id.tvTotol));
		View footer = footer(detail);
		assertEquals("广东省深圳市南山区科技园科苑路1号", text(footer, R.id.tvAddrSH));
		assertEquals("广东省深圳市福田区福华路88号", text(footer, R.id.tvAddrLS));
		assertEquals("2-20  星期四  10:30分", text(footer, R.id.tvDate));
	}

	@Test
	public void anUnpaidOrderIsPaidOnceTheWayChosenInTheCashier() {
		logInDemo();
		// Payment will report success, so finishing the detail early would mean it paid before a
		// method was chosen.
		PaymentStandIn.setPaidForTest(true);
		MyOrderListActivity unpaid = orderList("1", 1);
		row(unpaid, 0).performClick();
		OrderDetailActivity detail = opened(unpaid, OrderDetailActivity.class);
		click(detail, R.id.tvPay);
		PayTypeActivity pay = openedForResult(detail, PayTypeActivity.class);
		// Running every pending main-thread task first makes the isFinishing check below
		// meaningful.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(detail.isFinishing()); // nothing is paid before the choice
		click(pay, R.id.type_wx);
		back(detail, pay);
		assertTrue(opened(detail, WXPayEntryActivity.class).isFinishing());
	}

	@Test
	public void anUnpaidOrderIsCancelledFromTheListAndFromTheDetail() {
		logInDemo();
		MyOrderListActivity unpaid = orderList("1", 1);
		click(row(unpaid, 0), R.id.tvCancel);
		assertEquals("您是否要取消订单？", text(dialog().getWindow().getDecorView(), R.id.txt_msg));
		click(dialog().getWindow().getDecorView(), R.id.btn_pos); // 是
		// The list view is hidden once the last unpaid order is gone, and state 10 is the
		// cancelled state the server records.
		waitUntil(() -> unpaid.findViewById(R.id.listView).getVisibility() == View.GONE);
		assertEquals(10, server.orderState("YS0001"));
		assertEquals(0, badge("2"));

		server.setOrderState("YS0002", 0);
		MyOrderListActivity list = orderList("1", 1);
		row(list, 0).performClick();
		// The detail is opened for a result, so back() lets the list refresh after the cancel made
		// inside the detail.
		OrderDetailActivity detail = openedForResult(list, OrderDetailActivity.class);
		click(detail, R.id.tvCancel);
		click(dialog().getWindow().getDecorView(), R.id.btn_pos);
		waitUntil(() -> "订单取消成功".equals(toast()));
		back(list, detail);
		assertEquals(View.GONE, list.findViewById(R.id.listView).getVisibility());
		assertEquals(10, server.orderState("YS0002"));
	}

	@Test
	public void aWaitingOrderIsBookedWithAVisitOrWithSavedBodyData() {
		logInDemo();
		// Moving YS0001 to state 5 puts it in the waiting list next to YS0002, giving the two rows
		// expected here.
		server.setOrderState("YS0001", 5);
		MyOrderListActivity waiting = orderList("0", 2);
		assertEquals("待预约", text(waiting, R.id.tvTitle));

		// a visit: address and time
		click(row(waiting, 1), R.id.tvPay);
		OrderDetailActivity visit = opened(waiting, OrderDetailActivity.class);
		click(visit, R.id.tvPay);
		// Booking without a measuring address, a time or body data is refused before any request.
		assertEquals("请选择量身数据", toast());
		View footer = footer(visit);
		click(footer, R.id.tvUseAddrLS);
		answer(visit, AddrManagerActivity.class, "addressDetail", address("A002"));
		pickTime(footer);
		click(visit, R.id.tvPay);
		// A booked visit moves YS0002 to state 1, shifting one count from badge "1" to badge "3".
		waitUntil(() -> server.orderState("YS0002") == 1);
		waitUntil(visit::isFinishing);
		assertEquals(1, badge("1"));
		assertEquals(2, badge("3"));

		// saved body data
		click(row(waiting, 0), R.id.tvPay);
		OrderDetailActivity data = opened(waiting, OrderDetailActivity.class);
		click(footer(data), R.id.tvUseBodySize);
		answer(data, MyData1Activity.class, "userData", bodyData("B002"));
		click(data, R.id.tvPay);
		// Booking with saved body data moves the order to state 4 instead.
		waitUntil(() -> server.orderState("YS0001") == 4);
		MyOrderListActivity all = orderList("", 5);
		// Item 1 is the first order row because position 0 is the header.
		assertEquals("B002", ((OrderListItem) ((ListView) all.findViewById(R.id.listView))
				.getAdapter().getItem(1)).getOrder().getUserBodySizeId());
	}

	@Test
	public void aShippedOrderIsReceived() {
		logInDemo();
		MyOrderListActivity coming = orderList("2", 1);
		assertEquals("待收货", text(coming, R.id.tvTitle));
		// On a shipped row the second button confirms receipt. The list finishes afterwards, and
		// the order moves to state 7.
		click(row(coming, 0), R.id.tvCancel);
		waitUntil(() -> "收货成功".equals(toast()));
		assertTrue(coming.isFinishing());
		assertEquals(7, server.orderState("YS0003"));
		assertEquals(0, badge("3"));
		assertEquals(2, badge("4"));
	}

	@Test
	public void aShippedOrderShowsItsLogistics() {
		logInDemo();
		MyOrderListActivity coming = orderList("2", 1);
		click(row(coming, 0), R.id.tvPay);
		LookLogisticsActivity logistics = opened(coming, LookLogisticsActivity.class);
		assertEquals("YS0003", text(logistics, R.id.tvOrderCode));
		ListView events = logistics.findViewById(R.id.listView);
		// Three events are expected, newest at position 0 and the seller's dispatch at position 2.
		waitUntil(() -> events.getAdapter().getCount() == 3);
		View latest = events.getAdapter().getView(0, null, events);
		assertEquals("快件已到达深圳南山营业部，正在派送", text(latest, R.id.tvMsg));
		assertEquals("2025-03-04 08:30:00", text(latest, R.id.tvDate));
		assertEquals("卖家已发货", text(events.getAdapter().getView(2, null, events), R.id.tvMsg));
	}

	@Test
	public void anAlterationIsAskedForAProductOfACompletedOrder() {
		logInDemo();
		MyOrderListActivity returns = orderList("4", 2);
		assertEquals("退换货", text(returns, R.id.tvTitle));
		assertEquals("申请改衣", text(row(returns, 0), R.id.tvPay));

		// the completed order's detail offers a return and an alteration: both open the after-sales list
		row(returns, 0).performClick();
		OrderDetailActivity detail = opened(returns, OrderDetailActivity.class);
		assertEquals("申请返货", text(detail, R.id.tvCancel));
		click(detail, R.id.tvCancel);
		assertEquals("改衣", text(row(opened(detail, ReturnGoodsListActivity.class), 0), R.id.btn1));
		assertEquals("申请改衣", text(detail, R.id.tvPay));
		click(detail, R.id.tvPay);
		assertEquals("改衣", text(row(opened(detail, ReturnGoodsListActivity.class), 0), R.id.btn1));

		click(row(returns, 1), R.id.tvPay);
		ReturnGoodsListActivity products = opened(returns, ReturnGoodsListActivity.class);
		assertEquals("改衣", text(row(products, 0), R.id.btn1));
		click(row(products, 0), R.id.btn1);
		ReturnGoodsActivity ask = openedForResult(products, ReturnGoodsActivity.class);
		click(ask, R.id.llsub);
		// The checks run in a fixed order: missing phone, then phone format, then missing
		// description. Each click stops at the first failure.
		assertEquals("请输入您的手机号码", toast());
		type(ask, R.id.etPhone, "1380000");
		click(ask, R.id.llsub);
		assertEquals("手机号码格式不正确", toast());
		type(ask, R.id.etPhone, DEMO_PHONE);
		click(ask, R.id.llsub);
		assertEquals("请输入您的具体描述", toast());
		type(ask, R.id.etContent, "袖子长了两厘米，请改短");
		// The counter shows the description's character count out of 100. The text typed here is
		// 11 characters.
		assertEquals("11/100字", text(ask, R.id.tvNum));
		click(ask, R.id.llsub);
		waitUntil(() -> "提交成功".equals(toast()));
		back(products, ask);
		View row = row(products, 0);
		assertEquals("已申请", text(row, R.id.btn1));
		// After the request is sent, the button shows it as applied and can no longer be clicked.
		assertFalse(row.findViewById(R.id.btn1).isClickable());
	}

	@Test
	public void anOrderAndOneOfItsProductsAreEvaluatedWithAPhoto() {
		logInDemo();
		MyOrderListActivity toRate = orderList("3", 1);
		click(row(toRate, 0), R.id.tvPay);
		waitUntil(() -> shadowOf(toRate).peekNextStartedActivity() != null);
		EluateActivity order = opened(toRate, EluateActivity.class);
		assertEquals("订单评价", text(order, R.id.topbar_center));

		// a photo from the camera
		String photo = photo(order);

		// the single product, rated on its own screen
		View product = ((LinearLayout) order.findViewById(R.id.llListView)).getChildAt(0);
		assertEquals("评价", text(product, R.id.tvEluate));
		click(product, R.id.tvEluate);
		// Waits for any loading dialog to close before taking the product screen, which is opened
		// for a result.
		waitUntil(() -> !loading());
		EluateActivity one = openedForResult(order, EluateActivity.class);
		assertEquals("商品评价", text(one, R.id.topbar_center));
		type(one, R.id.etContent, "面料很好");
		String productPhoto = photo(one);
		// Each screen keeps its own file, so the product photo must not overwrite the order photo
		// that is still unsent.
		assertFalse(productPhoto.equals(photo)); // the order's photo, not yet sent, stays its own
		click(one, R.id.btnSubmit);
		closesWithNoLoading(one);
		assertEquals("评论成功", toast());
		back(order, one);
		product = ((LinearLayout) order.findViewById(R.id.llListView)).getChildAt(0);
		assertEquals("已评", text(product, R.id.tvEluate));

		click(order, R.id.btnSubmit);
		assertEquals("请写下您对该服装的感受", toast());
		type(order, R.id.etContent, "做工精细，非常合身");
		click(order, R.id.btnSubmit);
		closesWithNoLoading(order);
		assertEquals("评论成功", toast()); // no 图片未能上传成功
		// Evaluating the order moves it to state 8 and clears badge "4".
		assertEquals(8, server.orderState("YS0004"));
		assertEquals(0, badge("4"));
		assertTrue(new File(photo).delete() && new File(productPhoto).delete());
		// Walks up from the photo folder and deletes each level. Only empty folders can be
		// deleted. The loop stops at a name that is empty, as at a filesystem root, or that is
		// "..".
		for (File dir = new File(photo).getParentFile(); dir.getName().length() > 0 && !dir.getName().equals(".."); dir = dir.getParentFile()) {
			dir.delete();
		}
	}

	/** Takes a photo with the camera on an evaluation screen; returns the file it is kept in. */
	private static String photo(EluateActivity screen) {
		click(screen, R.id.imgCamra);
		// Item 0 of the source dialog is the camera, and answer() then checks that the screen
		// asked for ACTION_IMAGE_CAPTURE.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		answer(screen, MediaStore.ACTION_IMAGE_CAPTURE, "data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		LinearLayout photos = screen.findViewById(R.id.llImgs);
		assertEquals(1, photos.getChildCount());
		// The thumbnail's tag holds the path of the saved photo file, which the cleanup later
		// deletes.
		return (String) photos.getChildAt(0).getTag();
	}

	/** Runs the app one task at a time until the screen closes: it closes once its photos are sent, no loading window left open. */
	private static void closesWithNoLoading(Activity screen) {
		// Runs main-looper tasks one at a time and sleeps 20 ms whenever the looper is idle,
		// giving background uploads time to post back. The deadline is 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!screen.isFinishing()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			} else try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertFalse(loading());
	}

	private static boolean loading() {
		// Returns true while any LodingDialog among the shown dialogs is still showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof LodingDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void couponsAreBrowsedByStatus() {
		logInDemo();
		MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		ListView list = coupons.findViewById(R.id.listView);
		KCheckBoxGroup tabs = coupons.findViewById(R.id.kCheckGroup);
		// The ids expected in each status tab, in list order. Tab 0 is checked when the screen
		// opens, so it is not clicked.
		String[][] byStatus = { { "C001", "C002" }, { "C003" }, { "C004" } };
		for (int status = 0; status < 3; status++) {
			if (status > 0) {
				tabs.getCheckBoxes().get(status).performClick();
			}
			String[] ids = byStatus[status];
			// The wait matches both count and first id, because the previous tab's list can still
			// be shown when its count happens to match.
			waitUntil(() -> list.getAdapter().getCount() == ids.length
					&& ids[0].equals(((CouponInfo) list.getAdapter().getItem(0)).getId()));
			assertEquals(ids[ids.length - 1], ((CouponInfo) list.getAdapter().getItem(ids.length - 1)).getId());
		}
		row(coupons, 0).performClick();
		// The screen was opened directly and not for a result, so tapping a coupon does not finish
		// it.
		assertFalse(coupons.isFinishing()); // browsing picks nothing
	}
}
