/*
 * Exercises the news tab of MainActivity and the article screen, plus the FAQ screen and its call
 * confirmation. newsTab builds the main screen on the news tab and returns its controller so that
 * tests can pause and resume it or feed results back into it. Like counts are asserted on the list
 * after a like from a row and, through an activity result, after one from the article. Shares are
 * read from the chooser intent that was started.
 */
package com.u2u.yousheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.u2u.yousheng.activity.InformationActivity;
import com.u2u.yousheng.activity.MainActivity;
import com.u2u.yousheng.activity.MyPersionalityActivity;
import com.u2u.yousheng.activity.ProductDetailsActivity;
import com.u2u.yousheng.activity.QuestionActivity;
import com.u2u.yousheng.activity.QuestionDetailActivity;
import com.u2u.yousheng.model.ProductDetail;
import com.u2u.yousheng.view.KCheckBoxGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.u2u.yousheng.AddressTest.click;
import static com.u2u.yousheng.AddressTest.dialog;
import static com.u2u.yousheng.AddressTest.row;
import static com.u2u.yousheng.AddressTest.rows;
import static com.u2u.yousheng.AddressTest.text;
import static com.u2u.yousheng.AddressTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTest {

	private static ActivityController<MainActivity> newsTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((FragmentTabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = main.get().findViewById(R.id.lvInformation);
		waitUntil(() -> rows(list) > 0);
		return main;
	}

	/** The text that a share hands to the system's share sheet. */
	private static String shared(Activity from) {
		// Expects a chooser whose wrapped intent carries the subject and text; the two are joined
		// with "|".
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return send.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void newsAreListedByTypeLikedAndShared() {
		MainActivity main = newsTab().get();
		ListView list = main.findViewById(R.id.lvInformation);
		assertEquals(1, rows(list));
		assertEquals("最新资讯", text(row(list, 0), R.id.tvLabel));
		assertEquals("新店开业", text(row(list, 0), R.id.textView1));

		((KCheckBoxGroup) main.findViewById(R.id.kCheckGroup)).getCheckBoxes().get(1).performClick();
		waitUntil(() -> "今春衬衫流行色".equals(text(row(list, 0), R.id.textView1)));
		View row = row(list, 0);
		assertEquals("时尚资讯", text(row, R.id.tvLabel));
		assertEquals("2025-03-05", text(row, R.id.textView4));
		assertEquals("阅读量(30)", text(row, R.id.textView5));

		click(row, R.id.llDZ);
		waitUntil(() -> "点赞成功".equals(toast()));
		// The count is read from a newly drawn row, which shows the adapter's data after the like.
		assertEquals("点赞(9)", text(row(list, 0), R.id.textView6));
		click(row, R.id.llZF);
		assertTrue(shared(main).contains("浅蓝与米白是今春衬衫最受欢迎的颜色。\nhttp"));
	}

	@Test
	public void readingCountsOneReadOnceInTheDetailAndTheList() {
		ActivityController<MainActivity> controller = newsTab();
		ListView list = controller.get().findViewById(R.id.lvInformation);
		row(list, 0).performClick();
		InformationActivity detail = opened(controller.get(), InformationActivity.class);
		// Waits on the article screen's static state before reading its read count.
		waitUntil(() -> InformationActivity.state == 1);
		assertEquals("阅读量(13)", text(detail, R.id.tvlll));

		// back on the list, the row counts the read once, however often the list comes back
		controller.pause().resume();
		controller.pause().resume();
		assertEquals("阅读量(13)", text(row(list, 0), R.id.textView5));
	}

	@Test
	public void anArticleRecommendsProductsIsLikedSharedAndTakesSubscriptions() {
		ActivityController<MainActivity> controller = newsTab();
		MainActivity main = controller.get();
		row(main.findViewById(R.id.lvInformation), 0).performClick();
		// The request is taken before opened so the detail's result can later be delivered with
		// receiveResult.
		Intent sent = shadowOf(main).peekNextStartedActivityForResult().intent;
		InformationActivity detail = opened(main, InformationActivity.class);
		LinearLayout cards = detail.findViewById(R.id.llRecommend);
		waitUntil(() -> cards.getChildCount() == 3); // two products, a line between them
		View card = cards.getChildAt(0);
		assertEquals("商务修身西服套装", text(card, R.id.tvPname));
		assertEquals("¥2680", text(card, R.id.tvPrice));
		card.performClick();
		// A recommendation card opens its product; the card after the divider is the second
		// product.
		assertEquals("P101", shadowOf(detail).getNextStartedActivity().getStringExtra("proCode"));
		click(cards.getChildAt(2), R.id.btnAdd);
		Intent design = shadowOf(detail).getNextStartedActivity();
		assertEquals(MyPersionalityActivity.class.getName(), design.getComponent().getClassName());
		assertEquals("P201", ((ProductDetail) design.getSerializableExtra("productDetail")).getProductCode());

		// a like counts on the list too when the article closes
		click(detail, R.id.topbar_right_1);
		waitUntil(() -> "点赞成功".equals(toast()));
		// Hands the detail's result code and intent back to the main screen, standing in for the
		// article closing.
		shadowOf(main).receiveResult(sent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("点赞(4)", text(row(main.findViewById(R.id.lvInformation), 0), R.id.textView6));
		click(detail, R.id.topbar_right_2);
		assertTrue(shared(detail).startsWith("优升定制->新店开业|"));

		// An address without a dot in its domain is refused; a valid one is sent and the field is
		// cleared.
		type(detail, R.id.etEmail, "demo@shop");
		click(detail, R.id.btnSubmit);
		assertEquals("您的邮箱格式不正确", toast());
		type(detail, R.id.etEmail, "demo@shop.example");
		click(detail, R.id.btnSubmit);
		waitUntil(() -> "最新资讯请留意邮箱信息".equals(toast()));
		assertEquals("", text(detail, R.id.etEmail));
	}

	@Test
	public void questionsAndTilesOpenTheirAnswersAndTheCallIsAskedFirst() {
		QuestionActivity faq = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		ListView list = faq.findViewById(R.id.listview);
		// The FAQ list has 17 questions.
		assertEquals(17, list.getAdapter().getCount());
		row(list, 0).performClick();
		QuestionDetailActivity answer = opened(faq, QuestionDetailActivity.class);
		assertEquals(list.getAdapter().getItem(0), text(answer, R.id.tvTitle));
		// An ordinary question hides item1, while the tile opened by tv2 shows it.
		assertEquals(View.GONE, answer.findViewById(R.id.item1).getVisibility());

		click(faq, R.id.tv2);
		QuestionDetailActivity repairs = opened(faq, QuestionDetailActivity.class);
		assertEquals("免费修改", text(repairs, R.id.tvTitle));
		assertEquals(View.VISIBLE, repairs.findViewById(R.id.item1).getVisibility());

		click(faq, R.id.tvPhone);
		assertEquals("你确定拨打4001234567衣匠客服吗?", text(dialog().getWindow().getDecorView(), R.id.txt_title));
		// The call starts only after the dialog's positive button is pressed, as an ACTION_CALL
		// intent with a tel: URI.
		click(dialog().getWindow().getDecorView(), R.id.btn_pos);
		Intent call = shadowOf(faq).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
	}
}
