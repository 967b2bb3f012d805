/*
 * Bottom-anchored, full-width dialog for picking a district: the city picker holds one fixed entry
 * and the district picker is filled from the Address object stored under key "addr" in the
 * "address" preferences. setData fills the lists and preselects the district whose code equals
 * businessCodeStr; the picker listeners then keep the selected names and district index current.
 * OK writes province, city and district names into an optional bound TextView and passes city,
 * CITY_CODE, district name and district code to the optional click listener.
 */
package com.u2u.yousheng.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.model.Address;
import com.u2u.yousheng.model.District;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.view.ScrollerNumberPicker.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressDialog extends Dialog {

	public static final String CITY_CODE = "440300";// 440300表示深圳市
	private Context context;

	public SelectAddressDialog(Context context) {
		super(context,R.style.customDialog);
		this.context = context;
		addressView = LayoutInflater.from(context).inflate(R.layout.dialog_select_address, null);
		setContentView(addressView);
		cityPicker = (ScrollerNumberPicker) addressView.findViewById(R.id.city);
		bsPicker = (ScrollerNumberPicker) addressView.findViewById(R.id.bussiness);

		Button ok = (Button) addressView.findViewById(R.id.ok);
		Button cancel = (Button) addressView.findViewById(R.id.cancel);

		// cityListener and bsListener are field initializers, which run before this constructor
		// body, so they are already set here.
		cityPicker.setOnSelectListener(cityListener);
		// 获得SharedPreferences对象
		sharedPreferencesUtils = new SharedPreferencesUtils(context, "address");
		// Must follow the creation of sharedPreferencesUtils; if nothing is stored the lists stay
		// empty and show retries the load.
		getData();

		bsPicker.setOnSelectListener(bsListener);

		// 确定
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bindingTextView != null) {
					bindingTextView.setText("广东省" + selectCity + selectBus);
				}
				if (onclicklistener != null) {
					// busPosition is the preselected district until the district picker reports a selection.
					onclicklistener.click(selectCity, CITY_CODE, selectBus, businessCodeList.get(busPosition));
				}
				dismiss();

			}
		});

		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		final Window window = getWindow();
		window.setContentView(addressView);
		window.setGravity(Gravity.BOTTOM);
		// 指定窗口的尺寸，以下代码可以使其横向充满
		WindowManager m = window.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth();
		window.setAttributes(p);

	}

	OnSelectListener cityListener = new OnSelectListener() {

		@Override
		public void endSelect(int id, String text) {
			// An empty selection leaves the previous city in place.
			if (text.equals("") || text == null)
				return;

			selectCity = cityPicker.getSelectedText();
			cityPosition = id;
			if (selectCity != null && selectCity.equals(""))
				return;
		}

		@Override
		public void selecting(int id, String text) {
		}

	};

	OnSelectListener bsListener = new OnSelectListener() {

		@Override
		public void endSelect(int id, String text) {
			if ("".equals(text) || text == null)
				return;

			selectBus = bsPicker.getSelectedText();
			// Stores the district's code and index; the OK button reads the code again from
			// businessCodeList at busPosition.
			businessCodeStr = businessCodeList.get(id);
			busPosition = id;
			if (selectBus != null && selectBus.equals(""))
				return;

		}

		@Override
		public void selecting(int id, String text) {
		}

	};

	private ArrayList<String> citylist = new ArrayList<String>();
	private ArrayList<String> businessList = new ArrayList<String>();
	private ArrayList<String> businessCodeList = new ArrayList<String>();
	SharedPreferencesUtils sharedPreferencesUtils;

	private TextView bindingTextView; // 需要绑定的textview

	private String selectBus; // 选中的商圈

	private String selectCity; // 选中的城市

	private String businessCodeStr = "441300000";
	private String districtCodeStr = "";

	private int cityPosition = 0;
	private int busPosition = 0;

	public void setOnclicklistener(Onclicklistener onclicklistener) {
		this.onclicklistener = onclicklistener;
	}

	private void getData() {
		Address address = sharedPreferencesUtils.getObject("addr", Address.class);
		if (address != null) {
			setData(address);
		}
	}

	/**
	 * Expects a non-empty district list, since the default selection is read from index 0; the
	 * lists are appended to, so each call adds to what is already there.
	 */
	private void setData(Address addressList) {
		/***
		 * 只显示深圳市数据
		 * **/
		citylist.add("深圳市");
		List<District> districtLists = addressList.getDistrictList();
		for (District district : districtLists) {
			businessList.add(district.getDistrictName());
			businessCodeList.add(district.getDistrictCode());
		}
		bsPicker.setData(businessList);
		cityPicker.setData(citylist);
		cityPicker.setDefault(0);
		bsPicker.setDefault(0);
		selectBus = businessList.get(0);
		// Example: if the third district's code equals businessCodeStr, the picker defaults to
		// index 2 and selectBus and busPosition follow it; with no match index 0 stays; with
		// several matches the last one wins.
		for (int i = 0; i < businessCodeList.size(); i++) {
			if (businessCodeList.get(i).equals(businessCodeStr)) {
				bsPicker.setDefault(i);
				selectBus = businessList.get(i);
				busPosition = i;
			}
		}
		selectCity = citylist.get(0);
	}

	View addressView;
	ScrollerNumberPicker cityPicker;
	ScrollerNumberPicker bsPicker;

	@Override
	public void show() {
		// With no data loaded this call only retries getData and does not show the dialog; a later
		// call shows it once the lists are filled.
		if (businessList.size() == 0 || businessCodeList.size() == 0) {
			getData();
		} else {
			super.show();
		}
	}

	public void setBindingTextView(TextView bindingTextView) {
		this.bindingTextView = bindingTextView;

	}

	public interface Onclicklistener {
		public void click(String city, String cityCode, String business, String businessCode);
	}

	private Onclicklistener onclicklistener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tapping outside or pressing back closes the dialog.
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
	}

	/**
	 * 关闭dialog
	 */
	public void dismiss() {
		// Only dismisses while showing, so calling it on a hidden dialog does nothing.
		if (isShowing()) {
			super.dismiss();
		}
	}
}
