/*
 * Shows the discount options for an order and recomputes its price when they change. setData must
 * be called before the view is created, because onCreateView runs initData only when the list is
 * present. initData counts shirts (category codes 0 and 2) and suits (code 1), and picks a mode
 * that decides which group-discount boxes can be ticked. setPrice then derives the spend tier from
 * the subtotal minus the coupon amount, and ends by pushing the total to the host, which it casts
 * to OrderDetailActivity.
 */
package com.u2u.yousheng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u2u.yousheng.R;
import com.u2u.yousheng.activity.OrderDetailActivity;
import com.u2u.yousheng.model.Usercartinfo;
import com.u2u.yousheng.utils.MathOrderPriceUtil;
import com.u2u.yousheng.view.KCheckBox;

import java.util.Iterator;
import java.util.List;

public class YouHuiFragment extends BaseFragment {
	public static final String TAG = "YouHuiFragment";
	private String isBlouseGroupPrice = "0";
	private String isSuitGroupPrice = "0";
	private KCheckBox checkBox1;
	private KCheckBox checkBox2;
	private KCheckBox checkBox3;
	private KCheckBox checkBox11;
	private KCheckBox checkBox22;
	private String isFullSubPrice = "0";
	private List<Usercartinfo> listItems;// 数据源集合
	private double price;
	private String fullCut;// 取值 0：不减价 1：满2550 2：满3000 3：满5000
	private String longBenefits = "0";// 取值 0：不减价 1：上衣组优惠 2：套装组优惠 3：上衣和套装都优惠
	/**
	 * Given a value from 1 to 5 by initData; only mode 4 is read later, in onClick.
	 */
	int mode = 0;
	/**
	 * Override recorded by setClickable; once flag is 1, initData applies click to both group
	 * boxes after the mode rules.
	 */
	private boolean click = true;
	private int flag = 0;
	/**
	 * Subtracted before the spend tier is chosen, and passed again into the final total.
	 */
	private double couponAmout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_you_hui, null);
		checkBox1 = (KCheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (KCheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (KCheckBox) findViewById(R.id.checkBox3);
		checkBox11 = (KCheckBox) findViewById(R.id.checkBox11);
		checkBox22 = (KCheckBox) findViewById(R.id.checkBox22);
		checkBox11.setOnClickListener(this);
		checkBox22.setOnClickListener(this);
		// The three tier boxes only display the tier computed by setPrice.
		checkBox1.setClickable(false);
		checkBox2.setClickable(false);
		checkBox3.setClickable(false);
		if(listItems != null){
			initData(listItems);
		}
		return contentView;
	}
	public void setData(List<Usercartinfo> list){
		this.listItems = list;
	}
	private void initData(List<Usercartinfo> listItems){
		//========== 处理优惠 start =============
		int csnum = 0;// 衬衫数量
		int xdnum = 0;// 西装数量
		//循环统计数量
		Iterator<Usercartinfo> iterator = listItems.iterator();
		while(iterator.hasNext()){
			Usercartinfo u = iterator.next();
			int pcaCode = u.getPcaCode();// 品类代码 0、2 计入衬衫，1 计入西装
			if(pcaCode == 2||pcaCode == 0){
				csnum = csnum + u.getQuantity(); 
			}else if(pcaCode == 1){
				xdnum = xdnum + u.getQuantity();
			}
		}
		// With 4 shirts and 1 suit, modes 1 to 3 fail and 4 % 3 = 1 rules out mode 4, so mode 5
		// enables both boxes. With 3 shirts and 1 suit, mode 4 applies.
		if (csnum == 0 || (csnum < 3 && xdnum == 0)) {// 不满足优惠条件模式
			mode = 1;
			checkBox11.setClickable(false);
			checkBox22.setClickable(false);
		}else if (csnum >= 3 && xdnum == 0) {// 满足上衣减价模式
			mode = 2;
			checkBox11.setClickable(true);
			checkBox22.setClickable(false);
		}else if(csnum < 3 && xdnum > 0){// 满足套装减价模式
			mode = 3;
			checkBox11.setClickable(false);
			checkBox22.setClickable(true);
		}else if (csnum > 0 && xdnum > 0 && csnum % 3 == 0) {// 上衣数量是3的倍数，并且有套装
			mode = 4;
			checkBox11.setClickable(true);
			checkBox22.setClickable(true);
		}else if (csnum >= 4 && xdnum > 0 && csnum % 3 > 0) {// 上衣超过3件情况下不是3的整数倍，并且有套装
			mode = 5;
			checkBox11.setClickable(true);
			checkBox22.setClickable(true);
		}
		if(flag == 1){
			checkBox11.setClickable(click);
			checkBox22.setClickable(click);
		}
		price = MathOrderPriceUtil.calculateAllPriceAndBlouseAndSuit(listItems,isBlouseGroupPrice, isSuitGroupPrice);// 计算总价
		setPrice();//初始化满减和长cb优惠总价总价
		// 初始化长cb优惠状态
		initLongBenefits();
		// 初始化满减复选框
		initFullCut();
		//========== 处理优惠 end =============
	}
    /**
     * 复选框点击事件
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkBox11:// 上衣复选框
			// In mode 4 the two group discounts exclude each other: ticking one unticks the other
			// before both states are read.
			if (mode == 4 && ((KCheckBox) v).isChecked()) {
				checkBox22.setChecked(false);
			}
			// The four tick combinations map to longBenefits "0" to "3"; for example, shirt ticked
			// and suit unticked gives "1".
			if (((KCheckBox) v).isChecked()) {
				if (checkBox22.isChecked()) {
					setLongBenefits("3");
				} else {
					setLongBenefits("1");
				}
			} else {
				if (checkBox22.isChecked()) {
					setLongBenefits("2");
				} else {
					setLongBenefits("0");
				}
			}
			break;
		case R.id.checkBox22:// 套装复选框
			if (mode == 4 && ((KCheckBox) v).isChecked()) {
				checkBox11.setChecked(false);
			}
			if (((KCheckBox) v).isChecked()) {
				if (checkBox11.isChecked()) {
					setLongBenefits("3");
				} else {
					setLongBenefits("2");
				}
			} else {
				if (checkBox11.isChecked()) {
					setLongBenefits("1");
				} else {
					setLongBenefits("0");
				}
			}
			break;
		default:
			break;
		}
		// setPrice re-ticks both boxes from longBenefits, so the boxes always match the stored
		// state after a click.
		setPrice();//计算最新的价格
	}
	/**
	 * 设价格
	 */
	public void setPrice(){
		price = MathOrderPriceUtil.calculateAllPriceAndBlouseAndSuit(listItems,isBlouseGroupPrice, isSuitGroupPrice);// 计算总价
		// 设置满减情况
		int realPrice = (int) (price - couponAmout);//用总价格减掉优惠券后的真实价格
		if (realPrice >= 2550 && realPrice < 3000) {
			setFullCut("1");
		} else if (realPrice >= 3000 && realPrice < 5000) {
			setFullCut("2");
		} else if (realPrice >= 5000) {
			setFullCut("3");
		} else {
			setFullCut("0");
		}
		// 如果满减优惠不为0,申请公共变量值为1
		if (!"0".equals(fullCut)) {// 满足满减条件
			isFullSubPrice = "1";
		} else {
			isFullSubPrice = "0";
		}
		initLongBenefits();// 初始化长c优惠状态
		initFullCut();// 初始化满减复选框
		// isFullSubPrice 是否满足满减条件（1：满足 0：不满足）isBlouseGroupPrice 是否上衣组优惠（1：满足 0：不满足）
		// isSuitGroupPrice 是否套装组优惠（1：满足 0：不满足）
		price = MathOrderPriceUtil.calculateTheTotalPrice(listItems,
				isBlouseGroupPrice, isSuitGroupPrice, isFullSubPrice,
				couponAmout);
		((OrderDetailActivity)activity).setPrice(price);
	}
	public double getPrice(){
		// Returned as a double but truncated to whole units, so 123.75 becomes 123.0.
		return (int)price;
	}
	public String getFullCut(){
		return fullCut;
	}
	public String getLongBenefits(){
		return longBenefits ;
	}
	public void setLongBenefits(String longBenefits){
		this.longBenefits = longBenefits;
		// Both flags are reset first, so any value other than "1" to "3" leaves both at "0" while
		// the raw value is still stored.
		isSuitGroupPrice = "0";
		isBlouseGroupPrice = "0";
		if ("1".equals(longBenefits)) {
			isBlouseGroupPrice = "1";
		} else if ("2".equals(longBenefits)) {
			isSuitGroupPrice = "1";
		} else if ("3".equals(longBenefits)) {
			isSuitGroupPrice = "1";
			isBlouseGroupPrice = "1";
		}
	}
	/**
	 * 初始化上衣和套装的状态
	 */
	private void initLongBenefits(){
		// Both boxes are cleared first, so "0" or an unknown value leaves them unticked.
		checkBox11.setChecked(false);
		checkBox22.setChecked(false);
		if ("1".equals(longBenefits)) {
			checkBox11.setChecked(true);
		} else if ("2".equals(longBenefits)) {
			checkBox22.setChecked(true);
		} else if ("3".equals(longBenefits)) {
			checkBox11.setChecked(true);
			checkBox22.setChecked(true);
		}
	}
	/**
	 * 初始化满减复选框
	 */
	private void initFullCut(){
		checkBox1.setChecked(false);
		checkBox2.setChecked(false);
		checkBox3.setChecked(false);
		// fullCut must not be null here, since a switch on a null String throws
		// NullPointerException; in the shown calls, setPrice assigns it first.
		switch (fullCut) {
		case "1":
			checkBox1.setChecked(true);
			break;
		case "2":
			checkBox2.setChecked(true);
			break;
		case "3":
			checkBox3.setChecked(true);
			break;
		}
		
		if("0".equals(fullCut)){
			isFullSubPrice = "0";
		}else{
			isFullSubPrice = "1";
		}
		
	}
	/**
	 * 设置满减
	 * @param FullCut
	 */
	public void setFullCut(String FullCut){
		this.fullCut = FullCut;
	}
	/**
	 * 设置优惠券金额
	 * @param couponAmout
	 */
	public void setCouponAmout(double couponAmout){
		// Takes effect only on the next setPrice call; no price is recomputed here.
		this.couponAmout = couponAmout;
	}
	/**
	 * 设置状态
	 * @param click
	 */
	public void setClickable(boolean click){
		// Read only by initData, so it changes the boxes only when the view is next created.
		flag = 1;
		this.click = click;
	}
}
