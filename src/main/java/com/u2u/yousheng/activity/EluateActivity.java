/*
 * Shows one order's products and lets the user rate it with three rating bars, a text and attached
 * photos, then posts the review and uploads each photo against the review id the server returns.
 * The "flag" extra picks the mode: 0 and 1 review the whole order, 2 and 3 review a single
 * product, and 1 and 3 disable the submit button. Tapping a product's review label asks the server
 * about that product, then opens another instance of this screen for it with request code 1003.
 * That screen's result marks the product reviewed and rebuilds the list. Photo picking goes
 * through UpLoadImgUtil, whose callback adds thumbnail rows to llImgs; each row's tag holds the
 * file path that upfile later sends.
 */
package com.u2u.yousheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.model.OrderListItem;
import com.u2u.yousheng.model.OrderProduct;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.utils.UpLoadImgUtil;
import com.u2u.yousheng.view.LodingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EluateActivity extends BaseActivity {

	private RatingBar ratingBar2, ratingBar1, ratingBar3;
	private LinearLayout llListView, llImgs;
	private EditText etContent;
	private Button btnSubmit;
	private ImageView imgCaram;
	private OrderListItem orderlistItem;
	private int flag;
	private UpLoadImgUtil upLoadImgUtil;
	/**
	 * Each photo's file name is this prefix, then imgNum, then ".jpg", so successive photos get
	 * names ending elu0.jpg, elu1.jpg and so on.
	 */
	private final String imgFileName = "../mnt/sdcard/Download/elu";
	/** Counts across screens: an order's photos and its products' never share a file. */
	static int imgNum;
	/** Photos still being sent: the screen closes once the last one has its answer. */
	private int uploading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_eluate);
		initView();
	}

	private void initView() {
		// When this extra is absent, getView builds no product rows.
		orderlistItem = (OrderListItem) this.getIntent().getSerializableExtra("orderlistItem");
		// A missing flag defaults to 0, the whole-order review mode.
		flag = this.getIntent().getIntExtra("flag", 0);
		if(flag==0||flag==1){
			initTopBar(R.drawable.topbar_left, "订单评价", 0);
		}else{
			initTopBar(R.drawable.topbar_left, "商品评价", 0);
		}

		ratingBar1 = (RatingBar) this.findViewById(R.id.rationgBar1);
		ratingBar2 = (RatingBar) this.findViewById(R.id.rationgBar2);
		ratingBar3 = (RatingBar) this.findViewById(R.id.rationgBar3);
		etContent = (EditText) this.findViewById(R.id.etContent);
		btnSubmit = (Button) this.findViewById(R.id.btnSubmit);
		imgCaram = (ImageView) findViewById(R.id.imgCamra);
		// getView must run after btnSubmit is found, because it disables that button for flags 1
		// and 3. It also finds llImgs, which the photo callback below depends on.
		getView();
		btnSubmit.setOnClickListener(this);
		imgCaram.setOnClickListener(this);
		// The first file path takes the current imgNum, which is then bumped so the next photo, on
		// this screen or another, gets a fresh number.
		upLoadImgUtil = new UpLoadImgUtil(this, imgFileName + imgNum + ".jpg");
		imgNum++;
		// Every thumbnail added later reuses the layout params of the layout's own imgUp view.
		ViewGroup.LayoutParams lp = findViewById(R.id.imgUp).getLayoutParams();
		llImgs.removeAllViews();
		upLoadImgUtil.setCallback(new UpLoadImgUtil.Callback() {

			@Override
			public void result(Bitmap bitmap, String filePath) {
				final View view = getLayoutInflater().inflate(R.layout.item_eluate_imgup, null);
				view.setTag(filePath);
				final ImageView imageView = (ImageView) view.findViewById(R.id.imgUp);
				ImageView imgDel = (ImageView) view.findViewById(R.id.imgDel);
				// The delete icon carries its whole row, so a click removes the row rather than
				// just the icon.
				imgDel.setTag(view);
				imgDel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						llImgs.removeView((View) v.getTag());
					}
				});
				imageView.setImageBitmap(bitmap);

				llImgs.addView(view, lp);
				// Points the utility at the next numbered file so a later photo does not reuse
				// this one's file.
				upLoadImgUtil.setFilePath(imgFileName + imgNum + ".jpg");
				imgNum++;
			}
		});
	}

	/**
	 * Rebuilds the product rows from orderlistItem. It clears llListView first, so calling it
	 * again after a 1003 result replaces the rows instead of duplicating them.
	 */
	private void getView() {
		llListView = (LinearLayout) this.findViewById(R.id.llListView);// 商品集合LinearLayout
		llImgs = (LinearLayout) findViewById(R.id.llImgs);// 图片集合
		if (flag == 1 || flag == 3) {// 评价过 0:评价 1:已评 2：评价商品 3：已评商品
			btnSubmit.setText("已评");
			btnSubmit.setEnabled(false);
			btnSubmit.setClickable(false);
		}
		if (orderlistItem != null) {// 订单信息
			List<OrderProduct> list = orderlistItem.getOrderProduct();
			// All product rows reuse the layout params of the layout's item_orderdetail_list view.
			ViewGroup.LayoutParams lp = this.findViewById(R.id.item_orderdetail_list).getLayoutParams();
			llListView.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				OrderProduct orderProduct = list.get(i);// 订单下商品信息
				if (i != 0) {// 第一个商品不加分割线
					View view = new View(this);
					view.setBackgroundColor(Color.rgb(242, 242, 242));
					// A thin gray divider goes before every row but the first, so 3 products give
					// row, line, row, line, row.
					LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dipToPixels((float) 0.2));
					llListView.addView(view, lpLine);
				}
				View item = getLayoutInflater().inflate(R.layout.item_orderdetail_list, null);
				TextView textView1 = (TextView) item.findViewById(R.id.textView1);// 商品名称
				TextView textView3 = (TextView) item.findViewById(R.id.textView3);// 面料
				TextView textView2 = (TextView) item.findViewById(R.id.textView2);// 尺码
				TextView textView4 = (TextView) item.findViewById(R.id.textView4);// 版型
				TextView textView5 = (TextView) item.findViewById(R.id.textView5);// 刺绣
				TextView textView8 = (TextView) item.findViewById(R.id.textView8);// 商品价格
				TextView tvEluate = (TextView) item.findViewById(R.id.tvEluate);
				// The per-product review label is made visible only in order mode (flag 0 or 1).
				if (flag == 0||flag==1) {
					tvEluate.setVisibility(View.VISIBLE);
				}
				ImageView img = (ImageView) item.findViewById(R.id.img);
				if ("1".equals(orderProduct.getProductIsEva())) {// 是否评价过.
					tvEluate.setText("已评");
					tvEluate.setEnabled(false);
					tvEluate.setClickable(false);
				}
				tvEluate.setOnClickListener(this);
				// The row index is stored under the tvEluate id so that onClick can find the
				// product at the same position in the same list.
				tvEluate.setTag(R.id.tvEluate, i);
				textView1.setText(orderProduct.getProductName());
				textView3.setText("面料: " + orderProduct.getProductFabricName());
				textView2.setText("尺码: " + orderProduct.getIsSize());
				textView4.setText("版型: " + orderProduct.getTypeVersionName());

				// Embroidery text wins. Otherwise the constellation string is parsed as an index
				// into xinzuo, so "0" picks its first entry. With neither value, the field is
				// hidden.
				String cixue = "无";
				if (!TextUtils.isEmpty(orderProduct.getEmbroideryWriting())) {
					cixue = orderProduct.getEmbroideryWriting();
				} else if (!TextUtils.isEmpty(orderProduct.getConstellation())) {
					cixue = xinzuo[Integer.parseInt(orderProduct.getConstellation())];
				} else {
					textView5.setVisibility(View.GONE);
				}
				textView5.setText("刺绣：" + cixue);
				textView8.setText(getString(R.string.rmb) + orderProduct.getProductPrice());
				// A pcaCode of 0 loads the picture from the fabric path ending "-1.png". Any other
				// value loads it from the product path nested under pcaCode and the product code,
				// ending "-2.png".
				if (orderProduct.getPcaCode() == 0) {
					BitmapUtil.setImageBitmap(
							HttpURL.imageBefre + "fabric/" + orderProduct.getProductCode() + "-1.png", img);
				} else {
					BitmapUtil.setImageBitmap(HttpURL.imageBefre + "product/" + orderProduct.getPcaCode()
							+ "/" + orderProduct.getProductCode() + "/" + orderProduct.getProductCode() + "-2.png", img);
				}
				llListView.addView(item, lp);
			}
		}
	}

	/**
	 * Twelve entries, indexed 0 to 11 by a product's constellation value.
	 */
	String[] xinzuo = new String[] { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天平座", "天蝎座", "射手座", "摩羯座", "水瓶座",
			"双鱼座" };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1003 comes from a product-review screen. Every other result goes to
		// UpLoadImgUtil.
		if (requestCode == 1003) {// 1003 :评价商品返回
			if (data != null) {
				// Every product whose id matches the returned id is marked "1", so the rebuilt
				// rows show it as already reviewed.
				String id = data.getStringExtra("id");
				for (OrderProduct o : orderlistItem.getOrderProduct()) {
					if (o.getId().equals(id)) {
						o.setProductIsEva("1");
					}
				}
				getView();
			}
		} else {
			upLoadImgUtil.activityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.imgCamra:
			upLoadImgUtil.show();
			break;
		case R.id.btnSubmit:
			if (flag == 0 || flag == 1) {// 订单
				submit();
			} else if (flag == 2 || flag == 3) {// 商品
				submit();
			}
			break;
		case R.id.tvEluate:
			// This is the list index stored by getView.
			int position = (Integer) v.getTag(R.id.tvEluate);
			checkproducteva(orderlistItem.getOrderProduct().get(position));
			break;
		}
	}

	/** 查看商品评价链接. **/
	private void checkproducteva(final OrderProduct product) {
		// Does nothing unless isNetworkAvailable() returns true and isNotLogining() returns false.
		// A null reply only dismisses the dialog.
		if (isNetworkAvailable() && !isNotLogining()) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("orderCode", orderlistItem.getOrder().getOrderCode());
			params.put("productCode", product.getProductCode());
			params.put("userCode", Tab5Fragment.userInfo.getUserCode());
			lodingDialog.show();
			NetUtil.post(HttpURL.checkproducteva, params, new NetCallback() {

				@Override
				public void response(NetResult httpResult) {
					lodingDialog.dismiss();
					if (httpResult != null) {
						Intent intent = new Intent(EluateActivity.this, EluateActivity.class);
						// The new screen gets an item holding this order but only the chosen
						// product, so its submit finds that product at index 0.
						OrderListItem orderListItem = new OrderListItem();
						orderListItem.setOrder(EluateActivity.this.orderlistItem.getOrder());
						ArrayList<OrderProduct> arrayList = new ArrayList<OrderProduct>();
						arrayList.add(product);
						orderListItem.setOrderProduct(arrayList);
						intent.putExtra("orderlistItem", orderListItem);
						intent.putExtra("flag", 2);
						// A reply code of 2 keeps flag 2, so the product can still be reviewed.
						// Any other code opens the screen with flag 3, where submit is disabled.
						if (httpResult.getCode() != 2) {
							intent.putExtra("flag", 3);
						}

						startActivityForResult(intent, 1003);
					}
				}
			});
		}
	}

	/**
	 * An empty text stops at a toast before any request is made. Both branches send the three
	 * ratings cast to whole numbers, so 3.5 stars is sent as "3".
	 */
	private void submit() {
		if (isNetworkAvailable() && !isNotLogining()) {
			if (TextUtils.isEmpty(etContent.getText())) {
				ToastUtil.showToast_s(EluateActivity.this, "请写下您对该服装的感受");
			} else {
				if (flag == 0 || flag == 1) {// 0，1 订单

					HashMap<String, String> params = new HashMap<String, String>();
					params.put("tailorMark", (int) ratingBar1.getRating() + "");
					params.put("fitMark", (int) ratingBar2.getRating() + "");
					params.put("productMark", (int) ratingBar3.getRating() + "");
					params.put("evalutionText", etContent.getText().toString());
					params.put("orderCode", orderlistItem.getOrder().getOrderCode());
					params.put("whetherAnonmmous", "0");// 0 不是 1 是
					params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
					lodingDialog.show();
					NetUtil.post(HttpURL.addorderevalution, params, new NetCallback() {

						@Override
						public void response(NetResult httpResult) {
							lodingDialog.dismiss();
							if (httpResult != null) {
								// Code 6 means the review was stored. The saved count for order
								// state "4" is lowered by one, then the photos are uploaded
								// against the returned id.
								if (httpResult.getCode() == 6) {
									ToastUtil.showToast_s(EluateActivity.this, "评论成功");
									int num = SharedPreferencesUtils.getOrderStateNum(EluateActivity.this, "4");
									SharedPreferencesUtils.saveOrderStateNum(EluateActivity.this, num - 1, "4");
									upfile(httpResult);

								} else {
									ToastUtil.showToast_s(EluateActivity.this, getString(R.string.net_errer1));
								}
							}

						}
					});
				} else if (flag == 2 || flag == 3) {// 商品
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("anonmmous", "0");// 0不是,1是;匿名评价
					params.put("tailorMark", (int) ratingBar1.getRating() + "");// 裁缝手艺评分
					params.put("fitMark", (int) ratingBar2.getRating() + "");// 版型匹配度评分
					params.put("productMark", (int) ratingBar3.getRating() + "");// 服装满意度评分
					params.put("orderCode", orderlistItem.getOrder().getOrderCode());// 订单编号
					params.put("text", etContent.getText().toString()); // 评价内容
					params.put("userticket", DoLoginActivity.doLoginResult.getTicket());// 用户ticket.
					// Product mode always reviews the first product in the list; checkproducteva
					// sets that up as the only product.
					params.put("pcaCode",orderlistItem.getOrderProduct().get(0).getPcaCode()+"");
					params.put("proCode",orderlistItem.getOrderProduct().get(0).getProductCode());
					lodingDialog.show();
					NetUtil.post(HttpURL.addproductevaluation, params, new NetCallback() {

						@Override
						public void response(NetResult httpResult) {
							lodingDialog.dismiss();
							if (httpResult != null) {
								if (httpResult.getCode() == 6) {
									ToastUtil.showToast_s(EluateActivity.this, "评论成功");
									Intent intent = new Intent();
									String id = orderlistItem.getOrderProduct().get(0).getId();
									intent.putExtra("id", id);
									// The result carries the product id, which the calling
									// screen's onActivityResult uses under request 1003 to mark
									// the product reviewed.
									setResult(Activity.RESULT_OK, intent);
									upfile(httpResult);
								} else {
									ToastUtil.showToast_s(EluateActivity.this, getString(R.string.net_errer1));
								}
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Reads the new review's id from the reply data and starts one upload per thumbnail row.
	 * uploading is set to the full row count before any upload starts, so every answer counts down
	 * from the same total. With no rows the screen closes at once; a JSON error leaves it open.
	 */
	private void upfile(NetResult httpResult) {// 上传图片
		int count = llImgs.getChildCount();
		String jsonResult = httpResult.getData();
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(jsonResult);
			String id = jsonobj.getString("id");
			uploading = count;
			for (int i = 0; i < count; i++) {
				String imgPath = (String) llImgs.getChildAt(i).getTag();
				uploadImg(id, imgPath, i + 1);
			}
			if (count == 0)
				finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each upload shows its own LodingDialog, which its own answer dismisses, separate from the
	 * activity's shared dialog.
	 */
	private void uploadImg(String id, String imgPath, int i) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
		params.put("proEvaId", id);
		final LodingDialog lodingDialog = new LodingDialog(this);
		lodingDialog.show();
		NetUtil.uploadfile(HttpURL.saveproevaluationimg, imgPath, params, new NetCallback() {

			@Override
			public void response(NetResult httpResult) {
				lodingDialog.dismiss();
				if (httpResult != null) {
					// Code 9 means the photo was stored. Any other code shows a toast, but that
					// answer still counts toward closing.
					if (httpResult.getCode() != 9) {
						ToastUtil.showToast_s(EluateActivity.this, "图片未能上传成功");
					}
				}
				// The screen closes when the last outstanding upload answers, whether or not it
				// succeeded. With 3 photos the counter goes 3, 2, 1, 0, and finish runs at 0.
				if (--uploading == 0)
					finish();

			}
		});
	}
}
