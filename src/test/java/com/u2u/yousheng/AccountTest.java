/*
 * Robolectric tests that walk the account screens from end to end: login and registration, WeChat
 * and QQ sign-in, password and phone changes, profile editing, settings, messages, feedback, about
 * and invite. Each test builds real activities, clicks their views and then waits on toasts, on
 * static session fields (DoLoginActivity.doLoginResult, Tab5Fragment.userInfo, TopbarRight.num,
 * UserEditActivity.photo) or on saved preferences, because server replies reach the main looper
 * later. A screen opened by a click is built from the intent the previous activity started, so
 * each test chains screens in the order a user would, and several tests clear those statics to
 * imitate a fresh start.
 */
package com.u2u.yousheng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.u2u.yousheng.activity.AboutActivity;
import com.u2u.yousheng.activity.DoLoginActivity;
import com.u2u.yousheng.activity.DoRegistActivity;
import com.u2u.yousheng.activity.FeedbackActivity;
import com.u2u.yousheng.activity.IndexActivity;
import com.u2u.yousheng.activity.LoginActivity;
import com.u2u.yousheng.activity.MainActivity;
import com.u2u.yousheng.activity.MessageDetailActivity;
import com.u2u.yousheng.activity.MessageListActivity;
import com.u2u.yousheng.activity.OathLoginActivity;
import com.u2u.yousheng.activity.SettingActivity;
import com.u2u.yousheng.activity.ToservicewayActivity;
import com.u2u.yousheng.activity.UpdateEmailActivity;
import com.u2u.yousheng.activity.UpdateNickNameActivity;
import com.u2u.yousheng.activity.UpdatePhoneActivity1;
import com.u2u.yousheng.activity.UpdatePhoneActivity2;
import com.u2u.yousheng.activity.UpdatePwdActivity;
import com.u2u.yousheng.activity.UserEditActivity;
import com.u2u.yousheng.activity.UserSafeActivity;
import com.u2u.yousheng.activity.YaoqingActivity;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.model.Message;
import com.u2u.yousheng.model.OrderSubmit;
import com.u2u.yousheng.stubs.ShopServer;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.UpLoadImgUtil;
import com.u2u.yousheng.view.DateDialog;
import com.u2u.yousheng.view.ScrollerNumberPicker;
import com.u2u.yousheng.view.TopbarRight;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

	private static <T extends Activity> T start(Class<T> type) {
		// setup runs the activity through create, start and resume, so its views are ready to
		// click.
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Opens the screen that the given one started and keeps its controller (to pause and resume it). */
	private static <T extends Activity> ActivityController<T> openedScreen(Activity from, Class<T> type) {
		// Takes and consumes the next intent the given activity started, so a second call sees the
		// one after it.
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
	}

	/** Runs the looper for a while so that replies that change nothing have come. */
	private static void settle() {
		long end = System.currentTimeMillis() + 1500;
		// Waits a fixed 1.5 s of wall time, for cases where the expected outcome is that nothing
		// visible happens.
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks a view and runs the looper until a toast says the given text. */
	private static void clickFor(View v, String toastText) {
		// Clears earlier toasts first, so a toast with the same text from a previous step cannot
		// satisfy the wait.
		ShadowToast.reset();
		v.performClick();
		waitUntil(() -> toastText.equals(toast()));
	}

	/** Clicks the view with the given text in the dialog shown last (action sheets, alerts). */
	private static void clickInDialog(String label) {
		ShadowToast.reset();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Searches the latest dialog's whole view tree depth first and clicks the first TextView
		// whose text matches.
		View found = find(dialog.getWindow().getDecorView(), label);
		found.performClick();
		// Runs the posted work of the click, such as dismissing the dialog and the handlers that
		// follow it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static Tab5Fragment meTab(MainActivity main) {
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		// Index 4 is the fifth tab; idling lets the tab host attach its fragment before it is
		// looked up.
		tabs.setCurrentTab(4);
		shadowOf(Looper.getMainLooper()).idle();
		return (Tab5Fragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** The screen opened for a result gets its answer back, as Android would. */
	private static void giveBack(Activity from, Intent request, Activity answered) {
		// Hands the answered screen's result code and intent to the requester, so its result
		// handling runs as it would on a device.
		shadowOf(from).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
	}

	/** The demo user has one order in each state that a badge counts. */
	private static boolean ordersCounted() {
		for (String state : new String[] {"1", "2", "3", "4"}) {
			// Each of the order states "1" to "4" must have a saved count of exactly 1.
			if (SharedPreferencesUtils.getOrderStateNum(RuntimeEnvironment.getApplication(), state) != 1) {
				return false;
			}
		}
		return true;
	}

	private static void logInOn(DoLoginActivity login, String pwd) {
		type(login, R.id.etPwd, pwd);
		clickFor(login.findViewById(R.id.btnLogin), "登录成功");
		// The success toast comes before the user request has finished, so the test also waits for
		// the cached user.
		waitUntil(() -> Tab5Fragment.userInfo != null);
	}

	@Test
	public void aSavedLoginIsRestoredAtStartSoTheMeTabShowsTheUser() {
		// Logs in once so that a login is saved, then clears the in-memory session so that only
		// the saved login remains.
		logIn(start(LoginActivity.class));
		SharedPreferencesUtils.isFirstStart(RuntimeEnvironment.getApplication());
		DoLoginActivity.doLoginResult = null;
		Tab5Fragment.userInfo = null;

		IndexActivity index = start(IndexActivity.class);
		// Advancing the main looper by 3 seconds lets the index screen's delayed work run, after
		// which it has started MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MainActivity main = opened(index, MainActivity.class);
		Tab5Fragment me = meTab(main);
		waitUntil(() -> Tab5Fragment.userInfo != null);
		// Called again after the user has arrived, so the fragment fills its views from
		// Tab5Fragment.userInfo.
		me.onResume();
		assertEquals("演示用户", text(me.getView(), R.id.tvNickName));
		// The login and register row is hidden while a user is shown.
		assertEquals(View.INVISIBLE, me.getView().findViewById(R.id.llLoginAndRegist).getVisibility());
	}

	@Test
	public void logInWithPhoneAndPasswordLoadsTheUserBadgesAndCart() {
		LoginActivity entry = start(LoginActivity.class);
		entry.findViewById(R.id.btnLogin).performClick();
		DoLoginActivity login = opened(entry, DoLoginActivity.class);
		// An empty phone is refused before anything is sent.
		clickFor(login.findViewById(R.id.btnLogin), "请输入手机号码");
		type(login, R.id.etPhone, DEMO_PHONE);
		type(login, R.id.etPwd, "654321");
		clickFor(login.findViewById(R.id.btnLogin), "用户名或密码不正确");
		// A wrong password leaves no session behind.
		assertNull(DoLoginActivity.doLoginResult);

		TopbarRight.num = 2; // the offline cart's count before the login
		logInOn(login, DEMO_PWD);
		// After login the account's cart count (0) replaces the offline one (2), one unread
		// message is saved, and every order state counts 1.
		waitUntil(() -> TopbarRight.num == 0 && SharedPreferencesUtils.getMsgNum(login) == 1 && ordersCounted());
		Tab5Fragment me = meTab(start(MainActivity.class));
		assertEquals("演示用户", text(me.getView(), R.id.tvNickName));
		// The four order badges on the me tab show the same counts that ordersCounted checked.
		for (int id : new int[] {R.id.tvMsgNum1, R.id.tvMsgNum2, R.id.tvMsgNum3, R.id.tvMsgNum4}) {
			assertEquals("1", text(me.getView(), id));
		}
	}

	@Test
	public void registerWithAnSmsCodeThenLogIn() {
		LoginActivity entry = start(LoginActivity.class);
		entry.findViewById(R.id.btnDoRegist).performClick();
		DoRegistActivity regist = opened(entry, DoRegistActivity.class);
		type(regist, R.id.etPhone, DEMO_PHONE);
		type(regist, R.id.etCode, "123456");
		type(regist, R.id.etPwd, "abc123");
		// The demo phone is already registered, so the refusal comes even before a code was
		// requested.
		clickFor(regist.findViewById(R.id.btnRegist), "手机号码已注册");

		type(regist, R.id.etPhone, "13900000001");
		clickFor(regist.findViewById(R.id.btnGetCode), "发送成功");
		// The code is read from the server for this number, so it matches the one that was sent.
		type(regist, R.id.etCode, server.smsCode("13900000001"));
		regist.findViewById(R.id.btnRegist).performClick();
		waitUntil(regist::isFinishing);
		// After registration the login screen opens with the new phone filled in.
		DoLoginActivity login = opened(regist, DoLoginActivity.class);
		assertEquals("13900000001", text(login.getWindow().getDecorView(), R.id.etPhone));
		logInOn(login, "abc123");
		assertEquals("13900000001", Tab5Fragment.userInfo.getUserPhone());
	}

	@Test
	public void weChatSignInBindsAnExistingAccountThenLogsStraightIn() {
		LoginActivity entry = start(LoginActivity.class);
		entry.findViewById(R.id.imgWeChat).performClick();
		// The sign-in screen is started only after an asynchronous step, so the test waits for the
		// started intent.
		waitUntil(() -> shadowOf(entry).peekNextStartedActivity() != null);
		OathLoginActivity oath = opened(entry, OathLoginActivity.class);
		assertEquals("亲爱的微信用户：", text(oath.getWindow().getDecorView(), R.id.tv1));
		oath.findViewById(R.id.tvBinding).performClick();
		DoLoginActivity login = opened(oath, DoLoginActivity.class);
		type(login, R.id.etPhone, DEMO_PHONE);
		logInOn(login, DEMO_PWD);

		// Clearing the session and tapping WeChat again must log straight in to the bound account,
		// without the sign-in screen.
		DoLoginActivity.doLoginResult = null;
		Tab5Fragment.userInfo = null;
		clickFor(entry.findViewById(R.id.imgWeChat), "登录成功");
		waitUntil(() -> Tab5Fragment.userInfo != null);
		assertEquals(DEMO_PHONE, Tab5Fragment.userInfo.getUserPhone());
	}

	/** OathLoginActivity passes the platform as text: the completed account must keep its openid. */
	@Test
	public void qqSignInCompletesANewAccountThatKeepsTheQqOpenid() {
		LoginActivity entry = start(LoginActivity.class);
		entry.findViewById(R.id.imgQQ).performClick();
		waitUntil(() -> shadowOf(entry).peekNextStartedActivity() != null);
		OathLoginActivity oath = opened(entry, OathLoginActivity.class);
		assertEquals("亲爱的QQ用户：", text(oath.getWindow().getDecorView(), R.id.tv1));
		oath.findViewById(R.id.tvRegist).performClick();
		DoRegistActivity regist = opened(oath, DoRegistActivity.class);
		type(regist, R.id.etPhone, "13900000003");
		clickFor(regist.findViewById(R.id.btnGetCode), "发送成功");
		type(regist, R.id.etCode, server.smsCode("13900000003"));
		type(regist, R.id.etPwd, "abc123");
		regist.findViewById(R.id.btnRegist).performClick();
		waitUntil(regist::isFinishing);

		// A second QQ tap logs in to the new account, which works only if the QQ openid was stored
		// with it.
		clickFor(entry.findViewById(R.id.imgQQ), "登录成功");
		waitUntil(() -> Tab5Fragment.userInfo != null);
		assertEquals("13900000003", Tab5Fragment.userInfo.getUserPhone());
	}

	@Test
	public void resetThePasswordWithAnSmsCodeThenLogInWithTheNewOne() {
		DoLoginActivity login = start(DoLoginActivity.class);
		login.findViewById(R.id.tvRePwd).performClick();
		UpdatePwdActivity reset = opened(login, UpdatePwdActivity.class);
		// The password screen is reused for recovery, under the "找回密码" title.
		assertEquals("找回密码", text(reset.getWindow().getDecorView(), R.id.topbar_center));
		type(reset, R.id.etPhone, DEMO_PHONE);
		clickFor(reset.findViewById(R.id.tvGetCode), "发送成功");
		type(reset, R.id.etCode, server.smsCode(DEMO_PHONE));
		type(reset, R.id.etNewPwd, "newpwd1");
		type(reset, R.id.etNewPwd2, "newpwd1");
		clickFor(reset.findViewById(R.id.btnSubmit), "修改成功");
		// After success the login screen opens with the phone filled in, and only the new password
		// is used to log in.
		DoLoginActivity again = opened(reset, DoLoginActivity.class);
		assertEquals(DEMO_PHONE, text(again.getWindow().getDecorView(), R.id.etPhone));
		logInOn(again, "newpwd1");
	}

	@Test
	public void accountAndSecurityChangesThePhoneInTwoSteps() {
		SettingActivity setting = start(SettingActivity.class);
		logIn(setting);
		setting.findViewById(R.id.llSafe).performClick();
		// The controller is kept so the screen can be paused and resumed later to reload the
		// phone.
		ActivityController<UserSafeActivity> safeScreen = openedScreen(setting, UserSafeActivity.class);
		UserSafeActivity safe = safeScreen.get();
		assertEquals(DEMO_PHONE, text(safe.getWindow().getDecorView(), R.id.tvMyPhone));
		safe.findViewById(R.id.rlUpdatePhone).performClick();
		UpdatePhoneActivity1 step1 = opened(safe, UpdatePhoneActivity1.class);
		clickFor(step1.findViewById(R.id.tvGetCode), "发送成功");
		type(step1, R.id.etCode, server.smsCode(DEMO_PHONE));
		step1.findViewById(R.id.tvNext).performClick();
		// Step one finishes once the code for the current phone is accepted, and step two opens
		// from it.
		waitUntil(step1::isFinishing);
		UpdatePhoneActivity2 step2 = opened(step1, UpdatePhoneActivity2.class);
		type(step2, R.id.etNewPhone, "13900000002");
		clickFor(step2.findViewById(R.id.tvGetCode), "发送成功");
		type(step2, R.id.etCode, server.smsCode("13900000002"));
		type(step2, R.id.etPwd, DEMO_PWD);
		clickFor(step2.findViewById(R.id.tvNext), "修改手机号码成功");
		assertTrue(step2.isFinishing());

		// Pausing and resuming makes the security screen read the phone again.
		safeScreen.pause().resume();
		assertEquals("13900000002", text(safe.getWindow().getDecorView(), R.id.tvMyPhone));
	}

	/** Restored without the session (statics gone), the first step asks for a login instead of failing. */
	@Test
	public void changingThePhoneWithoutTheCachedUserDoesNotFail() {
		UpdatePhoneActivity1 step1 = start(UpdatePhoneActivity1.class);
		type(step1, R.id.etCode, "123456");
		step1.findViewById(R.id.tvNext).performClick();
		// With no login at all, "next" sends the user to the login screen.
		assertEquals(DoLoginActivity.class.getName(), shadowOf(step1).getNextStartedActivity().getComponent().getClassName());

		logIn(step1);
		Tab5Fragment.userInfo = null; // a saved login whose user request failed at the start
		step1.findViewById(R.id.tvGetCode).performClick();
		step1.findViewById(R.id.tvNext).performClick();
		// With a saved login but no cached user, neither button starts another screen, and nothing
		// throws.
		assertNull(shadowOf(step1).getNextStartedActivity());
	}

	@Test
	public void editTheProfileAvatarNicknameEmailAndBirthday() throws Exception {
		SettingActivity setting = start(SettingActivity.class);
		logIn(setting);
		setting.findViewById(R.id.tvEditUserInfo).performClick();
		UserEditActivity edit = opened(setting, UserEditActivity.class);
		View screen = edit.getWindow().getDecorView();
		assertEquals("演示用户", text(screen, R.id.tvNickName));
		assertEquals("1990-05-12", text(screen, R.id.tvBirthday));

		// avatar from the camera: no avatar before, so the new one must become visible
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.imgHead).getVisibility());
		File picture = File.createTempFile("userheard", ".jpg");
		picture.deleteOnExit();
		((UpLoadImgUtil) ReflectionHelpers.getField(edit, "upLoadImgUtil")).setFilePath(picture.getPath());
		edit.findViewById(R.id.llUpdateImg).performClick();
		// Item 0 of the photo sheet is the camera and item 1 is the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(edit).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// The camera answers with a thumbnail bitmap in the "data" extra.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitUntil(() -> UserEditActivity.photo != null);
		// The very same bitmap object ends up in UserEditActivity.photo.
		assertSame(photo, UserEditActivity.photo);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.imgHead).getVisibility());

		// then one from the album
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The content resolver serves a 30x20 PNG for the picked URI, so the album path really
		// decodes an image.
		shadowOf(edit.getContentResolver()).registerInputStreamSupplier(picked,
				() -> new java.io.ByteArrayInputStream(png.toByteArray()));
		edit.findViewById(R.id.llUpdateImg).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		waitUntil(() -> UserEditActivity.photo != photo);
		// A width of 30 proves the album image, not the 40x40 camera bitmap, is now the photo.
		assertEquals(30, UserEditActivity.photo.getWidth());

		edit.findViewById(R.id.llUpdateNickName).performClick();
		Intent request = shadowOf(edit).getNextStartedActivity();
		// The name screen is built from the intent the edit screen started, so it gets the same
		// extras.
		UpdateNickNameActivity nick = Robolectric.buildActivity(UpdateNickNameActivity.class, request).setup().get();
		type(nick, R.id.etNewNickName, "小明2号");
		clickFor(nick.findViewById(R.id.btnSubmit), "修改成功");
		giveBack(edit, request, nick);
		assertEquals("小明2号", text(screen, R.id.tvNickName));

		edit.findViewById(R.id.llEmail).performClick();
		request = shadowOf(edit).getNextStartedActivity();
		UpdateEmailActivity email = Robolectric.buildActivity(UpdateEmailActivity.class, request).setup().get();
		type(email, R.id.etEmail, "ming.shop.example");
		// An address without "@" is refused.
		clickFor(email.findViewById(R.id.btnSubmit), "邮件格式不正确");
		type(email, R.id.etEmail, "ming@shop.example");
		clickFor(email.findViewById(R.id.btnSubmit), "修改成功");
		giveBack(edit, request, email);
		assertEquals("ming@shop.example", text(screen, R.id.tvEmail));

		// birthday: the dialog opens on the saved one; OK sends it
		edit.findViewById(R.id.llBirthday).performClick();
		clickInDialog("确定");
		waitUntil(() -> "修改成功".equals(toast()));
		// Confirming the dialog unchanged keeps the saved birthday.
		assertEquals("1990-05-12", text(screen, R.id.tvBirthday));

		// all of it is the server's now: a new session reads it back
		Tab5Fragment.userInfo = null;
		logIn(edit);
		assertEquals("小明2号", Tab5Fragment.userInfo.getUserName());
		assertEquals("ming@shop.example", Tab5Fragment.userInfo.getUserEmail());
		// The avatar name is no longer the demo user's original file, so the upload reached the
		// server.
		assertFalse("U0001.png".equals(Tab5Fragment.userInfo.getUserAvatar()));
	}

	/** OK reports what the wheels show: the start date, and a birthday on the 31st. */
	@Test
	public void theDateDialogReportsTheDateItsWheelsShow() {
		String[] got = new String[1];
		DateDialog dialog = new DateDialog(start(SettingActivity.class));
		dialog.setDateDialogListener((date, ok) -> got[0] = date);
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(shown(dialog), got[0]);
		// With no date set, the wheels start at 1980-07-16.
		assertEquals("1980-07-16", got[0]);

		// The 31st can be chosen only if the day wheel of December offers 31 rows.
		dialog.setDate("1990", "12", "31");
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("1990-12-31", shown(dialog));
		assertEquals("1990-12-31", got[0]);

		// a birthday set, then the month turned one row on: the day stays the one shown
		dialog.setDate("1990", "05", "12");
		ScrollerNumberPicker month = dialog.findViewById(R.id.month);
		// Matches the wheel's default row height of 40 dp.
		float row = 40 * month.getResources().getDisplayMetrics().density;
		// The finger moves up by one row over 5 s and stays still to the up event, so the velocity
		// stays below the fling minimum. The wheel snaps one row on, and the month becomes 06.
		month.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
		month.onTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_MOVE, 10, row, 0));
		month.onTouchEvent(MotionEvent.obtain(0, 10000, MotionEvent.ACTION_UP, 10, row, 0));
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("1990-06-12", shown(dialog));
		assertEquals("1990-06-12", got[0]);
	}

	private static String shown(DateDialog d) {
		return ((ScrollerNumberPicker) d.findViewById(R.id.year)).getSelectedText() + "-"
				+ ((ScrollerNumberPicker) d.findViewById(R.id.month)).getSelectedText() + "-"
				+ ((ScrollerNumberPicker) d.findViewById(R.id.day)).getSelectedText();
	}

	@Test
	public void theMeTabShowsTheUserAndEachRowOpensItsScreen() {
		MainActivity main = start(MainActivity.class);
		Tab5Fragment me = meTab(main);
		View tab = me.getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.llLoginAndRegist).getVisibility());
		tab.findViewById(R.id.tvMyCoupon).performClick(); // behind the login
		assertEquals(DoLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		logIn(main);
		waitUntil(AccountTest::ordersCounted);
		me.onResume();
		waitUntil(() -> UserEditActivity.photo != null);
		assertEquals("演示用户", text(tab, R.id.tvNickName));
		assertEquals("1", text(tab, R.id.tvMsgNum1));
		// Each row holds a view id, the simple name of the activity it opens and the expected
		// "flag" extra; null means no flag is sent.
		Object[][] rows = {{R.id.textView5, "MyOrderListActivity", "0"}, {R.id.textView9, "MyOrderListActivity", "4"},
				{R.id.tvMyOrderlist, "MyOrderListActivity", ""}, {R.id.tvMyAddr, "AddrManagerActivity", null},
				{R.id.tvMyCoupon, "MyCouponActivity", null}, {R.id.tvMyCollection, "MyCollectiionActivity", null},
				{R.id.tvMyData, "MyData1Activity", null}, {R.id.tvQandA, "QuestionActivity", null},
				{R.id.tvFeedback, "FeedbackActivity", null}, {R.id.tvAbout, "AboutActivity", null},
				{R.id.hederImg, "UserEditActivity", null}, {R.id.topbarLeft, "SettingActivity", null}};
		for (Object[] row : rows) {
			tab.findViewById((Integer) row[0]).performClick();
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals("com.u2u.yousheng.activity." + row[1], opened.getComponent().getClassName());
			assertEquals(row[2], opened.getStringExtra("flag"));
		}
	}

	@Test
	public void settingsShowTheCacheAndUnreadBadgeClearTheCacheAndOpenTheLegalPage() throws Exception {
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = screen.get();
		logIn(setting);
		waitUntil(() -> SharedPreferencesUtils.getMsgNum(setting) == 1);
		File cache = StorageUtils.getOwnCacheDirectory(setting.getApplicationContext(), "img/cache/yousheng");
		cache.mkdirs();
		// 1536 KiB is 1.5 MiB, shown as "1.5M" after the screen reloads on resume.
		java.nio.file.Files.write(new File(cache, "img1").toPath(), new byte[1536 * 1024]);
		screen.pause().resume();
		assertEquals("1.5M", text(setting.getWindow().getDecorView(), R.id.tvCache));
		assertEquals("1", text(setting.getWindow().getDecorView(), R.id.tvMsgNum));
		assertEquals(View.VISIBLE, setting.findViewById(R.id.tvMsgNum).getVisibility()); // hidden while 0
		assertEquals(View.VISIBLE, setting.findViewById(R.id.btnLogout).getVisibility());

		setting.findViewById(R.id.rlClearCache).performClick();
		clickInDialog("确定");
		// Confirming the dialog empties the cache directory, and the size drops to "0M".
		assertEquals("0M", text(setting.getWindow().getDecorView(), R.id.tvCache));

		setting.findViewById(R.id.tvFl).performClick();
		ToservicewayActivity page = opened(setting, ToservicewayActivity.class);
		// The legal page loads a URL that ends in /tolawpage.do.
		assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl()
				.endsWith("/tolawpage.do"));
	}

	/** After logout nothing of the account is left, and the cart count is the offline cart's. */
	@Test
	public void logoutForgetsTheSessionUserAvatarAndSavedLogin() {
		// An offline cart with a quantity of 3 is saved first, so logout can be seen to bring its
		// count back.
		OrderSubmit offline = new OrderSubmit();
		offline.setQuantity(3);
		new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "ordersubmitfile")
				.setList("orderSubmits", Arrays.asList(offline));
		SettingActivity setting = start(SettingActivity.class);
		// -1 so the wait below can only pass once the account's count of 0 has arrived.
		TopbarRight.num = -1;
		logIn(setting);
		waitUntil(() -> TopbarRight.num == 0); // the account's cart count has come
		// An avatar is set so that logout clearing it can be checked.
		UserEditActivity.photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

		setting.findViewById(R.id.btnLogout).performClick();
		clickInDialog("确认退出");
		assertTrue(setting.isFinishing());
		assertNull(DoLoginActivity.doLoginResult);
		assertNull(Tab5Fragment.userInfo);
		assertNull(UserEditActivity.photo);
		assertEquals(3, TopbarRight.num);

		// A fresh start after logout must not restore any saved login.
		SharedPreferencesUtils.isFirstStart(setting);
		start(IndexActivity.class);
		assertNull(DoLoginActivity.doLoginResult);
	}

	@Test
	public void messagesListUnreadFirstOpeningOneMarksItReadAndDeletingRemovesIt() {
		// A second unread message joins the demo user's unread and read ones: unread 2 and 3 in
		// all.
		server.sendMessage(DEMO_PHONE, "新品上架", "秋冬新款西服已上架。");
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = screen.get();
		logIn(setting);
		waitUntil(() -> SharedPreferencesUtils.getMsgNum(setting) == 2);
		setting.findViewById(R.id.rlMsg).performClick();
		MessageListActivity list = opened(setting, MessageListActivity.class);
		ListView listView = list.findViewById(R.id.listView);
		waitUntil(() -> listView.getAdapter().getCount() == 3);
		// Unread messages come first, then read ones.
		String[] unread = {"0", "0", "1"};
		for (int i = 0; i < 3; i++) {
			assertEquals(unread[i], ((Message) listView.getAdapter().getItem(i)).getMessageReadStatus());
		}
		// the server sends the newest first; the older unread one comes before the read one
		assertEquals("欢迎加入优升定制", ((Message) listView.getAdapter().getItem(1)).getMessageTitle());

		// Opening the first message reads it on the server and brings the unread count from 2 to
		// 1.
		listView.getAdapter().getView(0, null, listView).performClick();
		Intent request = shadowOf(list).getNextStartedActivity();
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, request).setup().get();
		assertEquals("新品上架", text(detail.getWindow().getDecorView(), R.id.tvMsgTitle));
		waitUntil(() -> SharedPreferencesUtils.getMsgNum(detail) == 1);
		detail.finish();
		// Returning to the list reorders it, so the message just read now follows the remaining
		// unread one.
		giveBack(list, request, detail);
		assertEquals("欢迎加入优升定制", ((Message) listView.getAdapter().getItem(0)).getMessageTitle());
		assertEquals("新品上架", ((Message) listView.getAdapter().getItem(1)).getMessageTitle());
		assertEquals("1", ((Message) listView.getAdapter().getItem(1)).getMessageReadStatus());
		screen.pause().resume();
		assertEquals("1", text(setting.getWindow().getDecorView(), R.id.tvMsgNum));

		// Deletes the third row; a freshly started list also shows 2, so the deletion reached the
		// server.
		listView.getAdapter().getView(2, null, listView).findViewById(R.id.imgDel).performClick();
		clickInDialog("确定");
		waitUntil(() -> listView.getAdapter().getCount() == 2);
		MessageListActivity again = start(MessageListActivity.class);
		ListView reloaded = again.findViewById(R.id.listView);
		waitUntil(() -> reloaded.getAdapter().getCount() == 2);
	}

	@Test
	public void feedbackIsSentWithNamePhoneAndTextOfTenCharactersOrMore() {
		Tab5Fragment me = meTab(start(MainActivity.class));
		me.getView().findViewById(R.id.tvFeedback).performClick();
		FeedbackActivity feedback = opened(me.getActivity(), FeedbackActivity.class);
		type(feedback, R.id.etUserName, "小明");
		type(feedback, R.id.etPhone, DEMO_PHONE);
		type(feedback, R.id.etContent, "衬衫很合身");
		// The counter shows the 5 typed characters out of 100.
		assertEquals("5/100字", text(feedback.getWindow().getDecorView(), R.id.tvNum));
		// Five characters are below the minimum of 10, so the text is refused.
		clickFor(feedback.findViewById(R.id.llsub), "反馈意见不能少于10个字");
		type(feedback, R.id.etContent, "衬衫很合身，量身师傅也很专业");
		// The longer text is sent, and the screen closes.
		clickFor(feedback.findViewById(R.id.llsub), "感谢您的反馈，我们会再接再厉！");
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutOpensTheAboutPageTheQrCodeAndTheMarket() {
		AboutActivity about = start(AboutActivity.class);
		about.findViewById(R.id.tv1).performClick();
		ToservicewayActivity page = opened(about, ToservicewayActivity.class);
		assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl()
				.endsWith("/toaboutpage.do"));

		about.findViewById(R.id.tv3).performClick();
		// Tapping the QR row shows a popup; tapping its loaded image closes it again.
		android.widget.PopupWindow qr = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(qr.isShowing());
		android.widget.ImageView code = qr.getContentView().findViewById(R.id.img);
		waitUntil(() -> code.getDrawable() != null);
		code.performClick();
		assertFalse(qr.isShowing());

		about.findViewById(R.id.tv4).performClick();
		// The market row opens the store page for the app's package.
		assertEquals("market://details?id=com.u2u.yousheng", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void inviteSharesTheServersTextAndLinkThroughTheChooser() {
		MainActivity main = start(MainActivity.class);
		Tab5Fragment me = meTab(main);
		logIn(main);
		me.getView().findViewById(R.id.tvYaoqing).performClick();
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The share intent goes through the system chooser, wrapped in EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("优升定制", share.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("量身定制衬衫西服，上门量身，邀请好友一起来定制\n"));
		assertTrue(text, text.endsWith("/gotoshareapppage.do"));
	}

	/** A failed invite closes its dialog and leaves nothing counted against the next tap. */
	@Test
	public void inviteClosesItsDialogWhenARequestFailsAndSharesOnTheNextTap() throws Exception {
		YaoqingActivity invite = start(YaoqingActivity.class);
		logIn(invite);
		int port = server.port();
		// With the server down, each of three taps must fail, show the toast and close its dialog.
		server.stop();
		for (int i = 0; i < 3; i++) {
			clickFor(invite.findViewById(R.id.tvYaoqin), "无法获取信息,请重试");
			waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		server = ShopServer.start(port); // knows no session: the share id is refused, the text comes
		clickFor(invite.findViewById(R.id.tvYaoqin), "无法获取信息,请重试");
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		logIn(invite);
		invite.findViewById(R.id.tvYaoqin).performClick();
		Thread.sleep(1000); // both replies are in before the looper runs them
		waitUntil(() -> shadowOf(invite).peekNextStartedActivity() != null);
		Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// With a session, the link carries a hexadecimal shareuuid.
		assertTrue(text, text.matches("(?s).*/gotoshareapppage\\.do\\?shareuuid=[0-9a-f]+"));
	}

	@Test
	public void theMainScreenOffersANewerVersionAndSaysNothingOtherwise() {
		start(MainActivity.class);
		// The first start has the same version, so after waiting no update dialog may appear.
		settle();
		assertFalse(offered("发现新版本1.0"));

		// The server now reports version 2 "2.0", and the next start offers it.
		server.setVersion(2, "2.0");
		start(MainActivity.class);
		waitUntil(() -> offered("发现新版本2.0"));
	}

	private static boolean offered(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View v = find(d.getWindow().getDecorView(), title);
			// Only a dialog still showing counts, so a dismissed offer is not taken as an offer.
			if (v != null && d.isShowing()) {
				return true;
			}
		}
		return false;
	}
}
