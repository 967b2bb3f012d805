/*
 * Form screen for creating or editing an address. Intent extras choose the mode: "addressDetail"
 * holds an existing record to edit, "addressType" picks the delivery (0) or measuring (1) wording,
 * and flag 3 is a reduced region-plus-detail mode. Region codes come from a cached default
 * address, then from the record being edited, then from the region dialog. submit validates the
 * fields. In flag 3 mode it hands the text back through MainActivity statics, and otherwise it
 * posts the address to the server and returns RESULT_OK on success.
 */
package com.u2u.yousheng.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.model.Address;
import com.u2u.yousheng.model.AddressDetail;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.MatchesUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.SelectAddressDialog;

import java.util.HashMap;

public class CreateAddrActivity extends BaseActivity {
	private static final String TAG = "CreateAddrActivity";
	private EditText etAddressee,etUserPhone,etAddressDetail;
	private TextView tvSelectAddr;
	private Button btnSave;
	private SelectAddressDialog selectAddressDialog;
	private int addressType,flag;
	/**
	 * Country and province start with fixed defaults; only an edited record replaces them, as the
	 * region dialog sets just city and district.
	 */
	private String businessCode,cityCode,addressDetail,userCountry="China",provinceCode="440000";
	SharedPreferencesUtils sharedPreferencesUtils;
	AddressDetail addrInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_create_addr_sh);
		// Null when creating a new address; non-null switches the screen into edit mode and fills
		// the fields.
		addrInfo=(AddressDetail) getIntent().getSerializableExtra("addressDetail");
		addressType=getIntent().getIntExtra("addressType", 0);
		flag=getIntent().getIntExtra("flag", 0);
		initView();
		
	}
	
	private void initView() {
		String title="";
		// The title is decided in order: type wording first, then edit wording if a record was
		// passed, and flag 3 overrides both.
		switch (addressType) {
		case 0:
			title="新建收货地址";
			break;
		case 1:
			title="新建量身地址";
			break;
		}
		if (addrInfo!=null) {
			title="编辑地址";
		}
		// Flag 3 hides the name and phone inputs, and submit skips validating them.
		if (flag==3) {
			title="编辑地址";
			findViewById(R.id.etAddressee).setVisibility(View.GONE);
			findViewById(R.id.etUserPhone).setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);
			btnSave=(Button) findViewById(R.id.btnSave);
			btnSave.setText("确定");
		}
		initTopBar(R.drawable.topbar_left, title, 0);
		etAddressee=(EditText) findViewById(R.id.etAddressee);
		etUserPhone=(EditText) findViewById(R.id.etUserPhone);
		tvSelectAddr=(TextView) findViewById(R.id.tvSelectAddr);
		etAddressDetail=(EditText) findViewById(R.id.etAddressDetail);
		btnSave=(Button) findViewById(R.id.btnSave);
		tvSelectAddr.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		selectAddressDialog=new SelectAddressDialog(this);
		// The dialog reports a city and district name with their codes; the shown text prefixes
		// the fixed province name.
		selectAddressDialog.setOnclicklistener(new SelectAddressDialog.Onclicklistener() {
			@Override
			public void click(String tmpCity,String tmpcityCode, String tmpBusines, String tmpBusinessCode) {
				tvSelectAddr.setText("广东省"+tmpCity+tmpBusines);
				cityCode=tmpcityCode;
				businessCode=tmpBusinessCode;
			}
		});
		if (addressType==0) {
			etAddressee.setHint("请输入收货人姓名");
		}else if (addressType==1) {
			etAddressee.setHint("请输入量身人姓名");
		}
		// Runs before initData, so an edited record's region overwrites the cached default.
		setDefaddr();
		if (addrInfo!=null) {
			initData();
		}
	}
	
	private void setDefaddr() {
		if (sharedPreferencesUtils==null) {
			sharedPreferencesUtils=new SharedPreferencesUtils(this, "address");
		}
		Address addr=sharedPreferencesUtils.getObject("addr", Address.class);
		if (addr!=null) {
			// Expects the cached address to hold at least one district; the first one becomes the
			// default region.
			tvSelectAddr.setText("广东省深圳市"+addr.getDistrictList().get(0).getDistrictName());
			cityCode="440300";
			businessCode=addr.getDistrictList().get(0).getDistrictCode();
		}
	}

	private void initData(){
		if (addrInfo!=null) {
			etUserPhone.setText(addrInfo.getUserPhone());
			etAddressee.setText(addrInfo.getAddressee());
			// The stored detail begins with the region names, so they are stripped before the rest
			// is shown. For example, region text "PCD" and detail "PCD 5 Road" leave " 5 Road" in
			// the field.
			String addrstr=addrInfo.getPovinceName()+addrInfo.getCityName()+addrInfo.getDistrictName();
			tvSelectAddr.setText(addrstr);
			etAddressDetail.setText(addrInfo.getAddressDetail().replace(addrstr, ""));
			// Puts the cursor at the end of the prefilled name.
			etAddressee.setSelection(etAddressee.getText().length());
			
			userCountry=addrInfo.getUserCountry();
			provinceCode=addrInfo.getPovinceCode();
			cityCode=addrInfo.getCityCode();
			businessCode=addrInfo.getDistrictCode();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.tvSelectAddr:
			selectAddressDialog.show();
			break;
		case R.id.btnSave:
			submit();
			break;
		}
	}
	
	private void submit() {
		if (flag!=3) {
			if (TextUtils.isEmpty(etAddressee.getText())) {
				ToastUtil.showToast_s(this, "请输入收件人姓名");
				return;
			}
			if (TextUtils.isEmpty(etUserPhone.getText())) {
				ToastUtil.showToast_s(this, "请输入手机号码");
				return;
			}
			if (!MatchesUtil.isMobileNO(etUserPhone.getText().toString())) {
				ToastUtil.showToast_s(this, "请输入正确的手机号");
				return;
			}
		}
		// The region text can be empty only if no cached address, record or dialog choice set it.
		if (TextUtils.isEmpty(tvSelectAddr.getText())) {
			ToastUtil.showToast_s(this, "请选择地区");
			return;
		}
		if (TextUtils.isEmpty(etAddressDetail.getText())) {
			ToastUtil.showToast_s(this, "请输入详细地址");
			return;
		}
		hideSoftInputFromWindow();
		// Flag 3 makes no network call: it sets tab3 to 1 and stores region plus detail in
		// tab3Addr for MainActivity to read, then closes.
		if (flag==3) {
			MainActivity.tab3=1;
			MainActivity.tab3Addr=tvSelectAddr.getText().toString()+etAddressDetail.getText().toString();
			this.finish();
		}else {
			// Needs both the user info and the login ticket, since userCode and ticket go into the
			// request.
			if (Tab5Fragment.userInfo==null||DoLoginActivity.doLoginResult==null) {
				ToastUtil.showToast_s(this, R.string.login_tip);
				return;
			}
			addressDetail=tvSelectAddr.getText()+etAddressDetail.getText().toString();
			HashMap<String,String> params=new HashMap<String,String>();
			// Only an edit sends "id", along with "default" set to "1"; without an id the request
			// creates a new address.
			if (addrInfo!=null) {
				params.put("id", addrInfo.getId());
				params.put("default", "1");
			}
			params.put("userCountry", userCountry);
			params.put("provinceCode", provinceCode);
			params.put("cityCode", cityCode);
			params.put("districtCode", businessCode);
			params.put("addressDetail", addressDetail);
			params.put("userPhone", etUserPhone.getText().toString());
			params.put("userCode", Tab5Fragment.userInfo.getUserCode());
			params.put("addressee", etAddressee.getText().toString());
			params.put("addressType", addressType+"");
			params.put("ticket", DoLoginActivity.doLoginResult.getTicket());
			lodingDialog.show();
			NetUtil.post(HttpURL.saveorupdateadd, params, new NetCallback() {
				@Override
				public void response(NetResult httpResult) {
					lodingDialog.dismiss();
					if (httpResult!=null) {
						// Code 2 counts as saved here; any other code shows the server message. A
						// null result only closes the loading dialog.
						if (httpResult.getCode()==2) {
							ToastUtil.showToast_s(CreateAddrActivity.this,"保存成功");
							setResult(RESULT_OK);
							finish();
						}else {
							ToastUtil.showToast_s(CreateAddrActivity.this,httpResult.getMsg());
						}
					}
				}
			});
		}
	}
	
	private void hideSoftInputFromWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etAddressDetail.getWindowToken(), 0);
	}
	
	@Override
	protected void onDestroy() {
		// The region dialog is dismissed before super, and BaseActivity.onDestroy then dismisses
		// the loading dialog.
		selectAddressDialog.dismiss();
		super.onDestroy();
	}

}
