/*
 * Builds and drives the footer of an order-detail screen from one inflated layout. It shows a
 * shipping-address block, a body-measurement block, or neither, and collects the delivery address,
 * the measurement address or data, the appointment time, the payment type and the send type, which
 * the host screen reads back through getters. Taps go through onClick, which opens other screens
 * with startActivityForResult using request codes 1 (shipping address), 2 (measurement address), 3
 * (coupons), 4 (measurement data) and the public code for payment. The class receives no results
 * itself; its setters are how those results are applied. setUserData and setAddressDetailLS clear
 * each other's state, so only the last one chosen stands.
 */
package com.u2u.yousheng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.activity.AddrManagerActivity;
import com.u2u.yousheng.activity.MyCouponActivity;
import com.u2u.yousheng.activity.MyData1Activity;
import com.u2u.yousheng.activity.OrderDetailActivity;
import com.u2u.yousheng.activity.PayTypeActivity;
import com.u2u.yousheng.model.AddressDetail;
import com.u2u.yousheng.model.UserBodyPosture;
import com.u2u.yousheng.model.UserData;
import com.u2u.yousheng.model.UserLowerBodySize;
import com.u2u.yousheng.model.UserUpperBodySize;
import com.u2u.yousheng.view.AlertDialog;
import com.u2u.yousheng.view.TimeDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

public class FooterOderDetailManager implements View.OnClickListener {

	/**
	 * Request code used only by startPayTypeActivity, distinct from the codes 1 to 4 that the
	 * other launches use.
	 */
	public static final int REQUESTCODE_FOOTERORDEAIL_MANAGER = 4331;

	public static final String TAG = "FooterOderDetailManager";

	View llAddrView;

	View llDataView;

	View nuSelectView;

	View llHead;

	View llfoold;

	private TextView tvAddrSH;

	private TextView tvAddrLS;

	private TextView tvAddOrData;

	private TextView tvUseAddrLS;

	private TextView tvPhoneSH;

	private TextView tvPhoneLS;

	private TextView tvgdSH;

	private TextView tvAddressee;

	private TextView tvAddresseeLS;

	private TextView tvDate;

	private TextView tvgdLS;

	private TextView tvDistributionMode;

	private TextView tvDiscount;

	private TextView tvPayment;

	private TextView tvUseBodySize;

	// 用户选择的量体尺寸id
	private String userBodySizeId = "0";

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7) to
	 * index 6.
	 */
	String weekDays[] = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private AddressDetail addressDetailSH;

	private AddressDetail addressDetailLS;

	private UserData userData;

	/**
	 * setSendType indexes this array directly, so 0 is its only valid index and any other value
	 * throws ArrayIndexOutOfBoundsException.
	 */
	String sendTypes[] = { "顺丰快递" };

	/**
	 * Stays -1 until setSendType is called.
	 */
	private int sendType = -1;

	// 支付方式
	public int payType = 0;

	/**
	 * Cast to Activity before every launch, so the footer must be built with an Activity or the
	 * first tap that opens a screen fails with ClassCastException.
	 */
	private Context context;

	/**
	 * 0.都不显示，1.收货地址，2.量体尺寸（没有量体尺寸时显示空视图）
	 */
	private int select;

	// 时间选择
	private TimeDialog timeDialog;

	// 预约时间
	private String dateYue;

	private View contentView;

	/**
	 * The layout is inflated with no parent, so the caller must attach getContentView() itself.
	 * initView must run after contentView is assigned, because findViewById searches it.
	 */
	public FooterOderDetailManager(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.foolter_view_orderdetail, null);
		this.context = context;
		initView();
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * Both change links are hidden whatever the flag is. setGDEnable can show tvgdLS again, but
	 * nothing in this class makes tvgdSH visible again.
	 */
	public void setClickEnable(boolean isClickEnable) {
		tvgdLS.setClickable(isClickEnable);
		tvgdLS.setVisibility(View.INVISIBLE);
		tvgdSH.setClickable(isClickEnable);
		tvgdSH.setVisibility(View.INVISIBLE);
		tvPayment.setClickable(isClickEnable);
		tvAddrSH.setClickable(isClickEnable);
		tvDiscount.setClickable(isClickEnable);
		tvAddrLS.setClickable(isClickEnable);
		tvUseAddrLS.setClickable(isClickEnable);
		findViewById(R.id.llDiscount).setClickable(isClickEnable);
		findViewById(R.id.llPayType).setClickable(isClickEnable);
		tvUseBodySize.setClickable(isClickEnable);
	}

	/**
	 * The one flag sets both the visibility and the clickability of tvgdLS.
	 */
	public void setGDEnable(boolean isClickEnable) {
		int visiable = View.INVISIBLE;
		if (isClickEnable) {
			visiable = View.VISIBLE;
		}
		tvgdLS.setVisibility(visiable);
		tvgdLS.setClickable(isClickEnable);
	}

	// 设置支付方式View
	public void setPayTypeClickable(boolean isClickEnable) {
		findViewById(R.id.llPayType).setClickable(isClickEnable);
	}

	// 设置优惠券数据
	private HashSet<String> span;

	/**
	 * Passed as the "span" extra to the coupon screen; it is null until this is called.
	 */
	public void setSpan(HashSet<String> span) {
		this.span = span;
	}

	/**
	 * GONE rather than INVISIBLE, so the layout closes the gap left by tvUseAddrLS.
	 */
	public void setUserBodyClickEnable(boolean isClickEnable) {
		tvUseAddrLS.setVisibility(isClickEnable?View.VISIBLE:View.GONE);
		tvUseAddrLS.setClickable(isClickEnable);
		tvUseBodySize.setClickable(isClickEnable);
	}

	public void setDateClickEnable(boolean isClickEnable) {
		findViewById(R.id.llTime).setClickable(isClickEnable);
	}

	public void setAddOrDataVisiable(boolean visiable) {
		if (visiable) {
			tvAddOrData.setVisibility(View.VISIBLE);
		} else {
			tvAddOrData.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Every view is looked up before listeners are attached and before setSelect(0), which touches
	 * the container views.
	 */
	private void initView() {
		llAddrView = findViewById(R.id.llAddrView);
		llDataView = findViewById(R.id.llDataView);
		nuSelectView = findViewById(R.id.nuSelectView);
		llHead = findViewById(R.id.llHead);
		llfoold = findViewById(R.id.llfoold);

		tvAddrSH = (TextView) findViewById(R.id.tvAddrSH);
		tvAddrLS = (TextView) findViewById(R.id.tvAddrLS);

		tvPhoneSH = (TextView) findViewById(R.id.tvPhoneSH);
		tvPhoneLS = (TextView) findViewById(R.id.tvPhoneLS);

		tvgdSH = (TextView) findViewById(R.id.tvgdSH);
		tvgdLS = (TextView) findViewById(R.id.tvgdLS);

		tvDate = (TextView) findViewById(R.id.tvDate);
		tvAddOrData = (TextView) findViewById(R.id.tvAddOrData);

		tvDistributionMode = (TextView) findViewById(R.id.tvDistributionMode);
		tvDiscount = (TextView) findViewById(R.id.tvDiscount);
		tvPayment = (TextView) findViewById(R.id.tvPayment);
		tvUseAddrLS = (TextView) findViewById(R.id.tvUseAddrLS);
		tvUseBodySize = (TextView) findViewById(R.id.tvUseBodySize);

		tvAddressee = (TextView) findViewById(R.id.tvAddressee);
		tvAddresseeLS = (TextView) findViewById(R.id.tvAddresseeLS);

		tvAddrSH.setOnClickListener(this);
		tvAddrLS.setOnClickListener(this);

		tvgdSH.setOnClickListener(this);
		tvgdLS.setOnClickListener(this);

		tvDistributionMode.setOnClickListener(this);

		tvDiscount.setOnClickListener(this);
		findViewById(R.id.llPayType).setOnClickListener(this);

		findViewById(R.id.sendType).setOnClickListener(this);

		tvUseAddrLS.setOnClickListener(this);
		tvUseBodySize.setOnClickListener(this);

		tvAddOrData.setOnClickListener(this);
		findViewById(R.id.llTime).setOnClickListener(this);

		findViewById(R.id.llDiscount).setOnClickListener(this);
		timeDialog = new TimeDialog(context);
		timeDialog.setTimeDialogListener(new TimeDialog.TimeDialogListener() {

			@Override
			public void dateDialogResult(String date, String time) {
				tvDate.setText(date + "  " + time);
				Log.i(TAG, date + "=================" + time);
				// Drops the last character of time, then pads it out to seconds. Two characters or
				// fewer count as an hour only. For example, time "9点" gives "9:00:00" and "10:30点"
				// gives "10:30:00". With date "5-12 ...", the stored value is "<year of the slot>-5-12
				// 9:00:00". An empty time throws here.
				String timeOfDay = time.substring(0, time.length() - 1);
				if (timeOfDay != null && timeOfDay.length() <= 2) {
					timeOfDay += ":00:00";
				} else {
					timeOfDay += ":00";
				}
				// yearOf reads only the first token ("M-d"), so the weekday and time that follow
				// in date do not affect the year.
				String str = yearOf(date) + "-"
						+ date.split(" ")[0] + " " + timeOfDay;
				Log.i(TAG, str);
				setDateYue(str);
			}
		});

		// Mode 0 hides the address, data, head and footer blocks but leaves nuSelectView as the
		// layout sets it.
		setSelect(0); // 默认都不显示
	}

	public void setDiscount(String str) {
		tvDiscount.setText(str);
	}

	/**
	 * Searches only contentView, so it finds views of this footer and not of the host screen.
	 */
	public View findViewById(int id) {
		return contentView.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The pickers get a "flag" extra: 1 for the shipping-address,
		// coupon and measurement-data screens, and 2 for the measurement-address screen.
		int id = v.getId();
		switch (id) {
		case R.id.tvgdSH:
			opAddrSHActivity();
			break;
		case R.id.llDiscount:
			Intent intent = new Intent(context, MyCouponActivity.class);
			// The coupon result comes back under request code 3.
			intent.putExtra("flag", 1);
			intent.putExtra("span", span);
			((Activity) context).startActivityForResult(intent, 3);
			break;
		case R.id.llPayType:
			showPayType();
			break;

		case R.id.tvgdLS:
			openAddrManagerActivity();
			break;

		case R.id.llTime:
			timeDialog.show();
			break;
		case R.id.tvAddOrData:
			// In mode 0, or any value other than 1 or 2, this tap is ignored.
			if (select == 1) {
				// 需要跳转到MyData1Activity去预约量体
				Intent inten = new Intent(context, MyData1Activity.class);
				inten.putExtra("flag", 1);
				((Activity) context).startActivityForResult(inten, 4);
			} else if (select == 2) {
				// 需要跳转到地址列表
				openAddrManagerActivity();
			}
			break;
		case R.id.tvUseAddrLS:
			openAddrManagerActivity();
			break;
		case R.id.tvUseBodySize:
			Intent inten = new Intent(context, MyData1Activity.class);
			inten.putExtra("flag", 1);
			((Activity) context).startActivityForResult(inten, 4);
			break;

		default:
			break;
		}
	}

	/**
	 * 收货地址选择
	 */
	public void opAddrSHActivity() {
		// addrId is added only when a shipping address has already been chosen; the result comes
		// back under request code 1.
		Intent intent = new Intent(context, AddrManagerActivity.class);
		intent.putExtra("flag", 1);
		if (addressDetailSH != null) {
			intent.putExtra("addrId", addressDetailSH.getId());
		}
		((Activity) context).startActivityForResult(intent, 1);
	}

	// 显示支付方式
	private void showPayType() {
		// Each button only calls setPayType, which stores the choice and updates the label.
		// Nothing is launched from here.
		new AlertDialog(context).builder().setTitle("支付方式").setMsg("请选择支付方式")
				.setPositiveButton("支付宝支付", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 支付宝支付
						setPayType(PayTypeActivity.TYPE_ZFB);

					}
				}).setNegativeButton("微信支付", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setPayType(PayTypeActivity.TYPE_WX);
					}
				}).show();
	}

	// 开启支付方式页面
	public void startPayTypeActivity(boolean boo) {
		// Without a shipping address, this opens the address picker instead of the payment screen.
		// If the context is not an OrderDetailActivity, nothing happens.
		if (addressDetailSH == null) {
			opAddrSHActivity();
		} else {
			if (context instanceof OrderDetailActivity) {
				Intent intent = new Intent(context, PayTypeActivity.class);
				intent.putExtra("type", payType);
				intent.putExtra("isDFK", boo);
				double totlePrice = ((OrderDetailActivity) context)
						.getOrderTotalPrice();
				// The intent is already built, but a total of 0.0 or less returns here without
				// launching anything.
				if (totlePrice <= 0)
					return;
				intent.putExtra("totlePrice", totlePrice);
				((OrderDetailActivity) context).startActivityForResult(intent,
						REQUESTCODE_FOOTERORDEAIL_MANAGER);
			}
		}
	}

	// 设置支付方式
	public void setPayType(int i) {
		// Any code is stored, but the label changes only for the WeChat and Alipay codes; other
		// values leave the previous text.
		payType = i;
		if (i == PayTypeActivity.TYPE_WX) {
			tvPayment.setText("微信支付");
		} else if (i == PayTypeActivity.TYPE_ZFB) {
			tvPayment.setText("支付宝支付");
		}
	}

	public int getPayType() {
		return payType;
	}

	/**
	 * 0.都不显示，1.收货地址，2.量体尺寸（没有量体尺寸时显示空视图）
	 * 
	 * @param s
	 */
	public void setSelect(int s) {
		// select is stored before the switch, so values outside 0 to 2 are kept but change no
		// views. Mode 2 reads userData, so setUserData must come before setSelect(2) for the data
		// block to appear.
		select = s;
		switch (select) {
		case 0:
			llAddrView.setVisibility(View.GONE);
			llDataView.setVisibility(View.GONE);
			llHead.setVisibility(View.GONE);
			llfoold.setVisibility(View.GONE);
			break;
		case 1:
			llAddrView.setVisibility(View.VISIBLE);

			llDataView.setVisibility(View.GONE);

			llHead.setVisibility(View.VISIBLE);
			llfoold.setVisibility(View.VISIBLE);
			nuSelectView.setVisibility(View.GONE);
			break;
		case 2:
			llAddrView.setVisibility(View.GONE);
			// With userData null, only nuSelectView is shown, and tvUseAddrLS is hidden as well.
			if (userData != null) {
				llDataView.setVisibility(View.VISIBLE);
				llHead.setVisibility(View.VISIBLE);
				llfoold.setVisibility(View.VISIBLE);
				nuSelectView.setVisibility(View.GONE);
			} else {
				llDataView.setVisibility(View.GONE);

				llHead.setVisibility(View.GONE);
				llfoold.setVisibility(View.GONE);

				nuSelectView.setVisibility(View.VISIBLE);
				tvUseAddrLS.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	private void openAddrManagerActivity() {
		// addrId carries the current measurement address, if any; the result comes back under
		// request code 2.
		Intent intent = new Intent(context, AddrManagerActivity.class);
		intent.putExtra("flag", 2);
		if (addressDetailLS != null) {
			intent.putExtra("addrId", addressDetailLS.getId());
		}
		((Activity) context).startActivityForResult(intent, 2);
	}

	public void setUserBodySizeId(String userBodySizeId) {
		this.userBodySizeId = userBodySizeId;
	}

	public String getUserBodySizeId() {
		return userBodySizeId;
	}

	public void setUserData(UserData data) {
		// data is dereferenced on the next line, so a null argument throws NullPointerException.
		userData = data;
		
			tvPhoneLS.setText("量身日期"+ userData.getCreateTime());
			tvAddOrData.setText("预约量身");
		
		bindUserData(data);

		// Choosing measurement data drops the chosen size id and measurement address;
		// setAddressDetailLS does the reverse.
		userBodySizeId = null;
		addressDetailLS = null;
	}

	// 绑定数据
	private void bindUserData(UserData data) {
		// data's upper-body, lower-body and posture objects are all dereferenced, so each must be
		// non-null.
		TextView tvUserUpperBodySize = (TextView) findViewById(R.id.tvUserUpperBodySize);
		TextView tvUserLowerBodySize = (TextView) findViewById(R.id.tvUserLowerBodySize);
		TextView tvBodyPosture = (TextView) findViewById(R.id.tvBodyPosture);

		TextView tvSg = (TextView) findViewById(R.id.tvSg);
		TextView tvTz = (TextView) findViewById(R.id.tvTz);

		// 上身
		UserUpperBodySize up = data.getUserUpperBodySize();
		tvUserUpperBodySize.setText("围胸" + "(" + up.getCollarSize() + "cm)" + "    " + "胸围"
				+ "(" + up.getChestSize() + "cm)" + "    " + "中腰" + "("
				+ up.getMiddleWaisted() + "cm)" + "    " + "上臂围" + "("
				+ up.getHipSize() + "cm)" + "    " + "总肩宽" + "("
				+ up.getTotalWidth() + "cm)" + "    " + "左袖长" + "("
				+ up.getLeftSleeve() + "cm)" + "    " + "右袖长" + "("
				+ up.getRightSleeve() + "cm)" + "    " + "臀围" + "("
				+ up.getArmCircumference() + "cm)" + "    " + "右腕围" + "("
				+ up.getRightAround() + "cm)" + "    " + "后衣长左腕围" + "("
				+ up.getAfterLong() + "cm)");
		// Height and weight go to their own views instead of the joined upper-body text.
		tvSg.setText("(" + up.getHeight() + "cm)");
		tvTz.setText("(" + up.getWeight() + "kg)");

		// 下身
		UserLowerBodySize lo = data.getUserLowerBodySize();
		tvUserLowerBodySize.setText("腰围" + "(" + lo.getWaistSize() + "cm)"
				+ "    " + "臀围" + "(" + lo.getArmCircumference() + "cm)"
				+ "    " + "通档" + "(" + lo.getThroughFile() + "cm)" + "    "
				+ "腿根围" + "(" + lo.getLegRootCircumference() + "cm)" + "    "
				+ "左裤长" + "(" + lo.getLeftPantsLength() + "cm)" + "    "
				+ "右裤长" + "(" + lo.getRightPantsLength() + "cm)" + "    "
				+ "大衣后衣长短款" + "(" + lo.getAfterLongCoat() + "cm)" + "    "
				+ "大衣后衣正常款" + "(" + lo.getNormalSectionCoat() + "cm)" + "    "
				+ "脚口" + "(" + lo.getFootMouth() + "cm)");

		UserBodyPosture body = data.getBodyPosture();
		tvBodyPosture.setText("左肩" + "(" + body.getLeftShoulderPostureName()
				+ ")" + "    " + "右肩" + "("
				+ body.getRightShoulderPostureName() + ")" + "    " + "背" + "("
				+ body.getBackPostureName() + ")" + "    " + "肚" + "("
				+ body.getBellyPostureName() + ")" + "    " + "手臂" + "("
				+ body.getArmPostureName() + ")" + "    " + "臀" + "("
				+ body.getHipPostureName() + ")");
	}

	public UserData getUserData() {
		return userData;
	}

	public int getSelect() {
		return select;
	}

	public void setAddressDetailLS(AddressDetail addressDetail) {
		addressDetailLS = addressDetail;
		// addressDetail must be non-null, because it is dereferenced at once.
		tvAddrLS.setText(addressDetailLS.getAddressDetail());
		tvPhoneLS.setText("量身人号码" + addressDetailLS.getUserPhone());
		tvAddOrData.setText("使用上次量身数据");

		tvAddresseeLS.setText(addressDetailLS.getAddressee());

		// The measurement data is cleared, but the views are not laid out again until setSelect is
		// next called.
		userData = null;
		userBodySizeId = null;
	}

	public void setAddressDetailSH(AddressDetail addressDetail) {
		// startPayTypeActivity checks this field before it opens the payment screen.
		addressDetailSH = addressDetail;
		tvAddrSH.setText(addressDetailSH.getAddressDetail());
		tvPhoneSH.setText(addressDetailSH.getUserPhone());
		tvAddressee.setText(addressDetailSH.getAddressee());
	}

	public AddressDetail getAddressDetailLS() {
		return addressDetailLS;
	}

	public AddressDetail getAddressDetailSH() {
		return addressDetailSH;
	}

	/**
	 * Rebuilds the time from the shown text, not from dateYue. It takes the year of the slot, the
	 * first space-separated token, and the last token minus its final character as the time, as
	 * the dialog's listener does. For example, "5-12  9点" gives "<year>-5-12 9:00:00" and
	 * "5-12  9:30分" gives "<year>-5-12 9:30:00". Empty text gives "".
	 */
	public String getDate() {
		if (TextUtils.isEmpty(tvDate.getText())) {
			return "";
		} else {
			return tailorTime(tvDate.getText().toString());
		}
	}

	/** A picked slot's label, such as "5-12  9点", as the time that the server takes (see getDate). */
	public static String tailorTime(String dateStr) {
		int year = yearOf(dateStr);
		// The label separates its parts with two spaces, so split(" ") yields an empty middle
		// token. Taking the last element skips it: "5-12  9点" splits into ["5-12", "", "9点"].
		String date = year + "-" + dateStr.split(" ")[0];
		String[] time = dateStr.split(" ");
		date += " "
				+ time[time.length - 1].substring(0,
						time[time.length - 1].length() - 1);
		// The date part uses only "-", so the only colon this can find is one in the time. "9"
		// becomes "9:00:00" and "9:30" becomes "9:30:00".
		date += date.contains(":") ? ":00" : ":00:00";
		return date;
	}

	/**
	 * The picker offers the fourteen days from tomorrow as "M-d ...": a month and day not after
	 * today's is next year's (a January slot picked in late December).
	 */
	public static int yearOf(String monthDay) {
		// Both parts must be numeric, or Integer.parseInt throws NumberFormatException. For
		// example, on the 28th of month 12, slot "1-3" is set to month 1 day 3 of the current
		// year. That is before now, so the year plus one is returned.
		String[] md = monthDay.split(" ")[0].split("-");
		Calendar slot = Calendar.getInstance();
		slot.set(Calendar.MONTH, Integer.parseInt(md[0]) - 1);
		slot.set(Calendar.DAY_OF_MONTH, Integer.parseInt(md[1]));
		return slot.after(Calendar.getInstance()) ? slot.get(Calendar.YEAR) : slot.get(Calendar.YEAR) + 1;
	}

	/**
	 * dateYue is set before parsing, so it keeps the raw input even when parsing fails and the
	 * label stays unchanged.
	 */
	public void setDate(String date) {
		setDateYue(date);
		// The input must match this pattern. At 9:00 the label becomes "M-d  <weekday>  9点", and
		// at 9:30 it becomes "9:30分". Minutes are not padded, so 9:05 gives "9:5分".
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d = sim.parse(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(d.getTime());
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			String dataStr = (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH) + "  "
					+ weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
			int min = calendar.get(Calendar.MINUTE);
			dataStr += "  " + hour + (min == 0 ? "点" : ":" + min + "分");
			tvDate.setText(dataStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void setDateYue(String date) {
		this.dateYue = date;

	}

	public String getDateYue() {
		return dateYue;
	}

	public String getPayment() {
		return 0+"";
	}

	public String getDistributionMode() {
		// Returns the label that setSendType fills from sendTypes.
		return tvDistributionMode.getText().toString();
	}

	public String getTvDiscount() {
		return "50";
	}

	public void dismissDialog() {
		timeDialog.dismiss();
	}

	public void setSendType(int sendType) {
		tvDistributionMode.setText(sendTypes[sendType]);
		this.sendType = sendType;
	}

	public int getSendType() {
		return sendType;
	}
}
