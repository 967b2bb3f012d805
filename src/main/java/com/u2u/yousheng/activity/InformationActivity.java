/*
 * Shows one article passed in the intent as a serialized Information: its title, banner, date and
 * read count, plus recommended products loaded for it. getData fetches the products and then calls
 * liuran, which posts a read-count increment; the static state flag becomes 1 once that succeeds.
 * The user can like the article, share it, subscribe an email address, or open or add a
 * recommended product. A successful like hands the updated Information back through setResult so
 * the opener can refresh.
 */
package com.u2u.yousheng.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.model.Information;
import com.u2u.yousheng.model.Product;
import com.u2u.yousheng.model.ProductDetail;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.CouponShareInfo;
import com.u2u.yousheng.utils.MatchesUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.RatioImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 
 * 资讯
 * 
 */
public class InformationActivity extends BaseActivity {
	private static final String TAG = "InformationActivity";
	private TextView tvTitle, tvlll, tvllrq;
	private RatioImageView img;
	private Information information;
	private EditText etEmail;
	private List<Product> products;
	private SharedPreferencesUtils sharedPreferencesUtils;
	/**
	 * Reset to 0 each time the view is built and set to 1 only when the server confirms the read
	 * increment; being static, it stays readable after this screen closes.
	 */
	public static int state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_information);
		initView();
	}

	private void initView() {
		state = 0;
		tvlll = (TextView) findViewById(R.id.tvlll);
		tvllrq = (TextView) findViewById(R.id.tvllrq);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		img = (RatioImageView) findViewById(R.id.img);
		etEmail = (EditText) findViewById(R.id.etEmail);
		products = new ArrayList<Product>();
		sharedPreferencesUtils = new SharedPreferencesUtils(this, "ordersubmitfile");

		findViewById(R.id.topbarLeft).setOnClickListener(this);

		findViewById(R.id.topbar_right_1).setOnClickListener(this);

		findViewById(R.id.btnSubmit).setOnClickListener(this);
		findViewById(R.id.topbar_right_2).setOnClickListener(this);
		
		// initView requires the "information" extra; its fields are read directly from here on.
		information = (Information) getIntent().getSerializableExtra("information");
		tvTitle.setText(information.getInformationTitle());
		img.setOriginalSize(750, 450);
		// The banner URL is imageBefre + "ysinformation/<type>/<code>-2.png"; e.g. type 1 and code
		// A01 give ".../ysinformation/1/A01-2.png".
		BitmapUtil.setImageBitmap(HttpURL.imageBefre + "ysinformation/"+information.getInformationType()+"/"+information.getInformationCode()+"-2.png", img);

		Resources resources = getResources();
		Drawable drawablellriqi = resources.getDrawable(R.drawable.liuranriqi);
		// setCompoundDrawables draws with the drawable's existing bounds, so each icon is sized to
		// 15dp square before being attached.
		drawablellriqi.setBounds(0, 0, dipToPixels(15), dipToPixels(15));
		tvllrq.setCompoundDrawables(drawablellriqi, null, null, null);

		Drawable drawablelll = resources.getDrawable(R.drawable.liuranliang);
		drawablelll.setBounds(0, 0, dipToPixels(15), dipToPixels(15));
		tvlll.setCompoundDrawables(drawablelll, null, null, null);
		
		// Only the text before the first space is shown, so a "<date> <time>" value displays just
		// the date; a value with no space shows whole.
		String dateStr = information.getCreateDate().split(" ")[0];
		tvllrq.setText(dateStr);
		tvlll.setText("阅读量("+information.getReadingQuantity()+")");
		getData();
	}

	private void getData() {
		// Runs only when an Information is present and the network is up. Code 3 replaces the
		// product list, builds the rows, then bumps the read count. Code 2 only bumps the read
		// count. Any other code, or a null result, does neither.
		if (information != null && isNetworkAvailable()) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("infoCode", information.getInformationCode());
			NetUtil.post(HttpURL.getysinfopro, params, new NetCallback() {
				@Override
				public void response(NetResult httpResult) {
					if (httpResult != null) {
						int code = httpResult.getCode();
						if (code == 3) {
							products.clear();
							products.addAll(httpResult.getList(Product.class));
							setData();
							liuran();
						} else if (code == 2) {
							liuran();
						}
					}
				}
			});
		}
	}

	private void liuran() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ysInfoCode", information.getInformationCode());
		// The shown count is computed locally as readingQuantity plus one, e.g. "41" displays 42;
		// the Information object itself keeps the old value.
		NetUtil.post(HttpURL.addysinforeadcount, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				if (httpResult != null && httpResult.getCode() == 1) {
					state = 1;
					tvlll.setText("阅读量("+(Integer.parseInt(information.getReadingQuantity())+1)+")");
				}
			}
		});
	}

	private void setData() {
		// Each product inflates a 120dp-wide row whose tags hold its index into products, which
		// onClick reads back. Separators go only between rows: with 3 products, lines follow
		// indexes 0 and 1 but not 2.
		int size = products.size();
		LinearLayout llRecommend = (LinearLayout) findViewById(R.id.llRecommend);
		if (products == null || size <= 0 || information == null) {
			return;
		}

		for (int i = 0; i < size; i++) {
			Product p = products.get(i);
			if (null == p) {
				continue;
			}
			View view = getLayoutInflater().inflate(R.layout.item_information_recommend, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(dipToPixels(120), LinearLayout.LayoutParams.WRAP_CONTENT));
			RatioImageView imgProduct1 = (RatioImageView) view.findViewById(R.id.imgProduct1);
			imgProduct1.setOriginalSize(375, 470);
			TextView tvPname = (TextView) view.findViewById(R.id.tvPname);
			TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
			TextView btnAdd = (TextView) view.findViewById(R.id.btnAdd);
			BitmapUtil.setImageBitmap(HttpURL.imageBefre + "product/" + p.getPcaCode()+"/"+p.getProductCode()+"/"+p.getProductCode() + "-2.png", imgProduct1);
			tvPname.setText(p.getProductName());
			tvPrice.setText(getString(R.string.rmb) + p.getProductPrice());

			// Tags are keyed by distinct view ids so the row tag and button tag never collide.
			// Both store a position, so products must not be reordered between building the rows
			// and handling clicks.
			btnAdd.setTag(R.id.btnAdd, i);
			btnAdd.setOnClickListener(this);
			view.setTag(R.id.imgProduct1, i);
			view.setOnClickListener(this);
			llRecommend.addView(view);

			if (i < size - 1) {
				View viewLine = new View(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dipToPixels(1), LinearLayout.LayoutParams.MATCH_PARENT);
				// The 1dp separator is inset 105dp from the top and 15dp from the bottom of the
				// row height.
				lp.setMargins(0, dipToPixels(105), 0, dipToPixels(15));
				viewLine.setLayoutParams(lp);
				viewLine.setBackgroundColor(Color.rgb(221, 221, 221));
				llRecommend.addView(viewLine);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.item_information_recommend:
			// A row click opens product details for the product code at the tagged position.
			int position = (Integer) view.getTag(R.id.imgProduct1);
			Intent intent = new Intent(this, ProductDetailsActivity.class);
			intent.putExtra("proCode", products.get(position).getProductCode());
			startActivity(intent);
			break;
		case R.id.btnAdd:
			addToShpping(products.get((Integer) view.getTag(R.id.btnAdd)));
			break;
		case R.id.btnSubmit:
			submit();
			break;
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.topbar_right_2:
			// The share title prefixes the article title; the description and target page come
			// from the Information and HttpURL.
			CouponShareInfo.initConfig(this, "优升定制->" + information.getInformationTitle(), information.getInformationDes(), HttpURL.gotoshareapppage).openShare(this, false);
			break;
		case R.id.topbar_right_1:

			dianz();
			break;

		}
	}

	private void addToShpping(Product product) {
		// A pcaCode of "0" opens ShirtDesign1Activity with flag 0 and no product data. Other codes
		// copy the Product into a ProductDetail, parsing price as a double and imageCount as an
		// int, and pass it as the "productDetail" extra.
		if (product != null) {
			if ("0".equals(product.getPcaCode())) {
				Intent intent = new Intent(this, ShirtDesign1Activity.class);
				intent.putExtra("flag", 0);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, MyPersionalityActivity.class);
				intent.putExtra("flag", 0);
				ProductDetail productDetail = new ProductDetail();
				productDetail.setProductPrice(Double.parseDouble(product.getProductPrice()));
				productDetail.setProductFabricName(product.getProductFabricName());
				productDetail.setId(product.getId());
				productDetail.setProductCode(product.getProductCode());
				productDetail.setProductName(product.getProductName());
				productDetail.setBrandCode(product.getBrandCode());
				productDetail.setImageCount(Integer.parseInt(product.getImageCount()));
				productDetail.setBeReleased(product.getBeReleased());
				productDetail.setPcaCode(product.getPcaCode());
				intent.putExtra("productDetail", productDetail);
				startActivity(intent);
			}
		}
	}

	/***
	 * 提交数据
	 */
	private void submit() {
		// Emptiness is checked before format via MatchesUtil.isEmail; the request is sent only
		// when both checks pass.
		if (isEmpty(etEmail.getText())) {
			ToastUtil.showToast_s(this, "请输入邮邮箱");
			return;
		} else if (!MatchesUtil.isEmail(etEmail.getText().toString())) {
			ToastUtil.showToast_s(this, "您的邮箱格式不正确");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", etEmail.getText().toString());
		lodingDialog.show();
		NetUtil.post(HttpURL.addysinfoemailbox, params, new NetCallback() {

			@Override
			public void response(NetResult httpResult) {
				// The dialog closes before the result is checked, so it also closes on a null
				// response. Code 1 clears the field, other codes show the generic network error,
				// and null shows nothing.
				lodingDialog.dismiss();
				if (httpResult != null) {
					int code = httpResult.getCode();
					if (code == 1) {
						ToastUtil.showToast_s(InformationActivity.this, "最新资讯请留意邮箱信息");
						etEmail.setText("");
					} else {
						ToastUtil.showToast_s(InformationActivity.this, getString(R.string.net_errer1));
					}
				}
			}
		});
	}

	/***
	 * 点赞
	 */
	private void dianz() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ysInfoCode", information.getInformationCode());
		lodingDialog.show();
		NetUtil.post(HttpURL.addysinfopointcount, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				lodingDialog.dismiss();
				if (httpResult != null) {
					// On code 1 pointPraise is incremented, e.g. "7" becomes "8", written back
					// into information, and returned as a RESULT_OK intent. A parse failure is
					// caught after the toast has shown, so no result is set.
					if (httpResult.getCode() == 1) {
						ToastUtil.showToast_s(InformationActivity.this, "点赞成功");
						Intent intent = getIntent();
						try {
							int pointPraise = Integer.parseInt(information.getPointPraise());
							pointPraise++;
							information.setPointPraise(pointPraise+"");
							intent.putExtra("information", information);
							setResult(RESULT_OK, intent);
						} catch (Exception e) {
							
						}
					}
				}
			}
		});
	}

}
