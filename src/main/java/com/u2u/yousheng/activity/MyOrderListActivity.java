/*
 * Shows the signed-in user's orders, optionally narrowed to one order-state tab chosen by the
 * "flag" intent extra, and sends each row's buttons to cancel, confirm receipt, pay, book, track,
 * review or alteration screens. onResume calls getData, which posts the ticket and the mapped
 * state, rebuilds the shared list and fires one product request per order; each product reply
 * fills its item in place and refreshes the adapter, so rows first appear without products. Row
 * clicks find their order through the position the adapter tagged on each view, then branch on
 * that order's own state string. Successful changes also store the list size per state through
 * SharedPreferencesUtils.
 */
package com.u2u.yousheng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.apdater.MyBaseAdapter;
import com.u2u.yousheng.model.OrderInfo;
import com.u2u.yousheng.model.OrderListItem;
import com.u2u.yousheng.model.OrderProduct;
import com.u2u.yousheng.model.Usercartinfo;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyOrderListActivity extends BaseActivity {
	private static final String TAG = "MyOrderListActivity";
	private ListView listView;
	private ListViewAdapter adapter;
	private TextView topBarTitle;
	/**
	 * The orderState value sent to the server, derived from flag in initView; it is also the key
	 * under which order counts are saved.
	 */
	private String state;
	/**
	 * Shared by the adapter and every callback; the adapter holds this same instance, so mutating
	 * it and calling notifyDataSetChanged is enough to redraw.
	 */
	List<OrderListItem> list;
	/**
	 * Indexed by a product's constellation string parsed as an integer, e.g. "2" selects the third
	 * entry.
	 */
	String[] xinzuo = new String[] { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天平座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	/**
	 * Tab selector from the intent, replaced by a single space when absent; it is forwarded to
	 * OrderDetailActivity, and "4" turns state-7 rows into alteration requests.
	 */
	private String flag;
	/**
	 * onActivityResult only acts on results carrying this request code, which
	 * openOrderDetailActivity uses.
	 */
	private static final int REQUESTCODE_PAY = 0x7c;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myorderlist);
		// No data is loaded here; onResume does it so the list is refetched every time the screen
		// returns to the front.
		initView();
	};

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		topBarTitle = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.topbarLeft).setOnClickListener(this);
		findViewById(R.id.topbarRight).setOnClickListener(this);
		findViewById(R.id.tvGotoshplist).setOnClickListener(this);
		
		// The tab is shifted by one into the server state: "0" becomes "1" and so on up to "4"
		// becoming "5"; no flag means state "0" under the all-orders title, and any other flag
		// sends " " and keeps the layout's title.
		flag = getIntent().getStringExtra("flag");
		if (TextUtils.isEmpty(flag)) {
			topBarTitle.setText("我的订单");
			// A single space instead of an empty value keeps later "4".equals(flag) checks false
			// and still gives the detail screen a non-empty extra.
			flag = " ";
			state = "0";
		} else {
			switch (flag) {
			case "0":
				topBarTitle.setText("待预约");
				state = "1";
				break;
			case "1":
				topBarTitle.setText("待付款");
				state = "2";
				break;
			case "2":
				topBarTitle.setText("待收货");
				state = "3";
				break;
			case "3":
				topBarTitle.setText("待评价");
				state = "4";
				break;
			case "4":
				topBarTitle.setText("退换货");
				state = "5";
				break;
			default:
				state = " ";
				break;
			}
		}
		// Hidden although it got a click listener above; onClick has no case for it.
		findViewById(R.id.topbarRight).setVisibility(View.INVISIBLE);
		// A one-pixel light grey header acts as a divider above the first order; click positions
		// never come from the ListView, only from tags set in getView, so the header does not
		// shift them.
		View headView = new View(this);
		headView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		headView.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
		listView.addHeaderView(headView);
		list = new ArrayList<OrderListItem>();
		adapter = new ListViewAdapter(MyOrderListActivity.this, list);
		listView.setAdapter(adapter);
	}

	
	/**
	 * Returns silently without network or login. Code 8 rebuilds the list, code 7 empties it and
	 * stores a count of 0, code 1000 shows the server message and closes the screen; any other
	 * code leaves the list as it was.
	 */
	private void getData() {
		if (!isNetworkAvailable())
			return;
		if (isNotLogining()) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
		params.put("orderState", state);
		lodingDialog.show();// 获取订单状态列表
		NetUtil.post(HttpURL.getorderlistbycode, params, new NetCallback() {
			@Override
				public void response(NetResult httpResult) {
					lodingDialog.dismiss();
					if (httpResult == null)
						return;
					if (httpResult.getCode() == 8) {
						// Items from an earlier fetch are dropped here; product replies still
						// pending for them only update items that are no longer shown.
						list.clear();
						List<OrderInfo> orderInfos = httpResult.getList(OrderInfo.class);
						for (int i = 0; i < orderInfos.size(); i++) {
							OrderListItem orderListItem = new OrderListItem();
							orderListItem.setOrder(orderInfos.get(i));
							Log.e(TAG, "UserBodySizeId:"+orderInfos.get(i).getUserBodySizeId());
							// Each order gets its own product request, so a row renders with no
							// products until that reply arrives.
							getOrderProduct(orderInfos.get(i).getOrderCode(), orderListItem);
							list.add(orderListItem);
						}
						// The count is stored under the server state, e.g. tab flag "1" stores its
						// count under state "2".
						SharedPreferencesUtils.saveOrderStateNum(MyOrderListActivity.this, list.size(), state+"");
						notifyDataSetChanged();
					} else if (httpResult.getCode() == 7) {
						list.clear();
						notifyDataSetChanged();
						SharedPreferencesUtils.saveOrderStateNum(MyOrderListActivity.this, 0, state+"");
					}else if (httpResult.getCode() == 1000) {
						ToastUtil.showToast_s(MyOrderListActivity.this, httpResult.getMsg());
						finish();
					}
				}
			});
	}
	
	/**
	 * 获取订单下商品信息
	 */
	private void getOrderProduct(String orderCode, final OrderListItem orderListItem) {
		// Loads the products of one order and attaches them to the given item. Only code 6 sets
		// products; other codes except 1000 leave them null, which getView draws as an empty image
		// strip.
		if (!isNetworkAvailable())
			return;
		if (isNotLogining()) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
		params.put("orderCode", orderCode);
		NetUtil.post(HttpURL.getorderrowshow, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				if (httpResult == null)
					return;
				if(httpResult.getCode() == 6){
					List<OrderProduct> orderProductList= httpResult.getList(OrderProduct.class);
					orderListItem.setOrderProduct(orderProductList);
					notifyDataSetChanged();
				}else if (httpResult.getCode() == 1000) {
					ToastUtil.showToast_s(MyOrderListActivity.this, httpResult.getMsg());
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful return from the detail screen removes the order named by the orderCode
		// extra and stores the reduced count. The break stops iteration right after the removal,
		// since continuing an ArrayList iterator after list.remove throws
		// ConcurrentModificationException.
		if(RESULT_OK == resultCode){
			if(requestCode == REQUESTCODE_PAY){
				String orderCode = data.getStringExtra("orderCode");
				for(Iterator<OrderListItem> iter = list.iterator(); iter.hasNext();){
					OrderListItem temp =  iter.next();
					if(temp.getOrder().getOrderCode().equals(orderCode)){
						list.remove(temp);
						SharedPreferencesUtils.saveOrderStateNum(this, list.size(), state+"");
						notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The row buttons carry their position as the plain tag; the row itself and its images
		// carry it under the key R.id.item_myorderlist_listview.
		switch (v.getId()) {
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.tvCancel:
			calcel(v, (Integer) v.getTag());
			break;
		case R.id.tvPay:
			pay(v, (Integer) v.getTag());
			break;
		// The whole row and any of its product images open the order detail.
		case R.id.item_myorderlist_listview:
		case R.id.img:
			int position = (int) v.getTag(R.id.item_myorderlist_listview);
			openOrderDetailActivity(position, flag);
			break;
		case R.id.tvGotoshplist:
			// The static tab index is set before MainActivity starts so that it opens on tab 0.
			MainActivity.currentTab = 0;
			startActivity(MainActivity.class);
			break;
		default:
			break;
		}

	}

	/**
	 * 取消订单、确认收货或申请改衣
	 */

	private void calcel(View v, int position) {
		// The left button acts by the order's own state, not by the tab: "0" cancels, "6" confirms
		// receipt, "8" opens alterations, and "7" opens alterations only on the "4" tab; other
		// states do nothing.
		String state = list.get(position).getOrder().getOrderState();
		switch (state) {
		case "0":
			cancelOrder(position);// 取消订单
			break;
		case "6":
			confirmReceipt(position); //确认收货
			break;
		case "7":
			if("4".equals(flag)){
				Intent intent = new Intent(this, ReturnGoodsListActivity.class);
				intent.putExtra("orderListItem", list.get(position));
				startActivity(intent);
			}
			break;
		case "8":
			Intent intent = new Intent(this, ReturnGoodsListActivity.class);
			intent.putExtra("orderListItem", list.get(position));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 确认收货
	 */
	private void confirmReceipt(final int position) {
		ToastUtil.showToast_s(this, "确认收货");
		HashMap<String, String> params = new HashMap<String, String>();
		// orderState "7" is the value sent to mark the order as received.
		params.put("orderCode", list.get(position).getOrder().getOrderCode());
		params.put("orderState", "7");
		lodingDialog.show();
		NetUtil.post(HttpURL.updateorderstateafterget, params, new NetCallback() {
					@Override
					public void response(NetResult httpResult) {
						lodingDialog.dismiss();
						if (httpResult == null)
							return;
						// Only code 1 counts as success; it syncs the stored state counts and
						// closes the screen, while every other code, 1000 included, shows the
						// generic network error.
						if (httpResult.getCode() == 1) {
							ToastUtil.showToast_s(MyOrderListActivity.this, "收货成功");
							SharedPreferencesUtils.sysnSHstate(MyOrderListActivity.this);
							finish();
						} else {
							ToastUtil.showToast_s(MyOrderListActivity.this, getString(R.string.net_errer1));
						}
					}
				});
	}
	
	/**
	 * 付款、预约、查看物流、评论或申请改衣
	 */
	private void pay(View v, int position) {
		// The right button: "0" (pay) and "5" (book) both open the detail screen with the current
		// tab flag, "6" shows logistics, "7" requests alterations on the "4" tab and otherwise
		// checks the review status, "8" requests alterations.
		String state = list.get(position).getOrder().getOrderState();
		switch (state) {
		case "0": //去付款
			openOrderDetailActivity(position, flag);
			break;
		case "5": //去预约
			openOrderDetailActivity(position, flag);
			break;
		case "6":
			OrderListItem orderListItem = list.get(position);
			Intent it = new Intent(this, LookLogisticsActivity.class);
			it.putExtra("orderListItem", orderListItem);
			startActivity(it);
			break;
		case "7":
			if("4".equals(flag)){
				Intent intent = new Intent(this, ReturnGoodsListActivity.class);
				intent.putExtra("orderListItem", list.get(position));
				startActivity(intent);
			}else{
				orderEluate(position);//评论
			}
			break;
		case "8":
			Intent intent = new Intent(this, ReturnGoodsListActivity.class);
			intent.putExtra("orderListItem", list.get(position));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	protected void onResume() {
		super.onResume();
		// Refetching here also refreshes the list after returning from the detail, review,
		// logistics or alteration screens.
		getData();
	};
	
	/**
	 * 待评价状态，点击订单弹到评价界面
	 */
	private void orderEluate(final int position) {
		// Asks the server about the order's review status; code 6 opens EluateActivity with flag 1
		// and code 7 with flag 0, both carrying the item captured before the request.
		if (!isNetworkAvailable())
			return;
		if (isNotLogining())
			return;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
		// taken now: the list may be reloaded before the reply
		final OrderListItem orderListItem = list.get(position);
		params.put("orderCode", orderListItem.getOrder().getOrderCode());
		lodingDialog.show();
		NetUtil.post(HttpURL.checkorderevalution, params,

		new NetCallback() {
					@Override
					public void response(NetResult httpResult) {
						lodingDialog.dismiss();
						if (httpResult == null)
							return;
						if (httpResult.getCode() == 6) {
							Intent intent = new Intent(MyOrderListActivity.this, EluateActivity.class);
							intent.putExtra("orderlistItem", orderListItem);
							intent.putExtra("flag", 1);
							startActivity(intent);
						} else if (httpResult.getCode() == 7) {
							Intent intent = new Intent(MyOrderListActivity.this, EluateActivity.class);
							intent.putExtra("flag", 0);
							intent.putExtra("orderlistItem", orderListItem);
							startActivity(intent);
						}else if (httpResult.getCode() == 1000) {
							ToastUtil.showToast_s(MyOrderListActivity.this, httpResult.getMsg());
							finish();
						}else {
							ToastUtil.showToast_s(MyOrderListActivity.this, getString(R.string.net_errer1));
						}
					}
				});
	}
	
	/**
	 * 取消订单
	 */
	private void cancelOrder(final int position) {
		if (!isNetworkAvailable())
			return;
		if (isNotLogining())
			return;
		// Nothing is sent until the user taps "是"; the negative listener is empty.
		AlertDialog dialog = new AlertDialog(this);
		dialog.builder().setMsg("您是否要取消订单？").
				setPositiveButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
						// the list may be reloaded before the reply, so the order is found again by its code
						final String orderCode = list.get(position).getOrder().getOrderCode();
						params.put("orderCode", orderCode);
						lodingDialog.show();
						NetUtil.post(HttpURL.cancleorder,

						params, new NetCallback() {
									@Override
									public void response(NetResult httpResult) {
										lodingDialog.dismiss();
										if (httpResult == null)
											return;
										if (httpResult.getCode() == 6) {
											// Walking backwards lets list.remove(i) run without
											// skipping the next element, and every item with the
											// cancelled code is removed.
											for (int i = list.size() - 1; i >= 0; i--) {
												if (list.get(i).getOrder().getOrderCode().equals(orderCode))
													list.remove(i);
											}
											notifyDataSetChanged();
											// Saved after the removal, e.g. three orders on this
											// tab leave a stored count of 2.
											SharedPreferencesUtils.saveOrderStateNum(MyOrderListActivity.this, list.size(), state+"");
										} else if (httpResult.getCode() == 1000) {
											ToastUtil.showToast_s(MyOrderListActivity.this, httpResult.getMsg());
											finish();
										}else {
											ToastUtil.showToast_s(MyOrderListActivity.this, getString(R.string.net_errer1));
										}
									}
								});
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();

	}

	/**
	 * 通知数据状态已经改变
	 */
	public void notifyDataSetChanged() {
		// Every list change in this class ends here; the ListView is GONE with zero items and
		// VISIBLE otherwise.
		if (list.size() == 0) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 打开订单详情activity
	 */
	private void openOrderDetailActivity(int position, String flag) {
		// getUsercartinfos always returns a list, empty when the products have not arrived, so the
		// detail screen opens in either case.
		if (isNotLogining())return;

		
		ArrayList<Usercartinfo> usercartinfos=getUsercartinfos(position);
		if(usercartinfos!=null){
				Intent intent = new Intent(this, OrderDetailActivity.class);
				intent.putExtra("list", usercartinfos);
				intent.putExtra("flag", flag);
				intent.putExtra("userAddress", this.list.get(position).getOrder().getUserAddress());
				intent.putExtra("addresseePhone", this.list.get(position).getOrder().getAddresseePhone());
				intent.putExtra("userTailorAddress", this.list.get(position).getOrder().getUserTailorAddress());
				intent.putExtra("orderTotalPrice", this.list.get(position).getOrder().getOrderTotalPrice());
				intent.putExtra("orderTailorTime", this.list.get(position).getOrder().getOrderTailorTime());
				intent.putExtra("couponAmout", this.list.get(position).getOrder().getCouponAmount());
				intent.putExtra("orderCode", this.list.get(position).getOrder().getOrderCode());
				intent.putExtra("state", this.list.get(position).getOrder().getOrderState());
				intent.putExtra("userBodySizeId", this.list.get(position).getOrder().getUserBodySizeId());
				intent.putExtra("position", position);
				intent.putExtra("orderListItem", this.list.get(position));
				// Started for a result so that a paid or booked order can be dropped in
				// onActivityResult.
				startActivityForResult(intent, REQUESTCODE_PAY);
		}
	}
	
	/**
	 * 获取 OrderProduct与Usercartinfo之间的转换
	 */
	private  ArrayList<Usercartinfo>  getUsercartinfos(int position) {

		ArrayList<Usercartinfo> usercartinfos=new ArrayList<Usercartinfo>();
		// Copies each OrderProduct field by field into a Usercartinfo; a null product list yields
		// an empty result.
		ArrayList<OrderProduct> orderProducts=(ArrayList<OrderProduct>) list.get(position).getOrderProduct();
		if(orderProducts!=null){
		 for (OrderProduct orderProduct : orderProducts) {
			 Usercartinfo usercartinfo=new Usercartinfo();
			 usercartinfo.setProductCode(orderProduct.getProductCode());
			 usercartinfo.setProductFabricName(orderProduct.getProductFabricName());
			 usercartinfo.setProductName(orderProduct.getProductName());
			 usercartinfo.setProductPrice(orderProduct.getProductPrice());
			 usercartinfo.setConstellation(orderProduct.getConstellation());
			 usercartinfo.setIsSize(orderProduct.getIsSize());
			 usercartinfo.setIsCollect(orderProduct.getIsCollect());
			 usercartinfo.setColor(orderProduct.getColor());
			 usercartinfo.setColorName(orderProduct.getColorName());
			 usercartinfo.setTypeVersion(orderProduct.getTypeVersion());
			 usercartinfo.setTypeVersionName(orderProduct.getTypeVersionName());
			 usercartinfo.setEmbroideryFont(orderProduct.getEmbroideryFont());
			 usercartinfo.setEmbroideryName(orderProduct.getEmbroideryName());
			 usercartinfo.setEmbroideryWriting(orderProduct.getEmbroideryWriting());
			 usercartinfo.setPosition(orderProduct.getPosition());
			 // The order's total count becomes the cart quantity.
			 usercartinfo.setQuantity(orderProduct.getTotalCount());
			 usercartinfo.setPcaCode(orderProduct.getPcaCode());
			 
			 usercartinfos.add(usercartinfo);
		}}
		return usercartinfos;
		
	}

	/**
	 * Binds OrderListItem rows from the activity's list and routes every click on a row to the
	 * activity's onClick.
	 */
	class ListViewAdapter extends MyBaseAdapter<OrderListItem> {

		public ListViewAdapter(Context context, List<OrderListItem> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: views are looked up and listeners attached only when a row is
			// inflated, while positions are re-tagged on every bind because rows are recycled.
			HoderView hoderView;
			if (convertView == null) {
				hoderView = new HoderView();
				convertView = layoutInflater.inflate(R.layout.item_myorderlist_listview, null);
				hoderView.llContent = (LinearLayout) convertView.findViewById(R.id.llContent);
				hoderView.llContentText = (LinearLayout) convertView.findViewById(R.id.llContentText);
				hoderView.img = (ImageView) convertView.findViewById(R.id.img);
				hoderView.tvCancel = (TextView) convertView.findViewById(R.id.tvCancel);
				hoderView.tvPay = (TextView) convertView.findViewById(R.id.tvPay);
				hoderView.tvRecevied = (TextView) convertView.findViewById(R.id.tvRecevied);
				hoderView.tvState = (TextView) convertView.findViewById(R.id.tvState);
				hoderView.tvTotolPrice = (TextView) convertView.findViewById(R.id.tvTotolPrice);
				hoderView.tvOrderCode = (TextView) convertView.findViewById(R.id.tvOrderCode);
				hoderView.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				hoderView.textView3 = (TextView) convertView.findViewById(R.id.textView3);
				hoderView.textView2 = (TextView) convertView.findViewById(R.id.textView2);
				// The count label is always hidden in this list.
				convertView.findViewById(R.id.tvCount).setVisibility(View.INVISIBLE);
				hoderView.textView4 = (TextView) convertView.findViewById(R.id.textView4);
				hoderView.textView5 = (TextView) convertView.findViewById(R.id.textView5);
				hoderView.textView8 = (TextView) convertView.findViewById(R.id.textView8);
				convertView.setOnClickListener(MyOrderListActivity.this);
				hoderView.tvPay.setOnClickListener(MyOrderListActivity.this);
				hoderView.tvCancel.setOnClickListener(MyOrderListActivity.this);
				hoderView.tvRecevied.setOnClickListener(MyOrderListActivity.this);
				hoderView.img.setOnClickListener(MyOrderListActivity.this);
				convertView.setTag(hoderView);
			} else {
				hoderView = (HoderView) convertView.getTag();
			}

			// 加载数据
			OrderInfo orderInfo = list.get(position).getOrder();
			// updateItem first hides all four state views, so a recycled row never keeps buttons
			// from its previous order.
			updateItem(hoderView, orderInfo);

			hoderView.tvTotolPrice.setText(getString(R.string.rmb) + " "
					+ (int) (Double.parseDouble(orderInfo.getOrderTotalPrice())));
			hoderView.tvOrderCode.setText("订单号：" + orderInfo.getOrderCode());

			// Recycled views need fresh tags, otherwise clicks would reach the order previously
			// bound to them.
			hoderView.tvCancel.setTag(position);
			hoderView.tvPay.setTag(position);
			convertView.setTag(R.id.item_myorderlist_listview, position);
			// Exactly one product shows its text details and a single image; zero products,
			// several products or products not yet loaded show only a strip of images.
			if (list.get(position).getOrderProduct() != null && list.get(position).getOrderProduct().size() == 1) {
				hoderView.llContentText.setVisibility(View.VISIBLE);
				OrderProduct orderProduct = list.get(position).getOrderProduct().get(0);
				hoderView.textView1.setText(orderProduct.getProductName());
				hoderView.textView3.setText("面料：" + orderProduct.getProductFabricName());
				hoderView.textView2.setText("尺码: " + orderProduct.getIsSize());
				hoderView.textView4.setText("版型: " + orderProduct.getTypeVersionName());

				// 复用的行可能隐藏过刺绣信息
				hoderView.textView5.setVisibility(View.VISIBLE);
				// Embroidery text prefers the written text, then the constellation name; with
				// neither, the line is hidden even though its text is set to "无".
				String cixue = "无";
				if (!TextUtils.isEmpty(orderProduct.getEmbroideryWriting())) {
					cixue = orderProduct.getEmbroideryWriting();
				} else if (!TextUtils.isEmpty(orderProduct.getConstellation())) {
					// The constellation string is used as an index, e.g. "0" gives the first name
					// in xinzuo.
					cixue = xinzuo[Integer.parseInt(orderProduct.getConstellation())];
				} else {
					hoderView.textView5.setVisibility(View.GONE);
				}
				hoderView.textView5.setText("刺绣：" + cixue);
				hoderView.textView8.setText("价格：" + getString(R.string.rmb) + (int) orderProduct.getProductPrice()
						+ " x " + orderProduct.getTotalCount());

				// The holder's own image is added back because the multi-product branch may have
				// cleared it from this recycled row.
				hoderView.llContent.removeAllViews();
				hoderView.llContent.addView(hoderView.img);
				hoderView.img.setTag(R.id.item_myorderlist_listview, position);
				String url;
				// pcaCode 0 uses the fabric image with "-1.png"; otherwise the path nests pcaCode
				// and code, e.g. pcaCode 3 and code "A1" give imageBefre +
				// "product/3/A1/A1-2.png".
				if (orderProduct.getPcaCode() == 0) {
					url = HttpURL.imageBefre + "fabric/" + orderProduct.getProductCode() + "-1.png";
				} else {
					url = HttpURL.imageBefre + "product/" + orderProduct.getPcaCode() + "/"
							+ orderProduct.getProductCode() + "/" + orderProduct.getProductCode() + "-2.png";
				}
				BitmapUtil.setImageBitmap(url, hoderView.img);
			} else {
				List<OrderProduct> orderProducts = list.get(position).getOrderProduct();
				hoderView.llContentText.setVisibility(View.GONE);
				hoderView.llContent.removeAllViews();
				if (orderProducts != null) {
					// New images copy the holder image's layout params and take the id R.id.img,
					// so onClick treats them exactly like the single-product image.
					ViewGroup.LayoutParams lp = hoderView.img.getLayoutParams();
					ImageView img = null;
					for (int i = 0; i < orderProducts.size(); i++) {
						// Fresh ImageViews are created on each bind because removeAllViews above
						// discards the previous ones.
						img = new ImageView(context);
						img.setId(R.id.img);
						img.setTag(R.id.item_myorderlist_listview, position);
						img.setOnClickListener(MyOrderListActivity.this);
						img.setLayoutParams(lp);
						hoderView.llContent.addView(img);
						if (orderProducts.get(i).getPcaCode() == 0) {
							BitmapUtil.setImageBitmap(
									HttpURL.imageBefre + "fabric/"
											+ orderProducts.get(i).getProductCode() + "-1.png", img);
						} else {
							BitmapUtil.setImageBitmap(
									HttpURL.imageBefre + "product/" + orderProducts.get(i).getPcaCode() + "/"
											+ orderProducts.get(i).getProductCode() + "/"
											+ orderProducts.get(i).getProductCode() + "-2.png", img);
						}
					}
				}
			}
			return convertView;
		}
		
		/**
		 * Caches the views of one inflated row; it is stored as the row's plain tag.
		 */
		class HoderView {
			LinearLayout llContent;
			ImageView img;
			TextView tvTotolPrice;
			TextView tvOrderCode;
			TextView tvState;
			TextView tvCancel;
			TextView tvPay;
			TextView tvRecevied;
			TextView textView8;
			TextView textView5;
			TextView textView4;
			TextView textView3;
			TextView textView2;
			TextView textView1;
			LinearLayout llContentText;
		}

		/**
		 * Sets the status label and button texts from the order state; "9" and "10" both read as
		 * cancelled, and "7" reads as an alteration request only on the "4" tab, otherwise as a
		 * review button.
		 */
		private void updateItem(HoderView hoderView, OrderInfo orderInfo) {
			String state = orderInfo.getOrderState();
			hoderView.tvCancel.setVisibility(View.INVISIBLE);
			hoderView.tvPay.setVisibility(View.INVISIBLE);
			hoderView.tvState.setVisibility(View.INVISIBLE);
			hoderView.tvRecevied.setVisibility(View.INVISIBLE);
			switch (state) {
			case "0": // 待付款
				setText(hoderView.tvState, "待付款");
				setText(hoderView.tvCancel, "取消订单", 1);
				setText(hoderView.tvPay, "付款");
				break;
			case "1":
				setText(hoderView.tvState, "待量身");
				break;
			case "2":
				setText(hoderView.tvState, "量身师已前往");
				break;
			case "3":
				setText(hoderView.tvState,"量身中");
				break;
			case "4":
				setText(hoderView.tvState, "制作中");
				break;
			case "5": // 待预约
				setText(hoderView.tvState, "待预约", 1);
				setText(hoderView.tvPay, "去预约");
				break;
			case "6": // 待收货
				setText(hoderView.tvState, "已发货");
				setText(hoderView.tvPay, "查看物流");
				setText(hoderView.tvCancel, "确认收货", 1);
				break;
			case "7": // 交易成功
				if ("4".equals(flag)) { // 退货时是申请改衣
					setText(hoderView.tvState, "交易成功");
					setText(hoderView.tvPay, "申请改衣");
				} else // 待评价
					setText(hoderView.tvPay,"评论");
				break;
			case "9":
				setText(hoderView.tvState, "已取消", 1);
				break;
			case "8":
				setText(hoderView.tvState, "交易成功");
				setText(hoderView.tvPay, "申请改衣");
				break;
			case "10":
				setText(hoderView.tvState, "已取消", 1);
				break;
			default:
				break;
			}
		}

		/**
		 * Making the view visible here is the only way a button shows again after the reset in
		 * updateItem.
		 */
		private void setText(TextView textView, String text) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}

		private void setText(TextView textView, String text, int flag) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}
}
