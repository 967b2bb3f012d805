/*
 * Checks the home tab of MainActivity: the category list in the order seeded, a category opening
 * its product list, and a two-banner pager that repeats endlessly, opens promotions when clicked
 * and pages on its own. It also builds and destroys a main screen before its banners arrive, and
 * then waits for the adapter to be set on the closed screen.
 */
package com.u2u.yousheng;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.u2u.yousheng.activity.MainActivity;
import com.u2u.yousheng.activity.ProductListActivity;
import com.u2u.yousheng.model.ActivityImage;
import com.u2u.yousheng.model.PcaType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

	@Test
	public void homeTabShowsTheSeedsBannersAndCategoriesInTheirOrder() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView categories = main.findViewById(R.id.listView);
		ViewPager banners = main.findViewById(R.id.viewPager);
		// Categories and banners load asynchronously, so both adapters must exist before anything
		// is read.
		waitUntil(() -> categories.getAdapter() != null && banners.getAdapter() != null);

		String[] names = {"西服", "衬衫", "裙装", "外套"};
		assertEquals(names.length, categories.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((PcaType) categories.getAdapter().getItem(i)).getPcaName());
		}

		// a category opens its product list
		View shirts = categories.getAdapter().getView(1, null, categories);
		shirts.findViewById(R.id.imgPca).performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("2", list.getStringExtra("pcaCode"));
		assertEquals("衬衫", list.getStringExtra("pcaName"));

		// two banners, endlessly: the pages either side of the one shown are there too
		waitUntil(() -> !banners.isLayoutRequested());
		assertEquals(3, banners.getChildCount());
		// the page shown opens its promotion's products
		String[] promotions = {"AC01", "AC02", "AC01"};
		for (String code : promotions) {
			View page = (View) banners.getAdapter().instantiateItem(banners, banners.getCurrentItem());
			page.performClick();
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(code, ((ActivityImage) opened.getSerializableExtra("activityImage")).getActivityCode());
			banners.setCurrentItem(banners.getCurrentItem() + 1);
		}
		// and the banners page by themselves, every five seconds
		int shown = banners.getCurrentItem();
		// Nothing here moves the pager, so the next page must come from its own timer.
		waitUntil(() -> banners.getCurrentItem() == shown + 1);

		// banners that come after the main screen is closed are taken without a failure
		ViewPager late;
		synchronized (server) { // the shop answers once the screen is closed
			ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
			late = closed.get().findViewById(R.id.viewPager);
			closed.pause().stop().destroy();
		}
		// The adapter still being set on the closed screen shows the late reply was handled.
		waitUntil(() -> late.getAdapter() != null);
	}
}
