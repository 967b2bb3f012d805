/*
 * Exercises product lists, the product detail screen and favourites, and also supplies the static
 * helpers open, row, text and confirm that CartTest imports. Lists are reached through a category
 * intent or a home banner, and each screen is waited on until its asynchronous data arrives or a
 * toast reports there is none. Favourite tests log in first and then count the favourites screen's
 * adapter, which has one entry more than there are favourites. A stale ticket is expected to clear
 * the login and close the favourites screen.
 */
package com.u2u.yousheng;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.yousheng.activity.DoLoginActivity;
import com.u2u.yousheng.activity.MyCollectiionActivity;
import com.u2u.yousheng.activity.ProductDetailsActivity;
import com.u2u.yousheng.activity.ProductListActivity;
import com.u2u.yousheng.activity.ShirtDesign1Activity;
import com.google.gson.Gson;
import com.u2u.yousheng.activity.MainActivity;
import com.u2u.yousheng.model.DoLoginResult;
import com.u2u.yousheng.model.Product;
import com.u2u.yousheng.view.HeaderGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CatalogueTest extends AppTest {

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setClass points the caller's intent at type while keeping its extras, and setup takes
		// the activity through its lifecycle until it is visible.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** The row the list's own adapter draws for a position, with the screen's listeners on it. */
	static View row(AdapterView<?> list, int position) {
		// A null convert view makes the adapter build a new row on every call, so each call
		// returns a separate view.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		// Throws if the id is missing or is not a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Clicks the positive button of the dialog that asks first, after checking its question. */
	static void confirm(String question) {
		// Takes the most recent dialog, and the assertion fails before any click if the question
		// differs.
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_bg);
		assertEquals(question, text(dialog, R.id.txt_msg));
		dialog.findViewById(R.id.btn_pos).performClick();
	}

	private ProductListActivity productList(Intent intent) {
		ProductListActivity screen = open(ProductListActivity.class, intent);
		HeaderGridView grid = screen.findViewById(R.id.gridView);
		// && binds tighter than ||, so this waits for a toast (such as an empty category) or for a
		// non-null last item, which shows products have arrived after the null header slots.
		waitUntil(() -> toast() != null
				|| grid.getAdapter().getCount() > 0 && grid.getAdapter().getItem(grid.getAdapter().getCount() - 1) != null);
		return screen;
	}

	@Test
	public void shirtCategoryListsItsProductsUnderTheDesignBanner() {
		ProductListActivity screen = productList(new Intent().putExtra("pcaName", "衬衫").putExtra("pcaCode", "2"));
		assertEquals("衬衫", text(screen.getWindow().getDecorView(), R.id.topbar_center));
		HeaderGridView grid = screen.findViewById(R.id.gridView);
		int first = 0;
		// Header positions give null items, so the first product is the first non-null item.
		while (grid.getAdapter().getItem(first) == null) {
			first++;
		}
		assertEquals(2, grid.getAdapter().getCount() - first);
		View shirt = row(grid, first);
		assertEquals("经典白衬衫", text(shirt, R.id.tvProductName));
		assertEquals("¥398", text(shirt, R.id.tvProductPrice));
		assertEquals("蓝色牛津纺衬衫", ((Product) grid.getAdapter().getItem(first + 1)).getProductName());

		shirt.performClick();
		assertEquals("P201", shadowOf(screen).getNextStartedActivity().getStringExtra("proCode"));
		// the banner above the products starts a shirt design
		((ViewGroup) row(grid, 0)).getChildAt(0).performClick();
		Intent design = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShirtDesign1Activity.class.getName(), design.getComponent().getClassName());
		// Flag 0 starts a new design rather than an edit.
		assertEquals(0, design.getIntExtra("flag", -1));
	}

	@Test
	public void promotionListsItsProductsAndAnEmptyCategorySaysSo() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager banners = main.findViewById(R.id.viewPager);
		waitUntil(() -> banners.getAdapter() != null);
		banners.setCurrentItem(banners.getCurrentItem() + 1); // the second banner, AC02
		((View) banners.getAdapter().instantiateItem(banners, banners.getCurrentItem())).performClick();
		ProductListActivity screen = productList(shadowOf(main).getNextStartedActivity());
		assertEquals("衬衫节", text(screen.getWindow().getDecorView(), R.id.topbar_center));
		HeaderGridView grid = screen.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("P201", ((Product) grid.getAdapter().getItem(0)).getProductCode());
		assertEquals("P202", ((Product) grid.getAdapter().getItem(1)).getProductCode());

		// Category 9 has no products, so the screen shows a toast and an empty grid.
		screen = productList(new Intent().putExtra("pcaName", "配饰").putExtra("pcaCode", "9"));
		assertEquals("该类型没有商品", toast());
		assertEquals(0, ((HeaderGridView) screen.findViewById(R.id.gridView)).getAdapter().getCount());
	}

	private ProductDetailsActivity detail(String proCode) {
		ProductDetailsActivity screen = open(ProductDetailsActivity.class, new Intent().putExtra("proCode", proCode));
		TextView name = screen.findViewById(R.id.tvProductName);
		// Waiting for the product name shows the detail has loaded.
		waitUntil(() -> name.length() > 0);
		return screen;
	}

	@Test
	public void productDetailShowsItsGalleryImagesTabsAndViewer() {
		ProductDetailsActivity screen = detail("P101");
		assertEquals("商务修身西服套装", text(screen.getWindow().getDecorView(), R.id.tvProductName));
		assertEquals("¥2680.0", text(screen.getWindow().getDecorView(), R.id.tvProductPrice));
		ViewPager gallery = screen.findViewById(R.id.viewPager);
		assertEquals(2, gallery.getAdapter().getCount()); // images -3 and -4 of imageCount 4
		View img3 = screen.findViewById(R.id.img3);
		// Waiting until img3 has a height means layout has run, so scroll offsets are real.
		waitUntil(() -> img3.getHeight() > 0);

		View scroll = screen.findViewById(R.id.scrollView);
		// tv4 scrolls down to its section, and tv1 scrolls back to the top of img1.
		screen.findViewById(R.id.tv4).performClick();
		assertTrue(scroll.getScrollY() > 0);
		screen.findViewById(R.id.tv1).performClick();
		assertEquals(screen.findViewById(R.id.img1).getTop(), scroll.getScrollY());

		View viewer = screen.findViewById(R.id.welcome);
		assertEquals(View.INVISIBLE, viewer.getVisibility());
		// Clicking a gallery page opens the full-screen viewer, and clicking a viewer page closes
		// it again.
		gallery.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, viewer.getVisibility());
		ViewPager pages = viewer.findViewById(R.id.viewPageraasc);
		// on the second of two images the pages either side of it are there too
		pages.setCurrentItem(1);
		waitUntil(() -> !pages.isLayoutRequested());
		assertEquals(3, pages.getChildCount());
		((View) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).performClick();
		assertEquals(View.INVISIBLE, viewer.getVisibility());
	}

	@Test
	public void favouriteIsAddedAndRemovedFromTheDetailAfterLogIn() {
		ProductDetailsActivity screen = detail("P101");
		// Without a login, adding a favourite sends the user to the login screen.
		screen.findViewById(R.id.btnAddCollection).performClick();
		assertEquals(DoLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		logIn(screen);
		// A new detail screen is opened after logging in so that it loads with the ticket.
		screen = detail("P101");
		View heart = screen.findViewById(R.id.imgHT);
		screen.findViewById(R.id.btnAddCollection).performClick();
		waitUntil(() -> "收藏成功".equals(toast()));
		// The heart's background switches to ht1 after adding and to ht2 after removing.
		waitUntil(() -> shadowOf(heart.getBackground()).getCreatedFromResId() == R.drawable.ht1);
		// One entry is subtracted because the list has one more than its favourites: 2 after
		// adding, 1 after removing.
		assertEquals(2, favourites().getAdapter().getCount() - 1);

		screen.findViewById(R.id.btnAddCollection).performClick();
		waitUntil(() -> "取消成功".equals(toast()));
		waitUntil(() -> shadowOf(heart.getBackground()).getCreatedFromResId() == R.drawable.ht2);
		assertEquals(1, favourites().getAdapter().getCount() - 1);
	}

	private ListView favourites() {
		// As in submitSays, a changed toast is how an empty favourites list shows itself.
		String before = String.valueOf(toast());
		MyCollectiionActivity screen = Robolectric.buildActivity(MyCollectiionActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.listView);
		// Waits for more than the one extra entry, or for a new toast when there are no
		// favourites.
		waitUntil(() -> list.getAdapter().getCount() > 1 || !before.equals(String.valueOf(toast())));
		return list;
	}

	@Test
	public void favouritesListOpensAProductAndRemovesAfterAsking() {
		logIn(Robolectric.buildActivity(MainActivity.class).setup().get());
		ListView list = favourites();
		// Position 1 is the first favourite.
		View line = row(list, 1);
		assertEquals("蓝色牛津纺衬衫", text(line, R.id.tvTitle));
		assertEquals("价格：¥358", text(line, R.id.tvPrice));
		assertEquals("面料：牛津纺", text(line, R.id.tvFabric));
		assertEquals("取消收藏", text(line, R.id.tvCancel));
		Activity screen = (Activity) list.getContext();
		line.performClick();
		assertEquals("P202", shadowOf(screen).getNextStartedActivity().getStringExtra("proCode"));

		line.findViewById(R.id.tvCancel).performClick();
		confirm("您是否要取消收藏");
		waitUntil(() -> "取消成功".equals(toast()));
		// No favourites are left once the only one is cancelled.
		assertEquals(0, list.getAdapter().getCount() - 1);

		// Reopening the list now ends in its empty-list toast.
		favourites();
		assertEquals("您还没有收藏商品", toast());
	}

	@Test
	public void favouritesWithAStaleTicketAskToLogInAgainAndClose() {
		// a session that the server no longer knows
		DoLoginActivity.doLoginResult = new Gson().fromJson("{\"ticket\":\"stale\"}", DoLoginResult.class);
		MyCollectiionActivity screen = Robolectric.buildActivity(MyCollectiionActivity.class).setup().get();
		// The screen closes by itself, shows a toast and clears the static login result.
		waitUntil(screen::isFinishing);
		assertEquals("请您重新登录", toast());
		assertNull(DoLoginActivity.doLoginResult);
	}
}
