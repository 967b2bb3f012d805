/*
 * Lets the user pick one of three fits (版型) and embroidery options for a product, then adds it to
 * the cart or edits an existing cart entry. initView reads the intent extras and builds the fit
 * selector and the EmbroideryManager. When editing (flag 1), it prefills both from the
 * Usercartinfo extra. On submit, the choices are validated into a parameter map. Without a login
 * result the order is cached in shared preferences as an OrderSubmit list; otherwise it is posted
 * to the cart-save or cart-update endpoint.
 */
package com.u2u.yousheng.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.model.OrderSubmit;
import com.u2u.yousheng.model.ProductDetail;
import com.u2u.yousheng.model.Usercartinfo;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.EmbroideryManager;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.TopbarRight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyPersionalityActivity extends BaseActivity {
	private static final String TAG = "MyPersionalityActivity";
	private TextView tvSubmit;
	/**
	 * imgBX and tvBX are parallel arrays of three, in the same order as bxImg1 and bxImg2; the
	 * index of the chosen entry becomes typeVersion.
	 */
	ImageView imgBX[];
	TextView tvBX[];
	// 版型数据
	int bxImg1[] = { R.drawable.xiusheng1, R.drawable.zhengchang1,
			R.drawable.kuansong1 };
	int bxImg2[] = { R.drawable.xiusheng2, R.drawable.zhengcan2,
			R.drawable.kuangson2 };

	private EmbroideryManager embroideryManager;

	/**
	 * Holds the chosen index as a string, "0" to "2", or empty when nothing is chosen; submit
	 * refuses to send while it is empty.
	 */
	private String typeVersion; // 版型
	private boolean formShpingList;
	private ProductDetail productDetail;
	private Usercartinfo usercartinfo;
	private String productCode;
	private double productPrice;

	/**
	 * The same value also decides, in submit, between adding a new cart item and updating an
	 * existing one.
	 */
	private int flag = 0;// 流程标志，0表示从商品页面加入到购物车，1表示修改

	/**
	 * Store for the locally cached order list under the key "orderSubmits", used only when the
	 * user is not logged in.
	 */
	private SharedPreferencesUtils sharedPreferencesUtils; // 已提交的订单信息（未支付）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mypersionality);

		initView();
	}

	private void initView() {
		initTopBar(R.drawable.topbar_left, "我的个性设计", 0);
		sharedPreferencesUtils = new SharedPreferencesUtils(this,
				"ordersubmitfile");
		// Either extra may be absent: the cart entry is used for edits, the product detail for
		// adds.
		usercartinfo = (Usercartinfo) getIntent().getSerializableExtra(
				"usercartinfo");
		productDetail = (ProductDetail) getIntent().getSerializableExtra(
				"productDetail");
		
		flag = getIntent().getIntExtra("flag", 0);
		// For edits, setData later overwrites these with the cart entry's own code and price.
		if (productDetail != null) {
			productCode = productDetail.getProductCode();
			productPrice = productDetail.getProductPrice();
		}

		tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		tvSubmit.setOnClickListener(this);

		// 版型初始化控件
		imgBX = new ImageView[3];
		imgBX[0] = (ImageView) findViewById(R.id.imgBXxs);
		imgBX[1] = (ImageView) findViewById(R.id.imgBXzc);
		imgBX[2] = (ImageView) findViewById(R.id.imgBXks);
		imgBX[0].setOnClickListener(this);
		imgBX[1].setOnClickListener(this);
		imgBX[2].setOnClickListener(this);

		tvBX = new TextView[3];
		tvBX[0] = (TextView) findViewById(R.id.tvBx1);
		tvBX[1] = (TextView) findViewById(R.id.tvBx2);
		tvBX[2] = (TextView) findViewById(R.id.tvBx3);

		// Passing null resets all three fits to the unselected image and grey text.
		banxingSelector(null);
		typeVersion = "";
		// pracode stays -1 when neither extra is present; the cart entry's code wins over the
		// product's, whose string code goes through Integer.parseInt.
		int pracode = -1;
		if (usercartinfo != null) {
			pracode = usercartinfo.getPcaCode();
		} else if(productDetail!=null){
			pracode = Integer.parseInt(productDetail.getPcaCode());
		}

		// The manager must exist before setData and showCX run, because both call into it.
		embroideryManager = new EmbroideryManager(
				findViewById(R.id.view_embroidery), pracode);
		embroideryManager.init();

		if (flag == 1) {// 修改
			setData();
		}
		// Runs after setData, so the category-3 layout also applies when editing.
		showCX(pracode);
	}

	/**
	 * 特殊品类处理：隐藏刺绣视图及标题，并切换首个字体样式
	 * 
	 * @param pcaCode
	 *            为 3 时进行处理
	 */
	private void showCX(int pcaCode) {
		// Only category 3 changes anything; any other code, including the -1 fallback, leaves the
		// embroidery view visible.
		if (pcaCode == 3) {
			findViewById(R.id.view_embroidery).setVisibility(View.GONE);
			findViewById(R.id.tvtcxitle).setVisibility(View.GONE);
			embroideryManager.chanageFirtFontStyle();
		}
	}

	/**
	 * Needs usercartinfo to be non-null; initView calls it only when flag is 1.
	 */
	private void setData() {// 修改时回显购物车中的订单信息

		typeVersion = usercartinfo.getTypeVersion();
		if (TextUtils.isEmpty(typeVersion)) {
			banxingSelector(null);
		}else{
			// The stored value is used as an index into imgBX, e.g. "1" selects imgBX[1], and
			// banxingSelector then sets typeVersion back to "1".
			banxingSelector(imgBX[Integer.parseInt(typeVersion)]);
		}
		
		productCode = usercartinfo.getProductCode();
		productPrice = usercartinfo.getProductPrice();

		// English writing takes precedence over a constellation; the single stored position is
		// applied to whichever tab is chosen.
		if (!TextUtils.isEmpty(usercartinfo.getEmbroideryWriting())) {// 英文数据
			embroideryManager.setTab(0);
			embroideryManager.setEmbroideryFont(usercartinfo
					.getEmbroideryWriting());
			embroideryManager.setFontStyle(usercartinfo.getEmbroideryFont());
			embroideryManager.setWZPosition(usercartinfo.getPosition());
		} else if (!TextUtils.isEmpty(usercartinfo.getConstellation())) {// 星座数据
			embroideryManager.setTab(1);
			embroideryManager.setConstellation(usercartinfo.getConstellation());
			embroideryManager.setXZPosition(usercartinfo.getPosition());
		}

		embroideryManager.setColor(usercartinfo.getColor());// 颜色

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.tvSubmit:// 提交订单
			if (flag == 0) {// 加入购物车
				submit(0);
			} else if (flag == 1) {// 修改
				submit(1);
			}
			break;
		/** 版型的点击事件 */
		case R.id.tvBx1:
		case R.id.tvBx2:
		case R.id.tvBx3:
		case R.id.imgBXxs:
		case R.id.imgBXzc:
		case R.id.imgBXks:
			banxingSelector((ImageView) view);
			break;

		case R.id.topbarLeft:
			finish();
			break;
		}
	}

	/**
	 * The only place typeVersion gets a non-empty value. The matched fit gets its bxImg2 image and
	 * black text, and the others get bxImg1 and grey (170,170,170). Clicking an already chosen fit
	 * keeps it selected.
	 */
	private void banxingSelector(ImageView view) {
		for (int i = 0; i < imgBX.length; i++) {
			Log.i(TAG, "for -- " + i);
			if (view != null && imgBX[i].getId() == view.getId()) {
				imgBX[i].setImageBitmap(BitmapUtil.readBitMap(this, bxImg2[i]));
				typeVersion = i + "";// 选中版型
				tvBX[i].setTextColor(Color.BLACK);
			} else {
				imgBX[i].setImageBitmap(BitmapUtil.readBitMap(this, bxImg1[i]));
				tvBX[i].setTextColor(Color.rgb(170, 170, 170));
			}
		}
	}

	/**
	 * 提交订单到服务器
	 */
	private void submit(int flag) {
		// Returns without sending anything when isNetworkAvailable reports false.
		if (!isNetworkAvailable()) {
			return;
		}

		// Ends as "0" when no embroidery position is chosen, "1" for English writing and "2" for a
		// constellation. It is sent only on update, but it is always stored in a cached order.
		String operateType = "0"; // 刺绣英文姓名（0,空，1刺绣英文姓名，2刺绣星座）

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("typeVersion", typeVersion);
		if (DoLoginActivity.doLoginResult != null) {
			params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
		}
		// The double is concatenated as text, e.g. 299.0 becomes "299.0".
		params.put("productPrice", productPrice + "");// productPrice为double类型属性

		params.put("productCode", productCode);
		params.put("color", embroideryManager.getColor());// 颜色

		// The map is already partly built, but nothing has been sent yet, so returning here just
		// drops it.
		if (TextUtils.isEmpty(typeVersion)) {
			ToastUtil.showToast_s(this, "请选择版型");
			return;
		}

		if (embroideryManager.getTab() == 0) {// 英文数据
			// An empty English position means no embroidery: empty strings and position "-1" are
			// sent, and no further checks apply.
			if (TextUtils.isEmpty(embroideryManager.getWZPosition())) {
				params.put("embroideryWriting", "");// 选用字样
				params.put("embroideryFont", "");// 字体样式
				params.put("position", -1 + "");// 位置

				operateType = "0";
			} else {
				params.put("embroideryWriting",
						embroideryManager.getEmbroideryFont());// 选用字样
				params.put("embroideryFont", embroideryManager.getFontStyle());// 字体样式
				params.put("position", embroideryManager.getWZPosition());// 位置

				// The checks read back from params, so they test exactly what would be sent. The
				// prompts come in the order writing, font, colour, and colour is required only
				// when embroidery is chosen.
				if (TextUtils.isEmpty(params.get("embroideryWriting"))) {
					ToastUtil.showToast_s(this, "请输入您要刺绣的字母或文字");
					return;
				}
				if (TextUtils.isEmpty(params.get("embroideryFont"))) {
					ToastUtil.showToast_s(this, "请选择字体样式");
					return;
				}
				if (TextUtils.isEmpty(params.get("color"))) {
					ToastUtil.showToast_s(this, "请选择颜色");
					return;
				}
				operateType = "1";

			}

		} else if (embroideryManager.getTab() == 1) {// 星座数据
			// The position is put before the empty check, so an empty constellation position is
			// still sent as it is.
			params.put("position", embroideryManager.getXZPosition());// 位置
			if (TextUtils.isEmpty(embroideryManager.getXZPosition())) {
				params.put("constellation", "");// 星座
				operateType = "0";
			} else {
				params.put("constellation", embroideryManager.getConstellation());// 星座
				operateType = "2";
				if (TextUtils.isEmpty(params.get("constellation"))) {
					ToastUtil.showToast_s(this, "请选择星座");
					return;
				}

				if (TextUtils.isEmpty(params.get("color"))) {
					ToastUtil.showToast_s(this, "请选择颜色");
					return;
				}

			}

		}
		// When the user is not logged in, the order is only cached locally and nothing is posted;
		// the method returns before the loading dialog is shown.
		if (DoLoginActivity.doLoginResult == null) {// 用户未登录加入订单，先缓存订单
			if (DoLoginActivity.doLoginResult == null) {// 用户未登录
				OrderSubmit orderSubmit = new OrderSubmit();
				orderSubmit.setOperateType(operateType);
				orderSubmit.setTypeVersion(typeVersion);
				orderSubmit.setIsSize("量身定制");
				orderSubmit.setProductPrice(productPrice);
				orderSubmit.setProductCode(productCode);
				if (embroideryManager.getTab() == 0) {// 英文数据
					orderSubmit.setEmbroideryWriting(embroideryManager
							.getEmbroideryFont());
					orderSubmit.setEmbroideryFont(embroideryManager
							.getFontStyle());
					orderSubmit
							.setYingwenPosition(embroideryManager.getWZPosition());
				} else if (embroideryManager.getTab() == 1) {// 星座数据
					orderSubmit
							.setConstellation(embroideryManager.getConstellation());
					orderSubmit
							.setXingZuoPosition(embroideryManager.getXZPosition());
				}
				orderSubmit.setColor(embroideryManager.getColor());

				// getList can give null on first use, in which case a new empty list is started.
				List<OrderSubmit> orderSubmits = sharedPreferencesUtils
						.getList("orderSubmits", OrderSubmit.class);
				if (orderSubmits == null) {
					orderSubmits = new ArrayList<OrderSubmit>();
				}

				// A new entry takes its name, fabric and category from productDetail and starts
				// with quantity 1. TopbarRight.num is bumped so the cart count on the top bar
				// matches the cached list.
				if (flag == 0) {// 加入购物车
					orderSubmit.setProductFabricName(productDetail
							.getProductFabricName());
					orderSubmit
							.setPcaCode(Integer.parseInt(productDetail.getPcaCode()));
					orderSubmit.setQuantity(1);
					orderSubmit.setProductName(productDetail.getProductName());

					orderSubmits.add(orderSubmit);
					TopbarRight.num++;// 订单提交后，首页的购物车数量还需要加1
					sharedPreferencesUtils.setList("orderSubmits", orderSubmits);

					finish();
					ToastUtil.showToast_s(this, "成功加入购物车");
				} else if (flag == 1) {// 修改
					orderSubmit
							.setProductFabricName(usercartinfo.getProductFabricName());
					orderSubmit.setQuantity(usercartinfo.getQuantity());
					orderSubmit.setPcaCode(usercartinfo.getPcaCode());
					orderSubmit.setProductName(usercartinfo.getProductName());
					// The position extra is the index of the entry being edited. Replacing in
					// place keeps the order, e.g. position 2 in [a,b,c,d] gives [a,b,new,d]; -1
					// appends instead.
					int position = getIntent().getIntExtra("position", -1);
					if (position != -1) {
						OrderSubmit s = orderSubmits.get(position);
						orderSubmits.remove(s);
						orderSubmits.add(position, orderSubmit);
					} else {
						orderSubmits.add(orderSubmit);
					}

					sharedPreferencesUtils.setList("orderSubmits", orderSubmits);

					finish();
					ToastUtil.showToast_s(this, "修改成功");

				}
			}
			return;
		}

		// Logged-in path: the dialog stays up until the callback dismisses it.
		lodingDialog.show();
		String url = HttpURL.saveusercart;
		if (flag == 0) {// 加入购物车

			// pcaCode is sent only when adding; an update identifies the entry by cartCode
			// instead.
			params.put("pcaCode", productDetail.getPcaCode());

			NetUtil.post(url, params, new NetCallback() {

				@Override
				public void response(NetResult httpResult) {
					lodingDialog.dismiss();

					if (httpResult != null) {
						// Only code 2 counts as success. Other codes show the generic net_errer1
						// string, and a null result just closes the dialog.
						if (httpResult.getCode() == 2) {
							finish();
							TopbarRight.num++;
							ToastUtil.showToast_s(MyPersionalityActivity.this,
									"成功加入购物车");

						} else {
							ToastUtil.showToast_s(MyPersionalityActivity.this,
									getString(R.string.net_errer1));
						}
					}
				}
			});
		} else if (flag == 1) {
			// Updates go to a different endpoint and add operateType and the entry's cartCode.
			url = HttpURL.updateusercartpromessage;
			params.put("operateType", operateType);// 刺绣英文姓名（0,空，1刺绣英文姓名，2刺绣星座）
			params.put("cartCode", usercartinfo.getCartCode());
			NetUtil.post(url, params, new NetCallback() {

				@Override
				public void response(NetResult httpResult) {
					lodingDialog.dismiss();
					if (httpResult != null) {
						// An update counts as successful only on code 8; any other code shows the
						// server's own message.
						if (httpResult.getCode() == 8) {// 修改成功
							finish();
							ToastUtil.showToast_s(MyPersionalityActivity.this,
									"修改成功");
						} else {
							ToastUtil.showToast_s(MyPersionalityActivity.this,
									httpResult.getMsg());
						}
					}
				}
			});
		}

	}

}
