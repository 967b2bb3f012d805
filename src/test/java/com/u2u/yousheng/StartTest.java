/*
 * Robolectric tests of how the app starts. launch() finds the launcher activity through the
 * package manager and builds it with that same intent. It then runs the main looper for three
 * seconds and expects the activity to be finishing, and hands it back so a caller can see which
 * screen it opened. The first test destroys the image loader and runs the application's onCreate
 * again. It then saves 120 images into the loader's disk cache and waits until the cache folder
 * holds at most 101 entries. The second test launches twice: the first start must open
 * LoginActivity with its welcome view shown, and the next must open MainActivity, whose five tabs
 * are selected in turn and checked for the matching fragment.
 */
package com.u2u.yousheng;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.u2u.yousheng.activity.IndexActivity;
import com.u2u.yousheng.activity.LoginActivity;
import com.u2u.yousheng.activity.MainActivity;
import com.u2u.yousheng.fragment.Tab1Fragment;
import com.u2u.yousheng.fragment.Tab2Fragment;
import com.u2u.yousheng.fragment.Tab3Fragment;
import com.u2u.yousheng.fragment.Tab4Fragment;
import com.u2u.yousheng.fragment.Tab5Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

	/** The launcher intent from the manifest, as the host starts the app. */
	private IndexActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, PackageManager.MATCH_ALL);
		// Only the first match is checked, so the manifest must list IndexActivity as the first
		// launcher activity of the package. If no activity matches, get(0) throws here.
		assertEquals(IndexActivity.class.getName(), found.get(0).activityInfo.name);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
				launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name))
				.setup().get();
		// This runs the tasks posted to the main looper that fall due within three seconds. The
		// call that finishes IndexActivity and starts the next screen must be among them, or the
		// assertion below fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(index.isFinishing());
		return index;
	}

	@Test
	public void theImagesKeptOnDiskStayWithinTheLimit() throws Exception {
		ImageLoader.getInstance().destroy(); // the loader outlives a test: this start sets it up again
		RuntimeEnvironment.getApplication().onCreate();
		for (int i = 0; i < 120; i++) {
			ImageLoader.getInstance().getDiskCache().save(server.url() + "/image/mobile/" + i + ".png",
					new ByteArrayInputStream(new byte[100]), null);
		}
		File dir = StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(), "img/cache/yousheng");
		waitUntil(() -> dir.list().length <= 101); // 100 images and the cache's journal
	}

	@Test
	public void firstStartShowsTheGuideThenLaterStartsOpenTheFiveTabs() {
		LoginActivity login = opened(launch(), LoginActivity.class);
		assertTrue(login.findViewById(R.id.welcome).isShown());

		MainActivity main = opened(launch(), MainActivity.class);
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		Class<?>[] fragments = {Tab1Fragment.class, Tab2Fragment.class, Tab3Fragment.class,
				Tab4Fragment.class, Tab5Fragment.class};
		for (int i = 0; i < fragments.length; i++) {
			tabs.setCurrentTab(i);
			// Switching tabs commits a fragment transaction that runs later on the main looper.
			// Idling first puts the new fragment into realtabcontent before the check.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(fragments[i].isInstance(
					main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)));
		}
	}
}
