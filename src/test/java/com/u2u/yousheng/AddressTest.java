/*
 * Drives the address screens under Robolectric as a user would: a logged-in app, the address list,
 * the add and edit form, and the district wheel. The tests check the list rows, the toasts and the
 * defaults kept in shared preferences. Small static helpers (click, type, text, row, rows, spin,
 * dialog) act on views and are reused by other tests through static import. Each test first calls
 * loggedIn, because the list depends on the session and the district picker on the cached district
 * list. save expects the list to have just started the form for a result, and it hands that result
 * back to the list itself.
 */
package com.u2u.yousheng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u2u.yousheng.activity.AddrManagerActivity;
import com.u2u.yousheng.activity.CreateAddrActivity;
import com.u2u.yousheng.activity.MainActivity;
import com.u2u.yousheng.model.Address;
import com.u2u.yousheng.model.AddressDetail;
import com.u2u.yousheng.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTest {

	/** Starts the app as a logged-in user; the main screen caches the districts the picker offers. */
	static MainActivity loggedIn() {
		// setup runs the activity through create, start and resume, so the main screen is live
		// before logIn posts its request.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		logIn(main);
		// Polls the address preferences until the object under key addr is stored, which is the
		// district list that the picker later reads.
		waitUntil(() -> new SharedPreferencesUtils(main, "address").getObject("addr", Address.class) != null);
		return main;
	}

	/** Turns a wheel by the given number of rows, as a finger drags it and lets go. */
	static void spin(View wheel, int rows) {
		// Each row is taken as 40dp, cast to whole pixels before it is multiplied. At density 1.0
		// with rows 1, y is 300 and to is 260, an upward drag of one row. rows 0 gives to equal to
		// y, which is a touch with no turn.
		float y = 300, to = y - (int) (40 * wheel.getResources().getDisplayMetrics().density) * rows;
		// The event times 0, 1000 and 3000 ms make a slow drag followed by a pause before release,
		// a gentle move rather than a flick.
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
		wheel.onTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 0, to, 0));
		wheel.onTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0, to, 0));
	}

	static Dialog dialog() {
		// Helpers that follow act on whichever dialog was shown last, so each call must come right
		// after the click that opens the intended dialog.
		return ShadowDialog.getLatestDialog();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A row of a list as the list shows it (rows carry their listeners and positions). */
	static View row(ListView list, int i) {
		// getView is given no recycled view, so each call builds a fresh row with its listeners,
		// and clicks on it run the adapter's code. Header rows are skipped in the position. Index
		// rows(list) reaches past the data rows: the first test clicks the footer's tvCreateAddr
		// at row(list, 2) with two addresses listed.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static int rows(ListView list) {
		// An absent adapter counts as empty before data arrives. Headers and footers are excluded:
		// an adapter count of 4 with one header and one footer gives 2.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static AddrManagerActivity addresses(Intent intent) {
		// The intent carries the mode extras that tests vary (flag, addrId). Waiting for a first
		// row means the list request has been answered.
		AddrManagerActivity a = Robolectric.buildActivity(AddrManagerActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.listView);
		waitUntil(() -> rows(list) > 0);
		return a;
	}

	/** Fills the form that the list opened and saves it; the list gets the result as from Android. */
	private static void save(AddrManagerActivity list, String name, String detail) {
		// The intent is peeked before opened(), which removes the started intent from the queue;
		// the same intent is needed below for receiveResult.
		Intent sent = shadowOf(list).peekNextStartedActivityForResult().intent;
		CreateAddrActivity form = opened(list, CreateAddrActivity.class);
		// A null name means editing: the form is already filled, so only the detail is retyped. A
		// name means a new address, where a save with no name must first be refused with a toast.
		if (name != null) {
			click(form, R.id.btnSave);
			assertEquals("请输入收件人姓名", toast());
			type(form, R.id.etAddressee, name);
			type(form, R.id.etUserPhone, "13900000000");
			click(form, R.id.tvSelectAddr);
			// Turns the district wheel one row from its preselected entry before confirming with
			// ok.
			spin(dialog().findViewById(R.id.bussiness), 1);
			click(dialog().getWindow().getDecorView(), R.id.ok);
		}
		type(form, R.id.etAddressDetail, detail);
		click(form, R.id.btnSave);
		// The form closes only after its save; its result code and intent are then passed to the
		// list through receiveResult, as Android would on return.
		waitUntil(form::isFinishing);
		assertEquals("保存成功", toast());
		shadowOf(list).receiveResult(sent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	private static void delete(View row) {
		click(row, R.id.tvDel);
		// The question text is asserted before confirming, so the test fails if tvDel opened some
		// other dialog.
		assertEquals("您是否要删除该地址？", text(dialog().getWindow().getDecorView(), R.id.txt_msg));
		click(dialog().getWindow().getDecorView(), R.id.btn_pos);
	}

	@Test
	public void addressesAreAddedEditedMadeDefaultAndDeleted() {
		loggedIn();
		AddrManagerActivity manager = addresses(new Intent());
		ListView list = manager.findViewById(R.id.listView);
		// Two addresses are expected for the demo user, and the detail column shows province, city
		// and district joined before the typed part.
		assertEquals(2, rows(list));
		assertEquals("广东省深圳市南山区科技园科苑路1号", text(row(list, 0), R.id.tvAddressDetail));

		// add a shipping address from the footer, the district picked on the wheel
		click(row(list, 2), R.id.tvCreateAddr);
		save(manager, "李四", "福华路1号");
		// The new address appears at index 2 once the list has reloaded after the result.
		waitUntil(() -> rows(list) == 3);
		assertEquals("李四", text(row(list, 2), R.id.tvAddressee));
		assertEquals("广东省深圳市福田区福华路1号", text(row(list, 2), R.id.tvAddressDetail));

		// edit: the form shows only the typed part of the address
		click(row(list, 2), R.id.tvEdit);
		// The edit intent is only peeked to build a separate form and check its prefilled detail;
		// save then opens its own form from the same intent, which is still queued.
		CreateAddrActivity edit = Robolectric.buildActivity(CreateAddrActivity.class,
				shadowOf(manager).peekNextStartedActivityForResult().intent).setup().get();
		assertEquals("福华路1号", text(edit, R.id.etAddressDetail));
		// Only the detail is replaced, and the ampersand and letters must come back unchanged in
		// the row.
		save(manager, null, "福华路2号A&B座");
		waitUntil(() -> text(row(list, 2), R.id.tvAddressDetail).endsWith("福华路2号A&B座"));

		// the new address becomes the shipping default, then is deleted after the question
		click(row(list, 2), R.id.tvDef);
		waitUntil(() -> "设置成功".equals(toast()));
		// The id is read from the adapter's model for row 2 and compared with the default saved
		// under kind 0, the shipping default.
		String id = ((AddressDetail) list.getAdapter().getItem(2)).getId();
		assertEquals(id, SharedPreferencesUtils.getDefaddr(manager, 0).getId());
		delete(row(list, 2));
		waitUntil(() -> rows(list) == 2);
		// Deleting the address that was the shipping default also clears that saved default.
		assertNull(SharedPreferencesUtils.getDefaddr(manager, 0));
	}

	@Test
	public void aMeasuringDefaultIsKeptApartAndDeletingNeedsNoSavedDefault() {
		loggedIn();
		// a second measuring address, added while picking one
		AddrManagerActivity pick = addresses(new Intent().putExtra("flag", 2));
		click(pick, R.id.btnCreateAddr2);
		save(pick, "王五", "深南大道3号");

		// made the default, it is saved as the measuring default, not the shipping one
		AddrManagerActivity manager = addresses(new Intent());
		ListView list = manager.findViewById(R.id.listView);
		assertEquals(3, rows(list));
		click(row(list, 2), R.id.tvDef);
		waitUntil(() -> "设置成功".equals(toast()));
		// The second argument of getDefaddr picks the kind: 0 is shipping and 1 is measuring, as
		// these two assertions show.
		assertNull(SharedPreferencesUtils.getDefaddr(manager, 0));
		assertEquals("王五", SharedPreferencesUtils.getDefaddr(manager, 1).getAddressee());
		// only the measuring default moved: the shipping address keeps its mark
		assertEquals(AddrManagerActivity.default_addr, ((AddressDetail) list.getAdapter().getItem(0)).getDefaultAddress());
		assertEquals(AddrManagerActivity.undefault_addr, ((AddressDetail) list.getAdapter().getItem(1)).getDefaultAddress());

		// edited from the list, a measuring address stays one
		click(row(list, 2), R.id.tvEdit);
		save(manager, null, "深南大道4号");
		waitUntil(() -> text(row(list, 2), R.id.tvAddressDetail).endsWith("深南大道4号"));
		assertEquals(1, ((AddressDetail) list.getAdapter().getItem(2)).getAddressType());

		// with no shipping default saved, deleting the shipping address works
		delete(row(list, 0));
		waitUntil(() -> rows(list) == 2);
		assertEquals("王五", SharedPreferencesUtils.getDefaddr(manager, 1).getAddressee());
	}

	@Test
	public void pickingReturnsTheTappedAddressAndNothingAfterADelete() {
		loggedIn();
		// addrId names the address currently chosen, so its row shows the selected label and the
		// other row shows the unselected one.
		AddrManagerActivity pick = addresses(new Intent().putExtra("flag", 2).putExtra("addrId", "A002"));
		ListView list = pick.findViewById(R.id.listView);
		assertEquals("选择量身地址", text(pick, R.id.topbar_center));
		assertEquals("未选中", text(row(list, 0), R.id.tvDef));
		assertEquals("已选中", text(row(list, 1), R.id.tvDef));

		// deleting a row and going back picks nothing
		delete(row(list, 0));
		waitUntil(() -> rows(list) == 1);
		// Going back after a delete must leave the result cancelled rather than hand back a pick.
		click(pick, R.id.topbarLeft);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());

		// a delete called off, then back, picks nothing either
		AddrManagerActivity off = addresses(new Intent().putExtra("flag", 2));
		click(row(off.findViewById(R.id.listView), 0), R.id.tvDel);
		// btn_neg dismisses the question without deleting.
		click(dialog().getWindow().getDecorView(), R.id.btn_neg);
		click(off, R.id.topbarLeft);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(off).getResultCode());

		// picked for the booking tab, the address is also handed to it
		AddrManagerActivity again = addresses(new Intent().putExtra("flag", 3));
		// flag 3 picks for the booking tab: a tap sets RESULT_OK with the AddressDetail as a
		// serializable extra and also writes the joined address into MainActivity.tab3Addr.
		row(again.findViewById(R.id.listView), 0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals("A002", ((AddressDetail) shadowOf(again).getResultIntent()
				.getSerializableExtra("addressDetail")).getId());
		assertEquals("广东省深圳市福田区福华路88号", MainActivity.tab3Addr);
	}

	@Test
	public void thePreselectedDistrictIsSavedWithItsOwnCode() {
		MainActivity main = loggedIn();
		// districts as the shop may list them, the picker's preselected one (441300000) not first
		new SharedPreferencesUtils(main, "address").setObject("addr", new Gson().fromJson("{\"districtList\":["
				+ "{\"districtName\":\"南山区\",\"districtCode\":\"440305\"},"
				+ "{\"districtName\":\"惠城区\",\"districtCode\":\"441300000\"}]}", Address.class));
		CreateAddrActivity form = Robolectric.buildActivity(CreateAddrActivity.class).setup().get();
		type(form, R.id.etAddressee, "李四");
		type(form, R.id.etUserPhone, "13900000000");
		type(form, R.id.etAddressDetail, "1号");
		click(form, R.id.tvSelectAddr);
		click(dialog().getWindow().getDecorView(), R.id.ok); // taken as offered, not turned
		assertEquals("广东省深圳市惠城区", text(form, R.id.tvSelectAddr));
		click(form, R.id.btnSave);
		waitUntil(form::isFinishing);
		ListView list = addresses(new Intent()).findViewById(R.id.listView);
		// The new address follows the two seeded ones at index 2.
		assertEquals("441300000", ((AddressDetail) list.getAdapter().getItem(2)).getDistrictCode());
	}

	/**
	 * The Activity overloads search the window's decor view, so the same helpers serve both
	 * activities and dialogs.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}
}
