/*
 * Shows an order screen in one of two modes, chosen by whether an orderCode extra was passed: with
 * none it is a submit page built from cart items, and with one it is a detail page whose state
 * code picks the header text, the bottom buttons and which footer fields can be edited.
 * FooterOderDetailManager holds the addresses, the tailoring choice (getSelect 1 means a visit
 * with an address and time, 2 means stored body-size data) and the pay type, while YouHuiFragment
 * works out the discounted price. After saveorderinfo succeeds, the footer's pay-type screen
 * reports back through onActivityResult into payOrder. Alipay then answers through PayCallback,
 * and WeChat through the static WXPayEntryActivity.result, which is read in onResume.
 */
package com.u2u.yousheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.alipay.PayUtil;
import com.u2u.yousheng.apdater.MyBaseAdapter;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.fragment.YouHuiFragment;
import com.u2u.yousheng.model.AddressDetail;
import com.u2u.yousheng.model.CouponInfo;
import com.u2u.yousheng.model.OrderListItem;
import com.u2u.yousheng.model.OrderProduct;
import com.u2u.yousheng.model.UserData;
import com.u2u.yousheng.model.Usercartinfo;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.FooterOderDetailManager;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.OathLoginUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.utils.WeichatPayUtil;
import com.u2u.yousheng.view.AlertDialog;
import com.u2u.yousheng.view.RatioImageView;
import com.u2u.yousheng.view.TopbarRight;
import com.u2u.yousheng.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends BaseActivity {
	private static final String TAG="OrderDetailActivity";
	private ListViewAdapter adapter;
	/**
	 * Set to "4" when the screen is opened from the return/exchange list, which changes the state
	 * "7" buttons in updateItem and pay.
	 */
	private String flag;
	private String addresseePhone;
	private String orderTotalPrice;
	private String orderTailorTime;
	private String userTailorAddress;
	private String userAddress;
	/**
	 * Order state code that updateItem, calcel, pay and setData switch on. It must be non-null
	 * whenever orderCode is set, because a switch on a null String throws.
	 */
	String state;
	/**
	 * Empty means submit mode. It is replaced by the server's code once saveorderinfo succeeds, so
	 * later payment uses the new order.
	 */
	private String orderCode;
	/**
	 * A literal "null" coming from the intent is turned into "", so later checks treat it as
	 * absent.
	 */
	private String userBodySizeId;
	private TextView tvTotolPrice;
	private TextView tvTotol;
	private TextView tvSubmit;
	TextView tvCancel;
	TextView tvPay;
	private ListView listView;
	private TextView tvOrderCode;
	private TextView tvState;
	FooterOderDetailManager footerOderDetailManager;
	YouHuiFragment youhuiFragmnet;
	List<Usercartinfo> data;
	private TextView tvRecevied;
	private OrderListItem orderListItem;
	/**
	 * Defaults to -1 when the extra is missing.
	 */
	private int position ;
	PayUtil payUtil;
	WeichatPayUtil weichatPayUtil;
	/**
	 * pcaCode values of the listed items, as strings, handed to the footer. Code 0 also adds "2"
	 * and code 2 also adds "0": items with codes 0 and 5 give {"0","2","5"}.
	 */
	private HashSet<String> span;
	/**
	 * True only when setData sees state "0" with no tailoring choice made (getSelect 0). It marks
	 * the order as awaiting payment for the pay-type screen and for gotoYue.
	 */
	boolean isDFK;
 /**
  * Indexed by the item's constellation string parsed as an int, so valid values are 0 to 11.
  */
 String[] xinzuo = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天平座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
 /**
  * Stays "0" until a coupon is picked through request code 3.
  */
 private String couponTemplateid="0";
 /**
  * Kept as a numeric string and reset to "0" when empty, because setData and submit parse it.
  */
 private String couponAmout="0";
 /**
  * Number of requests in flight. The loading dialog is shown when this reaches 1 and dismissed
  * when it drops to 0 or below, so overlapping calls share one dialog.
  */
 int loadingNum = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_orderdetail);
			initView();
	}
	/**
	 * Reads every intent extra before building views. The "list" extra must be non-null, because
	 * the loop below iterates it. Header and footer views are added before setAdapter, which older
	 * Android releases require.
	 */
	private void initView() {
		data = (List<Usercartinfo>) getIntent().getSerializableExtra("list");
		flag = getIntent().getStringExtra("flag");
		addresseePhone = getIntent().getStringExtra("addresseePhone");
		orderTotalPrice = getIntent().getStringExtra("orderTotalPrice");
		couponAmout=getIntent().getStringExtra("couponAmout");
		if(TextUtils.isEmpty(couponAmout)){
			couponAmout="0";
		}
		userAddress = getIntent().getStringExtra("userAddress");
		orderTailorTime = getIntent().getStringExtra("orderTailorTime");
		userTailorAddress = getIntent().getStringExtra("userTailorAddress");
		state = getIntent().getStringExtra("state");
		orderCode = getIntent().getStringExtra("orderCode");
		userBodySizeId = getIntent().getStringExtra("userBodySizeId");
		if("null".equals(userBodySizeId)){
			userBodySizeId="";
		}
		position = getIntent().getIntExtra("position",-1);
		orderListItem = (OrderListItem) getIntent().getSerializableExtra(
				"orderListItem");
		listView = (ListView) findViewById(R.id.listView);
		tvTotolPrice = (TextView) findViewById(R.id.tvTotolPrice);
		tvTotol= (TextView) findViewById(R.id.tvTotol);
		tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		tvSubmit.setOnClickListener(this);
		footerOderDetailManager = new FooterOderDetailManager(this);
		youhuiFragmnet=new YouHuiFragment();
		youhuiFragmnet.setData(data);
		// Fills the span set before the footer needs it, for example {"0","2"} for a single item
		// with code 0.
		span = new HashSet<String>();
		for (Usercartinfo u : data) {
			if(u.getPcaCode()==0){
				span.add("2");
			}
			if(u.getPcaCode()==2){
				span.add("0");
			}
			span.add(u.getPcaCode() + "");
		}
		footerOderDetailManager.setSpan(span);
		// An empty orderCode selects submit mode, which prefills saved default addresses. Detail
		// mode adds the order-code header and loads the order's saved values instead.
		if (TextUtils.isEmpty(orderCode)) { // 提交订单
			initTopBar(R.drawable.topbar_left, "提交订单", 0);
			setDefAddr();
		} else {
			initTopBar(R.drawable.topbar_left, "订单详情", 0);
			View headView = getLayoutInflater().inflate(
					R.layout.head_orderdetail_listview, null);
			tvOrderCode = (TextView) headView.findViewById(R.id.tvOrderCode);
			tvState = (TextView) headView.findViewById(R.id.tvState);
			listView.addHeaderView(headView);
			tvOrderCode.setText("订单号:" + orderCode);
			// updateItem runs first so that the bottom bar for the state is visible before setData
			// locks or unlocks the footer fields.
			updateItem();
			setData();
		}
		adapter = new ListViewAdapter(this,data);
		listView.addFooterView(footerOderDetailManager.getContentView());
		listView.setAdapter(adapter);
		// The discount fragment goes into the framelayout under the tag "youhui". It has already
		// been given the item data so it can compute the price.
		getSupportFragmentManager().beginTransaction().add(R.id.framelayout, youhuiFragmnet, "youhui").commit();
		// Alipay results come back through this callback. WeChat results come back instead through
		// onResume and wxPayCallback.
		payUtil=new PayUtil(OrderDetailActivity.this, tvSubmit,new PayUtil.PayCallback() {
			
			@Override
			public void succuss() {
				paySuccess();
			}
			
			@Override
			public void fail() {
				payFail();
			}
		});
		weichatPayUtil=new WeichatPayUtil(OrderDetailActivity.this);
	}

	/**
	 * Refreshes the saved per-state order counts before leaving, so the main screen shows the new
	 * numbers.
	 */
	public void paySuccess(){
		OathLoginUtil.saveOrderStateNums(OrderDetailActivity.this);
		startMainActivity();
	}

	/**
	 * Counts are refreshed on failure as well. The dialog either reopens the pay-type chooser with
	 * the current isDFK or goes back to the main screen.
	 */
	private void payFail() {
		OathLoginUtil.saveOrderStateNums(OrderDetailActivity.this);
		 new AlertDialog(this).builder().setMsg("您放弃支付或者支付失败，是否继续支付？").setNegativeButton("继续支付", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						footerOderDetailManager.startPayTypeActivity(isDFK);
					}
				}).setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startMainActivity();
					}
				}).show();
	}

	/**
	 * Runs only when both a login result and user info are held. Saved slot 0 fills the shipping
	 * address and slot 1 fills the tailoring address, each only if present.
	 */
	private void setDefAddr() { //设置默认收货地址
		if(DoLoginActivity.doLoginResult!=null&&Tab5Fragment.userInfo!=null){
			AddressDetail addressDetailSH=SharedPreferencesUtils.getDefaddr(this,0);//收货
			if(addressDetailSH!=null){
				footerOderDetailManager.setAddressDetailSH(addressDetailSH);
			}
			AddressDetail addressDetailLS=SharedPreferencesUtils.getDefaddr(this,1); //量身
			if(addressDetailLS!=null){
				footerOderDetailManager.setAddressDetailLS(addressDetailLS);
			}
		}
	}

	/**
	 * Casting to int drops the fraction: 299.9 is shown as 299 in both total labels.
	 */
	public void setPrice(double price){
		tvTotolPrice.setText("合计:"+getString(R.string.rmb)+(int)price);
		tvTotol.setText("合计: "+getString(R.string.rmb)+(int)price);
	}
	/**
	 * Detail-mode setup. Both orderTotalPrice and couponAmout must parse as numbers. The shown
	 * total is their difference truncated: "300" and "50" give 250, and "300" and "50.5" give 249.
	 */
	private void setData() {
		AddressDetail addressDetailLS = new AddressDetail();
		footerOderDetailManager.setClickEnable(false);
		youhuiFragmnet.setFullCut(orderListItem.getOrder().getFullCut());
		youhuiFragmnet.setCouponAmout(Double.parseDouble(couponAmout));
		youhuiFragmnet.setLongBenefits(orderListItem.getOrder().getLongTermBenefits());
		youhuiFragmnet.setClickable(false);
		tvTotolPrice.setText("合计: "+getString(R.string.rmb)+(int)(Double.parseDouble(orderTotalPrice)-Double.parseDouble(couponAmout)));
		tvTotol.setText("合计: "+getString(R.string.rmb)+(int)(Double.parseDouble(orderTotalPrice)-Double.parseDouble(couponAmout)));
		// Only pending payment ("0") and awaiting appointment ("5") leave the tailoring fields
		// editable. State "5" also shows the address/date block, and state "0" also allows
		// changing the pay type. Every other state locks them.
		if ("0".equals(state) || "5".equals(state)) { // 待付款，待预约//可编辑
			footerOderDetailManager.setUserBodyClickEnable(true);
			footerOderDetailManager.setDateClickEnable(true);
			footerOderDetailManager.setAddOrDataVisiable(false);
			if ("5".equals(state)) {
				footerOderDetailManager.setGDEnable(true);
				footerOderDetailManager.setDateClickEnable(true);
				footerOderDetailManager.setAddOrDataVisiable(true);
			
			}
			if ("0".equals(state)) {
				footerOderDetailManager.setPayTypeClickable(true);
			}
		}else{
			footerOderDetailManager.setDateClickEnable(false);
			footerOderDetailManager.setAddOrDataVisiable(false);
			footerOderDetailManager.setUserBodyClickEnable(false);
		}

		// A stored body-size id other than empty, "0" or "null" preselects option 2.
		if (!TextUtils.isEmpty(userBodySizeId)&&!"0".equals(userBodySizeId)&&!"null".equals(userBodySizeId)) {
			footerOderDetailManager.setUserBodySizeId(userBodySizeId); // 量身数据Id
			footerOderDetailManager.setSelect(2); //显示量身数据
		} 
		// A saved tailoring address selects option 1. Because this runs after the body-size check,
		// option 1 wins when both are present.
		if (!TextUtils.isEmpty(userTailorAddress)) { // 时间地址，前往量身 默认选中
			addressDetailLS.setAddressDetail(userTailorAddress);
			addressDetailLS.setUserPhone(addresseePhone);
			if (!TextUtils.isEmpty(orderTailorTime)) {
				footerOderDetailManager.setDate(orderTailorTime);
			}
			footerOderDetailManager.setAddressDetailLS(addressDetailLS);
			footerOderDetailManager.setSelect(1);
		} 
		// 设置支付方式
		footerOderDetailManager.setPayType(orderListItem.getOrder()
				.getPayType());
		// The shipping address is rebuilt from the intent extras plus the addressee taken from the
		// order item.
		AddressDetail addressDetail = new AddressDetail();
		addressDetail.setAddressDetail(userAddress);
		addressDetail.setUserPhone(addresseePhone);
		addressDetail.setAddressee(orderListItem.getOrder().getAddressee());
		footerOderDetailManager.setAddressDetailSH(addressDetail);
		footerOderDetailManager.setDiscount(getString(R.string.rmb)+couponAmout+"优惠券");
		// When an unpaid order has no tailoring choice yet, the fields are opened and isDFK is
		// set, so paying also books the appointment.
		if ("0".equals(state)) { 
			if(footerOderDetailManager.getSelect()==0){
				isDFK = true;
				footerOderDetailManager.setGDEnable(true);
				footerOderDetailManager.setDateClickEnable(true);
				footerOderDetailManager.setAddOrDataVisiable(true);
			}
		}
	}

	/**
	 * Hides the cancel, pay, state and received views, then reveals only those that the order
	 * state needs. Hidden views stay INVISIBLE rather than GONE, so the layout keeps its spacing.
	 */
	private void updateItem() {
		findViewById(R.id.bootom).setVisibility(View.INVISIBLE);
		findViewById(R.id.bottom2).setVisibility(View.VISIBLE);
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvPay = (TextView) findViewById(R.id.tvPay);
		tvCancel.setOnClickListener(this);
		tvPay.setOnClickListener(this);
		tvRecevied = (TextView) findViewById(R.id.tvRecevied);
		tvState = (TextView) findViewById(R.id.tvState);
		tvTotolPrice = (TextView) findViewById(R.id.tvTotolPrice);
		tvOrderCode = (TextView) findViewById(R.id.tvOrderCode);
		tvCancel.setVisibility(View.INVISIBLE);
		tvPay.setVisibility(View.INVISIBLE);
		tvState.setVisibility(View.INVISIBLE);
		tvState.setTextColor(Color.rgb(0xaa, 0xaa, 0xaa));
		tvRecevied.setVisibility(View.INVISIBLE);
		// Each case sets the state label and reuses tvCancel and tvPay for whatever secondary and
		// primary actions that state offers. calcel and pay switch on the same codes.
		switch (state) {
		case "0": // 待付款
			setText(tvState, "待付款");
			setText(tvCancel, "取消订单",1);
			setText(tvPay, "付款");
			break;
		case "1": // 待量身
			setText(tvState, "待量身");
			break;
		case "2": // 量身已前往
			setText(tvState, "量身师已前往");
			break;
		case "3": // 量身中
			setText(tvState, "量身中");
			break;
		case "4": // 制作中
			setText(tvState, "制作中");
			break;
		case "5": // 待预约
			setText(tvState, "待预约",1);
			setText(tvPay, "去预约");
			break;

		case "6": // 已发货
			setText(tvState, "已发货");
			setText(tvPay, "查看物流");
			setText(tvCancel, "确认收货");
			break;
		case "7": // 交易成功
			// State "7" shows the return and alteration buttons only when the screen was opened
			// from the return list. Otherwise it offers a review through tvPay.
			if ("4".equals(flag)) { // 退换货列表打开
				setText(tvState, "交易成功");
				setText(tvCancel, "申请返货");
				setText(tvPay, "申请改衣");
			} else {
				setText(tvPay, "评论");
			}

			break;
		case "8": // 交易成功 申请改衣
			setText(tvState, "交易成功");
			setText(tvPay, "申请改衣");

			break;
		// A closed order keeps every view hidden.
		case "9": // 交易关闭
			
			break;
		case "10": // 已取消
			setText(tvState,"已取消",1);
			break;
		}
	}
   private void setText(TextView textView , String text){
	   textView.setVisibility(View.VISIBLE);
	   textView.setText(text);
   }
   /**
    * Same as the two-argument version but also turns the text black, overriding the grey set at
    * the top of updateItem.
    */
   private void setText(TextView textView , String text,int i){
	   textView.setVisibility(View.VISIBLE);
	   textView.setText(text);
	   textView.setTextColor(Color.rgb(0x00,0x00,0x00));
   }

	/**
	 * tvSubmit always submits without paying at once, because payment starts later from the
	 * pay-type screen.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.tvSubmit:
			submit(false);
			break;
		case R.id.tvCancel:
			calcel();
			break;
		case R.id.tvPay:
			pay();
			break;
		case R.id.topbarLeft:
			finish();
			break;
		}
	}

	/**
	 * tvCancel's action follows the state: "0" cancels, "6" confirms receipt, and "7" or "8" open
	 * the return-goods screen. Other states do nothing.
	 */
	private void calcel() {
		switch (state) {
		case "0":// 取消订单
			cancelOrder();
			break;
	    case "6": // 确认收货
			confirmReceipt();
			break;
	    case "7":
	    case "8"://申请返货
	    	if(orderListItem!=null){
				Intent intent=new Intent(this, ReturnGoodsListActivity.class);
			intent.putExtra("orderListItem", orderListItem);
			startActivity(intent);
	    	}
	    		break;
	    }
	}

	/**
	 * Posts orderState "7" for this order. A result code of 1 refreshes the saved counts, syncs
	 * the shipping state and closes the screen. A null result only dismisses the dialog.
	 */
	private void confirmReceipt() {//确认收货
		ToastUtil.showToast_s(this, "确认收货");
		HashMap<String, String> params = new HashMap<>();
		params.put("orderCode", orderCode);//订单编号
		params.put("orderState","7"); //确认收货
		lodingDialog.show();
		NetUtil.post(HttpURL.updateorderstateafterget, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				lodingDialog.dismiss();
				if (httpResult != null) {
					if (httpResult.getCode() == 1) {
							ToastUtil.showToast_s(OrderDetailActivity.this, "收货成功");
							OathLoginUtil.saveOrderStateNums(OrderDetailActivity.this);
							SharedPreferencesUtils.sysnSHstate(OrderDetailActivity.this);
							finish();
					} else {
						ToastUtil.showToast_s(OrderDetailActivity.this,
								getString(R.string.net_errer1));
					}
				}
			}
		});
	}
	private void showToastYue(){
		ToastUtil.showToast_s(this, "请填写预约时间");
	
	}
	/**
	 * tvPay's action follows the state. For "0" with a visit chosen, a date must be set first.
	 * Then the pay chooser opens, and an unpaid order with editable tailoring (isDFK) also sends
	 * its appointment through checktailortime.
	 */
	private void pay() {
		switch (state) {
		case "0":// 付款
			if(footerOderDetailManager.getSelect()==1){
				if(TextUtils.isEmpty(footerOderDetailManager.getDateYue())){
					showToastYue();
		    		  return;
				}
			}
			startPayTypeActivity(position, flag);
			if(isDFK){
				checktailortime(true);
			}
			break;
		case "5"://去预约
			// Booking needs either a visit (1) or body-size data (2). A choice of 0 is refused
			// here.
			if(footerOderDetailManager.getSelect()!=1&&footerOderDetailManager.getSelect()!=2){
				ToastUtil.showToast_s(this, "请选择量身数据");
				return;
			}
			checktailortime(false);
			break;
		case "6": // 查看物流
			if(orderListItem!=null){
			  Intent intent=new Intent(this, LookLogisticsActivity.class);
		      intent.putExtra("orderListItem", orderListItem);
			  startActivity(intent);
			}
			break;
		// When flag is "4" there is no break inside the if, so control falls into case "8" and
		// opens the alteration screen.
		case "7":// 评论, 退换货中为申请改衣
			if (!"4".equals(flag)) {
				orderEluate(position);
				break;
			}
		case "8": // 申请改衣
			  Intent intent2=new Intent(this, ReturnGoodsListActivity.class);
		    	if(orderListItem!=null){
		       intent2.putExtra("orderListItem", orderListItem);
			   startActivity(intent2);
		    	}
			break;
		}
	}
	
	/**
	 * With a visit (1), the time is first checked by the server and gotoYue runs only on code 1.
	 * With body data (2), the check is local. With 0, nothing happens. In the condition below, &&
	 * binds tighter than ||, so any one of a tailoring address, a usable body-size id or chosen
	 * user data lets the request go.
	 */
	public void checktailortime(final boolean isDFK){ //判断预约时间
		if (footerOderDetailManager.getSelect() == 1) {
		  if(footerOderDetailManager.getAddressDetailLS()!=null||!"0".equals(footerOderDetailManager.getUserBodySizeId())&&!TextUtils.isEmpty(footerOderDetailManager.getUserBodySizeId())||footerOderDetailManager.getUserData()!=null){
			  HashMap<String, String> params=new HashMap<>();
			  params.put("tailorTime", footerOderDetailManager.getDateYue());
			  NetUtil.post(HttpURL.checktailortime, params, new NetCallback() {
				@Override
				public void response(NetResult httpResult) {
					if(httpResult!=null){
				    if(httpResult.getCode()==1){
				    	gotoYue(isDFK);
				    }else{
				    	ToastUtil.showToast_s(OrderDetailActivity.this, "预约时间无效");
				    }
				}
				}
			});
		  }
		} else if (footerOderDetailManager.getSelect() == 2) { // 选中量身号表
			if (footerOderDetailManager.getUserData() == null
					&& ("0".equals(footerOderDetailManager.getUserBodySizeId())||TextUtils.isEmpty(footerOderDetailManager
							.getUserBodySizeId()))) {
				ToastUtil.showToast_s(this, "量身数据无效");
			} else {
				gotoYue(isDFK);
			}
		}
	}
	

	/**
	 * Posts the booking to gototailorfromorder. Pending-payment orders always send orderCode and
	 * tailorTime, plus the address for option 1 or a body-size id for option 2. Otherwise only the
	 * fields of the chosen option are sent. On success, only a non-pending booking syncs the saved
	 * state and returns to the main screen, because a pending order continues into payment.
	 */
	private void gotoYue(boolean isDFK) { //预约
		if (isNetworkAvailable()) {
			if (footerOderDetailManager.getSelect() == 1) {// 选中量身那么需要地址和预约时间
				if(footerOderDetailManager.getAddressDetailLS() == null){
					ToastUtil.showToast_s(this, "请填写量身地址");
				   return;
				}
				// Copies the tailoring address and date into the fields, so the non-pending branch
				// below can send userTailorAddress.
				userTailorAddress = footerOderDetailManager.getAddressDetailLS().getAddressDetail();
				if (TextUtils.isEmpty(footerOderDetailManager.getDateYue())) {
					showToastYue();
					return;
				}
				orderTailorTime=footerOderDetailManager.getDate();
			}
			HashMap<String, String> params = new HashMap<>();
			if (isDFK) { // 待付款
				params.put("orderCode", orderCode);
				params.put("tailorTime",footerOderDetailManager.getDateYue());
				Log.i(TAG, footerOderDetailManager.getDateYue());
				if (footerOderDetailManager.getSelect() == 1) {
					if(footerOderDetailManager.getAddressDetailLS() == null){
						params.put("tailorAddress", "");	
						ToastUtil.showToast_s(this, "量身地址无效");
						return;
					}
					params.put("tailorAddress", footerOderDetailManager
							.getAddressDetailLS().getAddressDetail());
				}
				if (footerOderDetailManager.getSelect() == 2) { // 量身数据
					if(footerOderDetailManager.getUserData() != null) {
						params.put("bodySizeId", footerOderDetailManager.getUserData().getId());
					} else if(!"0".equals(footerOderDetailManager.getUserBodySizeId())&&!TextUtils.isEmpty(footerOderDetailManager.getUserBodySizeId())&&!"null".equals(footerOderDetailManager.getUserBodySizeId()))
						params.put("bodySizeId", footerOderDetailManager.getUserBodySizeId());
				}
			} else {
				if (footerOderDetailManager.getSelect() == 1) { //量身默认选中
					params.put("orderCode", orderCode);
					params.put("tailorTime",footerOderDetailManager.getDateYue());
					Log.i(TAG, footerOderDetailManager.getDateYue());
					params.put("tailorAddress", userTailorAddress);
				}
				if (footerOderDetailManager.getSelect() == 2) { // 量身号表
					params.put("orderCode", orderCode);
					// Body data chosen in this session takes priority over the id the order was
					// loaded with.
					params.put("bodySizeId", footerOderDetailManager.getUserData() != null
							? footerOderDetailManager.getUserData().getId() : footerOderDetailManager.getUserBodySizeId());
				}
			}
			lodingDialog.show();
			NetUtil.post(HttpURL.gototailorfromorder, params, new NetCallback() {
				@Override
				public void response(NetResult httpResult) {
					lodingDialog.dismiss();
					if (httpResult != null) {
						if (httpResult.getCode() == 1) {
							if(!isDFK){
								SharedPreferencesUtils.sysnDYYState(OrderDetailActivity.this);
								startMainActivity();//预约了
							}
						} else {
							ToastUtil.showToast_s(OrderDetailActivity.this,getString(R.string.net_errer1));
						}
					}
				}
			});
		}
	}
	/**
	 * Opens the footer's pay-type chooser only for an existing order, that is, when orderListItem
	 * was passed.
	 */
	private void startPayTypeActivity(int position, String flag) { //支付
		if (orderListItem != null) {
			footerOderDetailManager.startPayTypeActivity(isDFK);
		}
	}

	/**
	 * Needs both a price and an order code. The price comes from the intent or from the
	 * saveorderinfo reply. The WeChat type goes to WeichatPayUtil and any other type goes to
	 * Alipay.
	 */
	private void payOrder() {
		if(!TextUtils.isEmpty(orderTotalPrice)&&!TextUtils.isEmpty(orderCode)){
			Double price=Double.parseDouble(orderTotalPrice);
			if(footerOderDetailManager.getPayType()==PayTypeActivity.TYPE_WX){
				weichatPayUtil.pay(this, orderCode, "订单号：" + orderCode, price);
			}else{
				payUtil.pay(orderCode, price);
			}
		}
	}

	/**
	 * Copies each order product into a cart model, taking quantity from the total count. It
	 * returns null without an orderListItem and an empty list when the order has no products.
	 */
	private ArrayList<Usercartinfo> getUsercartinfos(int position) { //购物车模型数据
		ArrayList<OrderProduct> orderProducts;
		ArrayList<Usercartinfo> usercartinfos;
		if(orderListItem==null){
			usercartinfos= null;
		}else{
			 orderProducts= (ArrayList<OrderProduct>) orderListItem
					.getOrderProduct();
			 usercartinfos = new ArrayList<>();
			if(orderProducts!=null){
				for (OrderProduct orderProducta : orderProducts) {
				Usercartinfo usercartinfo=new Usercartinfo();
				usercartinfo.setProductCode(orderProducta.getProductCode());
				usercartinfo.setProductFabricName(orderProducta.getProductFabricName());
				usercartinfo.setProductName(orderProducta.getProductName());
				usercartinfo.setProductPrice(orderProducta.getProductPrice());
				usercartinfo.setConstellation(orderProducta.getConstellation());
				usercartinfo.setIsSize(orderProducta.getIsSize());
				usercartinfo.setIsCollect(orderProducta.getIsCollect());
				usercartinfo.setColor(orderProducta.getColor());
				usercartinfo.setColorName(orderProducta.getColorName());
				usercartinfo.setTypeVersion(orderProducta.getTypeVersion());
				usercartinfo.setTypeVersionName(orderProducta.getTypeVersionName());
				usercartinfo.setEmbroideryFont(orderProducta.getEmbroideryFont());
				usercartinfo.setEmbroideryName(orderProducta.getEmbroideryName());
				usercartinfo.setEmbroideryWriting(orderProducta.getEmbroideryWriting());
				usercartinfo.setPosition(orderProducta.getPosition());
				usercartinfo.setQuantity(orderProducta.getTotalCount());
				usercartinfo.setPcaCode(orderProducta.getPcaCode());
				usercartinfos.add(usercartinfo);
				}
			}
		}
		return usercartinfos;
	}

	/**
	 * Asks the server whether the order already has a review. Code 6 opens EluateActivity to view
	 * it (flag 1), code 7 opens it to write one (flag 0), and any other code shows an error.
	 */
	private void orderEluate(int position) {
		if (isNetworkAvailable() && !isNotLogining()) {
		if (orderListItem != null) {
			HashMap<String, String> params = new HashMap<>();
			params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
			params.put("orderCode", orderListItem.getOrder().getOrderCode());//订单编号
			lodingDialog.show();
			NetUtil.post(HttpURL.checkorderevalution, params, new NetCallback() {
				@Override
				public void response(NetResult httpResult) {
					lodingDialog.dismiss();
					if (httpResult != null) {
						if (httpResult.getCode() == 6) { // 有主观评价去查看
							Intent intent = new Intent(OrderDetailActivity.this,
									EluateActivity.class);
							intent.putExtra("orderlistItem", orderListItem);
							intent.putExtra("flag", 1);
							startActivity(intent);
						} else if (httpResult.getCode() == 7) { // 没有进入评论
							Intent intent = new Intent(OrderDetailActivity.this,
									EluateActivity.class);
							intent.putExtra("flag", 0);
							intent.putExtra("orderlistItem", orderListItem);
							startActivity(intent);
						} else{
							ToastUtil.showToast_s(OrderDetailActivity.this,getString(R.string.net_errer1));
						}
					}
				}
			});
		}
		}
	}
	/**
	 * Asks for confirmation before posting cancleorder. On code 6 it returns RESULT_OK with the
	 * orderCode to the caller and decrements the saved count under key "2", clamped so 0 stays 0
	 * instead of going to -1.
	 */
	private void cancelOrder() {
		if (isNetworkAvailable() && !isNotLogining()) {
			new AlertDialog(this).builder().setMsg(
					"您是否要取消订单？")
					.setPositiveButton("是", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HashMap<String, String> params = new HashMap<>();
							params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
							params.put("orderCode", orderCode);//订单编号
							loadingNum++;
							if(loadingNum==1){
								lodingDialog.show();
							}
							NetUtil.post(HttpURL.cancleorder, params, new NetCallback() {
								@Override
								public void response(NetResult httpResult) {
									loadingNum--;
									if(loadingNum<=0){
									lodingDialog.dismiss();
									}
									if (httpResult != null) {
										if (httpResult.getCode() == 6) {
											ToastUtil.showToast_s(OrderDetailActivity.this,"订单取消成功" );
											Intent intent=getIntent();
											intent.putExtra("orderCode", orderCode);
											setResult(Activity.RESULT_OK,intent);
											int count =SharedPreferencesUtils.getOrderStateNum(OrderDetailActivity.this,"2");
											count = count -1;
											if(count<0){
												count=0;
											}
											SharedPreferencesUtils.saveOrderStateNum(OrderDetailActivity.this,count,"2");
											finish();
										} else{
											ToastUtil.showToast_s(OrderDetailActivity.this,getString(R.string.net_errer1));
										}
									}
								}
							});
						}
					})
					.setNegativeButton("否", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}
	}

	/**
	 * Finishes this screen before starting MainActivity, so going back does not return to this
	 * order.
	 */
	public void startMainActivity() { //开启主界面
		finish();
		startActivity(MainActivity.class);
	}
	/**
	 * Creates the order from the cart. Cart codes are joined with commas, so A, B, C gives
	 * "A,B,C". Spaces are stripped from the name, phone and addresses, and a price of 0 is
	 * refused. Every validation return happens before loadingNum is incremented, which keeps the
	 * counter balanced.
	 */
	private void submit(final boolean  isPay) {
		if (isNetworkAvailable() && !isNotLogining()) {
			if (footerOderDetailManager.getAddressDetailSH() != null) {
				String cartCode = "";
				for (int i = 0; i < data.size(); i++) {
					cartCode += data.get(i).getCartCode()
							+ (i == data.size() - 1 ? "" : ",");
				}// 得到购物车code
				HashMap<String, String> params = new HashMap<>();
				params.put("cartCodes", cartCode);
				params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
				params.put("addressee", footerOderDetailManager.getAddressDetailSH()
						.getAddressee().replaceAll(" ", ""));//收件人
				params.put("addresseePhone", footerOderDetailManager
						.getAddressDetailSH().getUserPhone().replaceAll(" ", "")); // 收件人电话
				if (youhuiFragmnet.getPrice(  )== 0) {
					ToastUtil.showToast_s(this, "价格不能为0");
					return;
				}
				// The discounted price from the fragment is sent truncated to an int.
				params.put("orderTotalPrice", (int)youhuiFragmnet.getPrice() + "");
				params.put("userAddress", footerOderDetailManager
						.getAddressDetailSH().getAddressDetail()
						.replaceAll(" ", ""));//收货地址
				params.put("orderExtra","");
				if (footerOderDetailManager.getSelect() == 1) { // 选中量身有地址信息生成
					if (footerOderDetailManager.getAddressDetailLS() == null) {
						ToastUtil.showToast_s(this, "请填写量身地址");
						return;
					}
					if (TextUtils.isEmpty(footerOderDetailManager.getDate())) {
						ToastUtil.showToast_s(this, "请填写预约时间");
						return;
					}
					params.put("userTailorAddress",
							footerOderDetailManager.getAddressDetailLS()
									.getAddressDetail().replaceAll(" ", ""));
					params.put("orderTailorTime",
							footerOderDetailManager.getDate());
				} else if (footerOderDetailManager.getSelect() == 2) {
					if (footerOderDetailManager.getUserData() != null) {
						params.put("userBodySizeId", footerOderDetailManager
								.getUserData().getId());
					} else {
						params.put("userBodySizeId",footerOderDetailManager.getUserBodySizeId());
					}
		
				}
				params.put("couponTemplateid", couponTemplateid);
				if(TextUtils.isEmpty(couponAmout)){
					couponAmout="0";
				}else{
					// The coupon amount is sent as a whole number: "20.5" becomes "20".
					couponAmout=(int)Double.parseDouble(couponAmout)+"";
				}
				params.put("couponAmout", couponAmout);
				params.put("longBenefits", youhuiFragmnet.getLongBenefits());
			    params.put("fullCut", youhuiFragmnet.getFullCut());
				loadingNum++;
				if(loadingNum==1){
					lodingDialog.show();
				}
				// Blocks double submission. Only a failed create enables the button again, and
				// success keeps it disabled while payment proceeds.
				tvSubmit.setClickable(false);
				NetUtil.post(HttpURL.saveorderinfo, params, new NetCallback() {
					@Override
					public void response(NetResult httpResult) {
						loadingNum--;
						if(loadingNum<=0){
						   lodingDialog.dismiss();
						}
						if (httpResult != null) {
							// Code 8 means the order was created. The new orderCode and total
							// replace the fields, so payOrder charges the server's figure.
							// TopbarRight.num is then reset to 0.
							if (httpResult.getCode() == 8) {//生成订单成功
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(httpResult
											.getData());
									if (jsonObject.has("orderCode")
											&& jsonObject
													.has("orderTotalPrice")) {
										orderCode = jsonObject.getString("orderCode");
										orderTotalPrice = jsonObject.getDouble("orderTotalPrice") + "";
										TopbarRight.num = 0;
										if(isPay){
											payOrder();
										}
										footerOderDetailManager.startPayTypeActivity(isDFK);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								tvSubmit.setClickable(true); // 未生成订单, 可再次提交
								ToastUtil.showToast_s(OrderDetailActivity.this,
										getString(R.string.net_errer1));
							}
						}
					}
				});
			} else {
				// Without a shipping address, nothing is sent and the address picker opens.
				ToastUtil.showToast_s(this, "请填写收货地址");
				footerOderDetailManager.opAddrSHActivity();
			}
		}
	}
	public double getOrderTotalPrice(){
		return youhuiFragmnet.getPrice();
	}
	/**
	 * Request codes 1 and 2 return a shipping or tailoring address (2 also selects a visit), 3
	 * returns a coupon, 4 returns body data (selecting option 2), and the footer's code returns a
	 * pay type.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) { //在程序之间 跳转的回调 
		if (RESULT_OK == resultCode) {
			Serializable s = data.getSerializableExtra("addressDetail");
			if(s!=null){
				 AddressDetail addressDetail = (AddressDetail) data
							.getSerializableExtra("addressDetail");
				 if(requestCode==1){
					 footerOderDetailManager.setAddressDetailSH(addressDetail);
				 }else if(requestCode==2){
					 footerOderDetailManager.setAddressDetailLS(addressDetail);
					 footerOderDetailManager.setSelect(1);
				 }
			}
			if(requestCode==3){
			     CouponInfo   couponInfo=(CouponInfo) data
						.getSerializableExtra("couponInfo");
			     if(couponInfo!=null){
			    	// The coupon's amount and id replace the current ones, and the fragment
			    	// recalculates the price, so a later submit sends the new discount.
			    	couponAmout=couponInfo.getCouponAmount();
			    	if(TextUtils.isEmpty(couponAmout)){
			    		couponAmout="0";
						youhuiFragmnet.setCouponAmout(Double.parseDouble(couponAmout));
			    	}
			    	couponTemplateid=couponInfo.getId();
			    	footerOderDetailManager.setDiscount(getString(R.string.rmb)+couponInfo.getCouponAmount()+"优惠券");
					youhuiFragmnet.setCouponAmout(Double.parseDouble(couponAmout));
			    	youhuiFragmnet.setPrice();
			     }
			}else if(requestCode==4){
				UserData userData = (UserData) data
				.getSerializableExtra("userData");
		       footerOderDetailManager.setUserData(userData);
		       footerOderDetailManager.setSelect(2);
			}else if(requestCode==FooterOderDetailManager.REQUESTCODE_FOOTERORDEAIL_MANAGER){
			// A missing type counts as a cancel, which leads to payFail.
			int type=data.getIntExtra("type", PayTypeActivity.TYPE_CANCEL);
			switch (type) {
			case PayTypeActivity.TYPE_ZFB://ali
			case PayTypeActivity.TYPE_WX://weixin
				footerOderDetailManager.setPayType(type);
				payOrder();
				break;
			case PayTypeActivity.TYPE_CANCEL://取消
				payFail();
				break;
			default:
				break;
			}
			}
			
		}
	}
	/**
	 * Checks for a WeChat payment result every time the screen comes back to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		wxPayCallback();
	}
	/**
	 * 0 means success and -1 or -2 mean failure. The static result is then reset to -100, which
	 * falls under default, so each result is handled only once.
	 */
	private void wxPayCallback() {
		int wxPayState= WXPayEntryActivity.result;
		switch (wxPayState) {
		case 0://成功
			Log.i(TAG, "支付成功");
			paySuccess();
			break;
		case -1:
		case -2:
			// 值说明: -1 错误, -2 用户取消, 0 成功
			Log.i(TAG, "支付失败");
			payFail();
			break;

		default:
			break;
		}
		WXPayEntryActivity.result=-100;
	}
	/**
	 * Dismisses any dialog the footer still holds, so it is not left attached to a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		footerOderDetailManager.dismissDialog();
	}

	/**
	 * Holds one row's views, cached in the row's tag, so recycled rows skip findViewById.
	 */
	class HoderView {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		RatioImageView img;
		TextView textView4;
		TextView textView5;
		TextView tvCount;
		TextView textView8;
	}

	/**
	 * Renders each cart item as a row showing name, size, fabric, cut, embroidery, price and
	 * quantity.
	 */
	class ListViewAdapter extends MyBaseAdapter<Usercartinfo> {

		public ListViewAdapter(Context context, List<Usercartinfo> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoderView hoderView;
			if (convertView == null) {
				hoderView = new HoderView();
				convertView = layoutInflater.inflate(
						R.layout.item_orderdetail_list, null);
				hoderView.img = (RatioImageView) convertView
						.findViewById(R.id.img);
				hoderView.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				hoderView.textView2 = (TextView) convertView
						.findViewById(R.id.textView2);
				hoderView.textView3 = (TextView) convertView
						.findViewById(R.id.textView3);
				hoderView.textView4 = (TextView) convertView
						.findViewById(R.id.textView4);
				hoderView.tvCount= (TextView) convertView
						.findViewById(R.id.tvCount);
				hoderView.textView5 = (TextView) convertView
						.findViewById(R.id.textView5);
				hoderView.textView8 = (TextView) convertView
						.findViewById(R.id.textView8);
				convertView.setTag(hoderView);
				// The image ratio is set only when a row is first inflated, because recycled rows
				// keep it.
				hoderView.img.setOriginalSize(375, 470);
			} else {
				hoderView = (HoderView) convertView.getTag();
			}
			Usercartinfo usercartinfo = data.get(position);
			hoderView.textView1.setText(usercartinfo.getProductName()); // 名字
			hoderView.textView2.setText("尺码：" + usercartinfo.getIsSize());
			hoderView.textView3.setText("面料："
					+ usercartinfo.getProductFabricName());
			hoderView.textView4.setText("版型："
					+ usercartinfo.getTypeVersionName());
			// Embroidery text wins over a constellation, and either is followed by the colour
			// name. When neither is set, the line is hidden.
			String cixue="无";
			hoderView.textView5.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(usercartinfo.getEmbroideryWriting()) ) {
				cixue=usercartinfo.getEmbroideryWriting()+"  "+usercartinfo.getColorName();
			}else if (!TextUtils.isEmpty(usercartinfo.getConstellation())) {
				cixue=xinzuo[Integer.parseInt(usercartinfo.getConstellation())]+"  "+usercartinfo.getColorName();
			}else{
			hoderView.textView5.setVisibility(View.GONE);
			}
			hoderView.textView5.setText("刺绣：" + cixue);
			hoderView.textView8.setText("价格："+getString(R.string.rmb)+usercartinfo.getProductPrice());
			hoderView.tvCount.setText(" x "+ usercartinfo.getQuantity());
			String url;
			// Items with pcaCode 0 use a fabric image, "fabric/<code>-1.png". Others use
			// "product/<pcaCode>/<code>/<code>-2.png", so code P1 with pcaCode 3 gives
			// product/3/P1/P1-2.png.
			if(usercartinfo.getPcaCode()==0){ //定制
				 url = HttpURL.imageBefre + "fabric/"+ usercartinfo.getProductCode() + "-1.png";
			}else{
				url = HttpURL.imageBefre + "product/"
			      + usercartinfo.getPcaCode() + "/"+ usercartinfo.getProductCode() + "/"
				+  usercartinfo.getProductCode()+"-2.png";
			}
			BitmapUtil.setImageBitmap(url, hoderView.img);
			return convertView;
		}
	}
}
