/*
 * Sets up every app test: before each test the shop server is restarted and the app's static state
 * is reset. Helpers log in, poll the main looper, read toasts and open screens that were started.
 * The first test picks the port and publishes the server url through system properties; later
 * starts reuse that port. After any action that makes a request, tests must wait with waitUntil,
 * because replies take effect only as the main looper is idled.
 */
package com.u2u.yousheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.u2u.yousheng.activity.DoLoginActivity;
import com.u2u.yousheng.activity.InformationActivity;
import com.u2u.yousheng.activity.MainActivity;
import com.u2u.yousheng.activity.UserEditActivity;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.model.DoLoginResult;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.stubs.PaymentStandIn;
import com.u2u.yousheng.stubs.ShopServer;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.OathLoginUtil;
import com.u2u.yousheng.view.TopbarRight;
import com.u2u.yousheng.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: Robolectric hosts the app; replies come on the app's own threads, so
 * tests run the main looper until what a user would see is there. Each test starts on a new shop
 * server replacement, seeded afresh, at the one address that the app was pointed at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String DEMO_PHONE = "13800000000";
	protected static final String DEMO_PWD = "123456";
	/**
	 * Zero until the first start; after that every restart asks for the same port.
	 */
	private static int port;
	protected static ShopServer server;

	@Before
	public void startShop() {
		if (server != null) {
			// The previous server is stopped first so that its port is free for the new one.
			server.stop();
		}
		server = ShopServer.start(port);
		// Runs only on the first start. Setting http.keepAlive to false stops the JDK's
		// HttpURLConnection from reusing pooled connections to a server that has since been
		// stopped.
		if (port == 0) {
			port = server.port();
			System.setProperty("yousheng.server", server.url());
			System.setProperty("http.keepAlive", "false");
		}
		// what the app keeps in static fields lives as long as the process: a test starts it anew
		DoLoginActivity.doLoginResult = null;
		Tab5Fragment.userInfo = null;
		TopbarRight.num = 0;
		MainActivity.currentTab = 0;
		MainActivity.tab3 = 0;
		MainActivity.tab3Addr = null;
		UserEditActivity.photo = null;
		InformationActivity.state = 0;
		WXPayEntryActivity.result = -100;
		PaymentStandIn.setPaidForTest(false);
	}

	/** Logs the demo user in through the app's own login request and session set-up. */
	protected static void logIn(Activity activity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userphone", DEMO_PHONE);
		params.put("userpwd", DEMO_PWD);
		// Posts the login directly; the callback stores the result in
		// DoLoginActivity.doLoginResult and passes the activity to OathLoginUtil.setData.
		NetUtil.post(HttpURL.userlogin, params, new NetCallback() {
			@Override
			public void response(NetResult result) {
				DoLoginActivity.doLoginResult = result.getObj(DoLoginResult.class);
				OathLoginUtil.setData(activity);
			}
		});
		// Tab5Fragment.userInfo marks that session set-up has finished; startShop resets it to
		// null, so a session left from an earlier test cannot satisfy the wait.
		waitUntil(() -> Tab5Fragment.userInfo != null);
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	protected static void waitUntil(BooleanSupplier condition) {
		// Each pass runs all due main-looper tasks and then sleeps 20 ms, so other threads can
		// post their replies before the next check.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a test failure.
				throw new AssertionError(e);
			}
		}
	}

	protected static String toast() {
		// Only the latest toast is read; the tests put the literal first when comparing, so a
		// missing toast simply compares false.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the screen that the given one started, as Android would. */
	protected static <T extends Activity> T opened(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so a second call sees the next
		// screen started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
