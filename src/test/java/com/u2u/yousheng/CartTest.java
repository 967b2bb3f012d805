/*
 * Exercises the shopping cart under Robolectric: shirts are designed on the fabric grid and design
 * screens, or personalised from a product detail, then submitted and read back from the cart tab
 * of a newly built MainActivity. Most steps click a view and then wait on a toast change or an
 * adapter count before asserting, because the replies come back asynchronously. Logged-in tests
 * put their lines in the server cart, while logged-out ones use the "orderSubmits" list kept in
 * the "ordersubmitfile" preferences. The static TopbarRight.num is asserted to follow the total
 * quantity after each change.
 */
package com.u2u.yousheng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.yousheng.activity.DoLoginActivity;
import com.u2u.yousheng.activity.MainActivity;
import com.u2u.yousheng.activity.MyPersionalityActivity;
import com.u2u.yousheng.activity.OrderDetailActivity;
import com.u2u.yousheng.activity.ProductDetailsActivity;
import com.u2u.yousheng.activity.ShirtDesign1Activity;
import com.u2u.yousheng.activity.ShirtDesignActivity;
import com.u2u.yousheng.model.OrderSubmit;
import com.u2u.yousheng.model.Usercartinfo;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.view.TopbarRight;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.u2u.yousheng.CatalogueTest.confirm;
import static com.u2u.yousheng.CatalogueTest.open;
import static com.u2u.yousheng.CatalogueTest.row;
import static com.u2u.yousheng.CatalogueTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends AppTest, from which waitUntil, toast, logIn, opened and server are inherited; open, row,
 * text and confirm come statically from CatalogueTest.
 */
public class CartTest extends AppTest {

	/** The shirt design screen reached by choosing a fabric (0..2) in the fabric grid. */
	private ShirtDesignActivity design(Intent fabricGrid, int fabric) {
		// open retargets the caller's intent to ShirtDesign1Activity and keeps its extras, so a
		// "flag" of 0 (new design) or 1 (editing a cart line) reaches the grid.
		ShirtDesign1Activity fabrics = open(ShirtDesign1Activity.class, fabricGrid);
		GridView grid = fabrics.findViewById(R.id.gridView);
		// The grid fills asynchronously and exactly three fabrics are expected, so the fabric
		// argument must be 0, 1 or 2 for row to find it.
		waitUntil(() -> grid.getAdapter().getCount() == 3);
		// row draws a new view through the grid's own adapter, so the click runs the listener the
		// screen attached.
		View item = row(grid, fabric);
		item.performClick();
		// Choosing a fabric finishes the grid screen, and opened then returns the design screen
		// that it started.
		assertTrue(fabrics.isFinishing());
		return opened(fabrics, ShirtDesignActivity.class);
	}

	/**
	 * Ids are clicked in the order given, so a tab's id comes before the options on that tab; an
	 * id not found under screen gives a NullPointerException.
	 */
	private static void click(View screen, int... ids) {
		for (int id : ids) {
			screen.findViewById(id).performClick();
		}
	}

	private static View embroidery(Activity screen) {
		return screen.findViewById(R.id.view_embroidery);
	}

	private static void submitSays(Activity screen, String message) {
		// String.valueOf turns a missing toast into "null", so even the first toast of a test
		// counts as a change.
		String before = String.valueOf(toast());
		screen.findViewById(R.id.tvSubmit).performClick();
		// Only a change is noticed, so the expected message must differ from the toast shown
		// before the click.
		waitUntil(() -> !before.equals(String.valueOf(toast())));
		assertEquals(message, toast());
	}

	/** The cart tab of a newly started main screen, once it has as many lines as expected. */
	private static ListView cart(int lines) {
		// The static tab index is set before the activity is built so that it opens straight on
		// the cart tab; it stays set for any later MainActivity built in the test.
		MainActivity.currentTab = 3;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Running the pending main-looper work lets the tab's fragment create its view before it
		// is searched.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView()
				.findViewById(R.id.listView);
		// The count must match exactly, so cart(0) waits for an empty but non-null adapter, and
		// cart(2) waits for a second server line to show up.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == lines);
		return list;
	}

	private static String footer(ListView cart) {
		// The list's grandparent is the cart tab's layout, which also holds the footer counts; the
		// result reads like "商品总计(1商品) ¥329CNY".
		View tab = (View) cart.getParent().getParent();
		return text(tab, R.id.tvCount) + " " + text(tab, R.id.tvCountPrice);
	}

	private static String describe(View line) {
		// Starts from the product name and appends each label only when it is VISIBLE, in this
		// fixed order, so a line without embroidery leaves no gap; a ready shirt gives "经典白衬衫
		// 尺码：量身定制 面料：埃及长绒棉 版型：正常 ¥398 1".
		StringBuilder b = new StringBuilder(text(line, R.id.textView1));
		for (int id : new int[]{R.id.tvMyCollection, R.id.tvMyOrderlist, R.id.tvMyData, R.id.textView5, R.id.textView6,
				R.id.textView8, R.id.TextView7}) {
			TextView v = line.findViewById(id);
			b.append(v.getVisibility() == View.VISIBLE ? " " + v.getText() : "");
		}
		return b.toString();
	}

	@Test
	public void designedShirtGoesIntoTheServerCartWhenLoggedIn() {
		// Flag 0 with fabric 1 starts a new design; logging in before submitting sends the line to
		// the server cart instead of the offline list.
		ShirtDesignActivity screen = design(new Intent().putExtra("flag", 0), 1);
		logIn(screen);
		View page = screen.getWindow().getDecorView();
		// the tabs above show fit, collar, cuff, placket and embroidery in turn
		click(page, R.id.imgBXzc, R.id.rb2, R.id.imgYL2, R.id.rb3, R.id.imgXK3, R.id.rb4, R.id.imgMJ2, R.id.rb5);
		// Moving on to the embroidery tab hides the placket menu and shows the embroidery panel.
		assertEquals(View.GONE, page.findViewById(R.id.llMenj).getVisibility());
		assertEquals(View.VISIBLE, embroidery(screen).getVisibility());
		((EditText) page.findViewById(R.id.etEmbroideryWriting)).setText("ABC");
		click(embroidery(screen), R.id.rbZt2, R.id.rbWeiz2, R.id.rbColr3);
		// With lettering, font, position and colour already chosen, the constellation option is
		// refused with a toast.
		click(embroidery(screen), R.id.rb2);
		assertEquals("星座与文字不能同时选择", toast());
		submitSays(screen, "成功加入购物车");
		assertTrue(screen.isFinishing());
		assertEquals(1, TopbarRight.num);

		ListView cart = cart(1);
		assertEquals("衬衫自主设计 尺码：量身定制 面料：浅蓝牛津纺 版型：正常 刺绣：ABC 颜色：红色 ¥329 1", describe(row(cart, 0)));
		assertEquals("商品总计(1商品) ¥329CNY", footer(cart));
		Usercartinfo line = (Usercartinfo) cart.getAdapter().getItem(0);
		// The design choices reach the server line as codes, joined here with spaces: collar,
		// cuff, placket, embroidery font and position.
		assertEquals("1 2 1 RC01 1", line.getCollar() + " " + line.getCuff() + " " + line.getPlacket() + " "
				+ line.getEmbroideryFont() + " " + line.getPosition());

		// a row that showed a line without embroidery or colour shows them when the list reuses it
		addToServerCart("P101", "1", "2680");
		cart = cart(2);
		// Passing row 1 as the convert view makes the adapter rebind a view that was drawn for the
		// line without embroidery.
		assertEquals("衬衫自主设计 尺码：量身定制 面料：浅蓝牛津纺 版型：正常 刺绣：ABC 颜色：红色 ¥329 1",
				describe(cart.getAdapter().getView(0, row(cart, 1), cart)));

		// the cart's reply after the main screen is closed still fills its footer
		View tab;
		synchronized (server) { // the shop answers once the screen is closed
			ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
			tab = closed.get().getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
			closed.pause().stop().destroy();
		}
		// The footer adds both lines: 329 + 2680 = 3009 over 2 items.
		waitUntil(() -> footer((ListView) tab.findViewById(R.id.listView)).equals("商品总计(2商品) ¥3009CNY"));
	}

	@Test
	public void designedShirtGoesIntoTheOfflineCartWhenLoggedOut() {
		// Fabric 0 without logging in, so the line is stored on the device.
		ShirtDesignActivity screen = design(new Intent().putExtra("flag", 0), 0);
		click(screen.getWindow().getDecorView(), R.id.imgBXks);
		// the loose fit shows its own selected picture
		assertEquals(BitmapUtil.readBitMap(screen, R.drawable.kuangson2).getPixel(0, 0), ((BitmapDrawable)
				((ImageView) screen.findViewById(R.id.imgBXks)).getDrawable()).getBitmap().getPixel(0, 0));
		// rb2 switches embroidery to a constellation, then a sign, a position and a colour are
		// picked.
		click(embroidery(screen), R.id.rb2, R.id.imgXz3, R.id.rbWeiz11, R.id.rbColr15);
		submitSays(screen, "成功加入购物车");
		assertEquals(1, TopbarRight.num);
		// Logged out, the line is read back from the preferences list that the offline cart uses.
		List<OrderSubmit> saved = new SharedPreferencesUtils(screen, "ordersubmitfile").getList("orderSubmits", OrderSubmit.class);
		assertEquals(1, saved.size());
		assertEquals("2 0", saved.get(0).getConstellation() + " " + saved.get(0).getXingZuoPosition());

		ListView cart = cart(1);
		assertEquals("衬衫自主设计 尺码：量身定制 面料：白色府绸 版型：宽松 刺绣：双子座 颜色：金色 ¥299 1", describe(row(cart, 0)));
	}

	@Test
	public void designIsCheckedBeforeItGoesIntoTheCart() {
		// Each submit is expected to report the next missing choice in turn: fit, lettering, font,
		// colour.
		ShirtDesignActivity screen = design(new Intent().putExtra("flag", 0), 0);
		View page = screen.getWindow().getDecorView();
		submitSays(screen, "请选择版型");
		click(page, R.id.imgBXxs);
		click(embroidery(screen), R.id.rbWeiz1);
		submitSays(screen, "请输入您要刺绣的字母或文字");
		((EditText) page.findViewById(R.id.etEmbroideryWriting)).setText("Li");
		submitSays(screen, "请选择字体样式");
		click(embroidery(screen), R.id.rbZt3);
		submitSays(screen, "请选择颜色");

		// no embroidery after all: then the constellation may be chosen instead
		click(embroidery(screen), R.id.rbWeiz5, R.id.rb2, R.id.rbWeiz22);
		submitSays(screen, "请选择星座");
		// After the constellation is picked, colour is the next thing missing.
		click(embroidery(screen), R.id.imgXz5);
		submitSays(screen, "请选择颜色");
		// 'no embroidery' clears the sign with the colour: a sign no longer shown is not sent
		click(embroidery(screen), R.id.rbColr1, R.id.rbWeiz55, R.id.rbWeiz33);
		submitSays(screen, "请选择星座");
	}

	/**
	 * Posts straight to the saveusercart endpoint with the logged-in ticket, skipping the screens,
	 * so logIn must come first or getTicket is called on a null result.
	 */
	private static void addToServerCart(String productCode, String pcaCode, String price) {
		Map<String, String> p = new HashMap<>();
		p.put("userticket", DoLoginActivity.doLoginResult.getTicket());
		p.put("productCode", productCode);
		p.put("pcaCode", pcaCode);
		p.put("productPrice", price);
		p.put("typeVersion", "1");
		// A one-slot array lets the anonymous callback hand its result back to the waiting test.
		NetResult[] reply = new NetResult[1];
		NetUtil.post(HttpURL.saveusercart, p, new NetCallback() {
			@Override
			public void response(NetResult result) {
				reply[0] = result;
			}
		});
		waitUntil(() -> reply[0] != null);
		// The test expects reply code 2 for a line that was added.
		assertEquals(2, reply[0].getCode());
	}

	@Test
	public void cartLinesChangeQuantityGetDeletedFavouritedAndCheckedOut() {
		// Logged out with nothing stored, the cart is empty, and buying goes to the login screen
		// instead.
		ListView empty = cart(0);
		((View) empty.getParent().getParent()).findViewById(R.id.btnBuy).performClick();
		Activity main = (Activity) empty.getContext();
		assertEquals(DoLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, ((View) empty.getParent().getParent()).findViewById(R.id.llEmpty).getVisibility());

		logIn(main);
		addToServerCart("P101", "1", "2680");
		addToServerCart("F01", "0", "299");
		ListView cart = cart(2);
		// 2680 + 299 = 2979 for the two seeded lines.
		assertEquals("商品总计(2商品) ¥2979CNY", footer(cart));
		// img3 raises the quantity of the 299 line: 2979 + 299 = 3278 over 3 items, and the badge
		// follows to 3.
		row(cart, 1).findViewById(R.id.img3).performClick();
		waitUntil(() -> "修改成功".equals(toast()));
		assertEquals("商品总计(3商品) ¥3278CNY", footer(cart));
		assertEquals(3, TopbarRight.num);
		// img2 lowers it again, back to 2979 over 2 items.
		row(cart, 1).findViewById(R.id.img2).performClick();
		waitUntil(() -> "商品总计(2商品) ¥2979CNY".equals(footer(cart)));

		row(cart, 0).findViewById(R.id.btn2).performClick();
		// A new row is drawn for each check, so the label is read from the adapter's current
		// state.
		waitUntil(() -> "已收藏".equals(text(row(cart, 0), R.id.btn2)));

		// textView0 asks before deleting; once confirmed, only the 299 line is left.
		row(cart, 0).findViewById(R.id.textView0).performClick();
		confirm("您确定要删除该商品吗？");
		waitUntil(() -> cart.getAdapter().getCount() == 1);
		assertEquals("商品总计(1商品) ¥299CNY", footer(cart));
		// A newly built main screen reloads the cart, so the deletion has to hold on the server.
		assertEquals(1, cart(1).getAdapter().getCount()); // so on the server too

		((View) cart.getParent().getParent()).findViewById(R.id.btnBuy).performClick();
		// Buying while logged in starts the order screen with the cart lines as a serializable
		// "list" extra.
		Intent checkOut = shadowOf((Activity) cart.getContext()).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), checkOut.getComponent().getClassName());
		List<?> bought = (List<?>) checkOut.getSerializableExtra("list");
		assertEquals(1, bought.size());
		assertEquals("F01", ((Usercartinfo) bought.get(0)).getProductCode());
	}

	@Test
	public void offlineCartLineChangesQuantityAndGoesWhenItReachesNought() {
		// Seeds one offline line of quantity 1 at 329 without logging in, so the cart reads it
		// from preferences.
		OrderSubmit line = new OrderSubmit();
		line.setProductName("衬衫自主设计");
		line.setProductCode("F02");
		line.setTypeVersion("0");
		line.setProductPrice(329);
		line.setQuantity(1);
		List<OrderSubmit> lines = new ArrayList<>();
		lines.add(line);
		new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "ordersubmitfile").setList("orderSubmits", lines);

		ListView cart = cart(1);
		row(cart, 0).findViewById(R.id.img3).performClick();
		// The toast is asserted at once, with no waiting, and the footer doubles to 2 × 329 = 658.
		assertEquals("修改成功", toast());
		assertEquals("商品总计(2商品) ¥658CNY", footer(cart));
		assertEquals(2, TopbarRight.num);
		// The first decrement takes the quantity 2 → 1; the second would reach nought, so the cart
		// asks to delete the line instead.
		row(cart, 0).findViewById(R.id.img2).performClick();
		row(cart, 0).findViewById(R.id.img2).performClick();
		confirm("您确定要删除该商品吗？");
		// Runs the work posted by the dialog click before the list and empty view are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, cart.getAdapter().getCount());
		assertEquals(View.VISIBLE, ((View) cart.getParent().getParent()).findViewById(R.id.llEmpty).getVisibility());
		assertEquals(0, TopbarRight.num);
	}

	@Test
	public void designedCartLineIsEditedWithAnotherFabricAndFit() {
		// The design is saved first and then reopened from the cart for editing.
		ShirtDesignActivity screen = design(new Intent().putExtra("flag", 0), 0);
		logIn(screen);
		((EditText) screen.findViewById(R.id.etEmbroideryWriting)).setText("Li");
		click(screen.getWindow().getDecorView(), R.id.imgBXxs);
		click(embroidery(screen), R.id.rbZt4, R.id.rbWeiz3, R.id.rbColr2);
		submitSays(screen, "成功加入购物车");

		ListView cart = cart(1);
		row(cart, 0).findViewById(R.id.btn1).performClick();
		Intent edit = shadowOf((Activity) cart.getContext()).getNextStartedActivity();
		// The cart's edit button starts the fabric grid with flag 1, which design then follows
		// with fabric 2.
		assertEquals(1, edit.getIntExtra("flag", -1));
		screen = design(edit, 2);
		// The saved lettering is filled back in on the edit screen.
		assertEquals("Li", ((EditText) screen.findViewById(R.id.etEmbroideryWriting)).getText().toString());
		click(screen.getWindow().getDecorView(), R.id.imgBXks);
		submitSays(screen, "修改成功");

		// The edited line shows the new fabric, the loose fit and that fabric's price of 359.
		assertEquals("衬衫自主设计 尺码：量身定制 面料：条纹免烫棉 版型：宽松 刺绣：Li 颜色：黑色 ¥359 1", describe(row(cart(1), 0)));
	}

	@Test
	public void readyProductIsPersonalisedIntoTheCartThenEdited() {
		// A ready product is personalised on its own screen, which still requires a fit.
		ProductDetailsActivity detail = open(ProductDetailsActivity.class, new Intent().putExtra("proCode", "P201"));
		TextView name = detail.findViewById(R.id.tvProductName);
		waitUntil(() -> name.length() > 0);
		detail.findViewById(R.id.btnAddShpping).performClick();
		MyPersionalityActivity screen = opened(detail, MyPersionalityActivity.class);
		submitSays(screen, "请选择版型");
		click(screen.getWindow().getDecorView(), R.id.imgBXzc);
		submitSays(screen, "成功加入购物车");
		assertEquals(1, TopbarRight.num);

		ListView cart = cart(1);
		// No embroidery was chosen, so the line has no embroidery or colour label.
		assertEquals("经典白衬衫 尺码：量身定制 面料：埃及长绒棉 版型：正常 ¥398 1", describe(row(cart, 0)));
		row(cart, 0).findViewById(R.id.btn1).performClick();
		// The cart's edit button reopens the personalisation screen for the ready product.
		screen = opened((Activity) cart.getContext(), MyPersionalityActivity.class);
		click(screen.getWindow().getDecorView(), R.id.imgBXks);
		click(embroidery(screen), R.id.rb2, R.id.imgXz12, R.id.rbWeiz44, R.id.rbColr14);
		submitSays(screen, "修改成功");

		// Adding a constellation and changing the fit leaves the product price at 398.
		assertEquals("经典白衬衫 尺码：量身定制 面料：埃及长绒棉 版型：宽松 刺绣：双鱼座 颜色：银色 ¥398 1", describe(row(cart(1), 0)));
	}
}
