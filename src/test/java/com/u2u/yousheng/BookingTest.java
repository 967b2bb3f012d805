/*
 * Exercises the booking tab of the main screen and the body-data list. The booking tests cover the
 * form checks, the time picker's wheel and slots, the address form a guest opens, submitting, the
 * shop's refusal or absence, and the terms pages. The body-data test covers showing, default,
 * delete and pick. bookingTab selects tab index 2 and waits for the cached district list, so most
 * tests start there without logging in, while the body-data test calls loggedIn. The view helpers
 * come from AddressTest, and waitUntil, toast and opened come from AppTest.
 */
package com.u2u.yousheng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.webkit.WebView;

import com.u2u.yousheng.activity.CreateAddrActivity;
import com.u2u.yousheng.activity.MainActivity;
import com.u2u.yousheng.activity.MyData1Activity;
import com.u2u.yousheng.activity.MyData2Activity;
import com.u2u.yousheng.activity.ToservicewayActivity;
import com.u2u.yousheng.model.Address;
import com.u2u.yousheng.model.UserData;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.view.LodingDialog;
import com.u2u.yousheng.view.TimeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static com.u2u.yousheng.AddressTest.click;
import static com.u2u.yousheng.AddressTest.dialog;
import static com.u2u.yousheng.AddressTest.loggedIn;
import static com.u2u.yousheng.AddressTest.row;
import static com.u2u.yousheng.AddressTest.rows;
import static com.u2u.yousheng.AddressTest.spin;
import static com.u2u.yousheng.AddressTest.text;
import static com.u2u.yousheng.AddressTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppTest {

	private static ActivityController<MainActivity> bookingTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((FragmentTabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		// the district picker offers what the main screen cached
		waitUntil(() -> new SharedPreferencesUtils(main.get(), "address").getObject("addr", Address.class) != null);
		return main;
	}

	/** Opens the time picker, turns the date wheel by days and takes the first time offered: it is returned. */
	private static String pickTime(MainActivity main, int days) {
		click(main, R.id.etDate);
		// The date click may show a loading dialog first (see the unreachable-shop test), so this
		// waits until the latest dialog is a showing TimeDialog.
		waitUntil(() -> dialog() instanceof TimeDialog && dialog().isShowing());
		spin(dialog().findViewById(R.id.dateView), days);
		click(dialog().getWindow().getDecorView(), R.id.ok);
		String picked = text(main, R.id.etDate);
		// The field holds date, weekday and time separated by two spaces, as in the typed "12-5
		// 星期二  10点". The text after the last double space, "10点", is returned.
		return picked.substring(picked.lastIndexOf("  ") + 2);
	}

	private static void submit(MainActivity main) {
		click(main, R.id.tvSubmit);
		// Waits for either the success toast or the network-error text, then asserts success, so a
		// failure ends the wait early with a clear mismatch rather than a timeout.
		String failed = main.getString(R.string.net_errer1);
		waitUntil(() -> "提交成功".equals(toast()) || failed.equals(toast()));
		assertEquals("提交成功", toast());
	}

	@Test
	public void aBookingIsSentTheFormClearsAndItsTimeIsNoLongerOffered() {
		ActivityController<MainActivity> controller = bookingTab();
		MainActivity main = controller.get();
		type(main, R.id.etUserName, "赵六");
		type(main, R.id.etPhone, "13700000000");
		// Day 0 is the first date offered, and with nothing booked yet its first time is 9点.
		assertEquals("9点", pickTime(main, 0));

		// not logged in, the address is typed on its own form
		click(main, R.id.etAddr);
		CreateAddrActivity form = opened(main, CreateAddrActivity.class);
		// Opened from the booking tab, the form's button reads as a confirm; the form closes right
		// after the click, without waiting for a reply.
		assertEquals("确定", text(form, R.id.btnSave));
		click(form, R.id.tvSelectAddr);
		click(dialog().getWindow().getDecorView(), R.id.ok);
		type(form, R.id.etAddressDetail, "科苑路2号");
		click(form, R.id.btnSave);
		assertTrue(form.isFinishing());
		// The address from the form is expected in etAddr only after the main screen is paused and
		// resumed.
		controller.pause().resume();
		assertEquals("广东省深圳市南山区科苑路2号", text(main, R.id.etAddr));

		type(main, R.id.etLY, "请带面料样本");
		submit(main);
		// Every field of the form must be empty after a successful submit.
		for (int id : new int[] {R.id.etUserName, R.id.etPhone, R.id.etDate, R.id.etAddr, R.id.etLY}) {
			assertEquals("", text(main, id));
		}

		// 9点 is taken now on that day: the picker starts at, and gives, the next time; the day after still has 9点
		assertEquals("9:30分", pickTime(main, 0));
		assertEquals("9点", pickTime(main, 1));
	}

	@Test
	public void theFormIsCheckedAndASlotInAnEarlierMonthGoesToNextYear() {
		MainActivity main = bookingTab().get();
		click(main, R.id.tvSubmit);
		assertEquals("请输入您的姓名", toast());
		type(main, R.id.etUserName, "赵六");
		type(main, R.id.etPhone, "1370000");
		click(main, R.id.tvSubmit);
		assertEquals("手机号码格式不正确", toast());
		type(main, R.id.etPhone, "13700000000");
		// a slot in a month before this one, as a January day offered in late December
		int month = Calendar.getInstance().get(Calendar.MONTH);
		type(main, R.id.etDate, (month == 0 ? 12 : month) + "-5  星期二  10点");
		type(main, R.id.etAddr, "广东省深圳市南山区科苑路2号");
		// tvIgree toggles the agreement: the first click clears it, so the submit is refused, and
		// the second sets it again.
		click(main, R.id.tvIgree);
		click(main, R.id.tvSubmit);
		assertEquals("同意量身条款后可预约", toast());
		click(main, R.id.tvIgree);
		submit(main);

		// a refusal that comes after the main screen is closed is still shown
		ActivityController<MainActivity> controller = bookingTab();
		main = controller.get();
		type(main, R.id.etUserName, "赵六");
		type(main, R.id.etPhone, "13700000000");
		// The 22点 slot is expected to be refused: the test ends by waiting for the network-error
		// toast.
		type(main, R.id.etDate, (month == 0 ? 12 : month) + "-5  星期二  22点");
		type(main, R.id.etAddr, "广东省深圳市南山区科苑路2号");
		synchronized (server) { // the shop answers once the screen is closed
			click(main, R.id.tvSubmit);
			controller.pause().stop().destroy();
		}
		String failed = main.getString(R.string.net_errer1);
		waitUntil(() -> failed.equals(toast()));
	}

	@Test
	public void withTheShopUnreachableThePickerSaysSoInsteadOfLoadingOn() {
		MainActivity main = bookingTab().get();
		// The server stops before the date click, so the slot request fails. The loading dialog
		// must then close and the error toast must show.
		server.stop();
		click(main, R.id.etDate);
		Dialog loading = dialog();
		assertTrue(loading instanceof LodingDialog);
		waitUntil(() -> !loading.isShowing());
		assertEquals(main.getString(R.string.net_errer1), toast());
	}

	@Test
	public void theTermsOpenTheTailoringRulesAndTheServiceTerms() {
		MainActivity main = bookingTab().get();
		click(main, R.id.tvIgreeText);
		WebView rules = opened(main, ToservicewayActivity.class).findViewById(R.id.webView);
		// getLastLoadedUrl is the url last passed to the WebView's loadUrl, and it must equal the
		// HttpURL constant.
		assertEquals(HttpURL.totailorrulepage, shadowOf(rules).getLastLoadedUrl());
		click(main, R.id.toserviceway);
		// opened takes the next started screen each time, so this call sees the one that
		// toserviceway started.
		WebView terms = opened(main, ToservicewayActivity.class).findViewById(R.id.webView);
		assertEquals(HttpURL.toservicewaypage, shadowOf(terms).getLastLoadedUrl());
	}

	@Test
	public void bodyDataIsListedShownMadeDefaultDeletedAndPicked() {
		loggedIn();
		MyData1Activity mine = Robolectric.buildActivity(MyData1Activity.class).setup().get();
		ListView list = mine.findViewById(R.id.listView);
		// Two body-data records are expected for the demo user.
		waitUntil(() -> rows(list) == 2);
		assertEquals("身高(175cm)", text(row(list, 0), R.id.tvSg));
		assertEquals("2025-02-15", text(row(list, 0), R.id.tvLsDate));
		// Tapping a row opens MyData2Activity with that record's measures, each shown in
		// parentheses.
		row(list, 0).performClick();
		MyData2Activity detail = opened(mine, MyData2Activity.class);
		assertEquals("(39cm)", text(detail, R.id.tvUp1));
		assertEquals("(正常)", text(detail, R.id.tvXt1));
		assertEquals("(44cm)", text(detail, R.id.tvXt7));

		// The second record is made the default before the first is deleted, so the record that
		// remains is the default.
		click(row(list, 1), R.id.tvDef);
		waitUntil(() -> "修改成功".equals(toast()));
		click(row(list, 0), R.id.tvDel);
		assertEquals("是否删除？", text(dialog().getWindow().getDecorView(), R.id.txt_title));
		click(dialog().getWindow().getDecorView(), R.id.btn_pos);
		waitUntil(() -> "删除成功".equals(toast()));
		// The row count is checked right after the toast with no further wait, so the list must
		// already be updated when the toast shows.
		assertEquals(1, rows(list));

		// picking for an order: the default is the one in use, and a tap returns it
		MyData1Activity pick = Robolectric.buildActivity(MyData1Activity.class,
				new Intent().putExtra("flag", 1)).setup().get();
		ListView left = pick.findViewById(R.id.listView);
		waitUntil(() -> rows(left) == 1);
		// flag 1 opens the list for picking: the remaining default record shows as in use, and a
		// tap returns it with RESULT_OK as the userData extra.
		assertEquals("已使用", text(row(left, 0), R.id.tvDef));
		row(left, 0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("B002", ((UserData) shadowOf(pick).getResultIntent().getSerializableExtra("userData")).getId());
	}
}
