/*
 * Books a tailoring appointment from a form of name, phone, date slot, address and message,
 * posting it to the server after local checks. The view is built in onCreateView; initView binds
 * the fields, and onClick routes taps to the date dialog, address screens, rule pages or submit.
 * The address is shared with other screens through the static MainActivity.tab3 and
 * MainActivity.tab3Addr: onResume copies it into the address field, and a successful submit clears
 * it. Whether a user is logged in is read from DoLoginActivity.doLoginResult, both for the address
 * screen chosen and for the ticket sent.
 */
package com.u2u.yousheng.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.activity.AddrManagerActivity;
import com.u2u.yousheng.activity.CreateAddrActivity;
import com.u2u.yousheng.activity.DoLoginActivity;
import com.u2u.yousheng.activity.MainActivity;
import com.u2u.yousheng.activity.QuestionActivity;
import com.u2u.yousheng.activity.ToservicewayActivity;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.BitmapUtil;
import com.u2u.yousheng.utils.FooterOderDetailManager;
import com.u2u.yousheng.utils.MatchesUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.LodingDialog;
import com.u2u.yousheng.view.TimeDialog;

import java.util.HashMap;

public class Tab3Fragment extends BaseFragment{
	EditText etDate, etUserName, etPhone, etLY, etAddr;
	/**
	 * Starts true to match the checked box icon that initView draws, so the icon and this flag
	 * begin in step and onClick flips both together.
	 */
	private boolean isIgree = true;
	TextView tvIgree, tvSubmit, tvIgreeText;
	BitmapDrawable bg;
	TimeDialog timeDialog;
	LodingDialog lodingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_tab3, null);
		// The background bitmap and the time dialog are kept in fields and built only once per
		// fragment instance, so a view rebuilt later reuses them instead of decoding the image
		// again.
		if(bg == null){
			bg = new BitmapDrawable(BitmapUtil.readBitMap(activity, R.drawable.regist_bg));
		}
		contentView.findViewById(R.id.scrollView).setBackground(bg);
		contentView.findViewById(R.id.toserviceway).setOnClickListener(this);
		initTopBar(0, "一键预约", R.drawable.topbar_right);

		initView();
		if(timeDialog == null){
			timeDialog = new TimeDialog(activity);
			timeDialog.setTimeDialogListener(new TimeDialog.TimeDialogListener() {
				
				@Override
				public void dateDialogResult(String dateStr, String time) {
					// The dialog can outlive the view it was created with, so the field is checked
					// before the picked date and time are written.
					if(etDate != null){
						etDate.setText(dateStr + "  "+time);
					}
				}
			});
		}
		
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after the view exists, since etAddr is bound in initView; when tab3 is 1, an
		// address picked on another screen is copied in each time the tab comes back.
		if(MainActivity.tab3 == 1) {
			etAddr.setText(MainActivity.tab3Addr);
		}
	}
	
	private void initView(){
		tvIgree = (TextView) findViewById(R.id.tvIgree);
		tvIgreeText = (TextView) findViewById(R.id.tvIgreeText);
		etDate = (EditText) findViewById(R.id.etDate);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etLY = (EditText) findViewById(R.id.etLY);
		etAddr = (EditText) findViewById(R.id.etAddr);
		tvSubmit = (TextView) findViewById(R.id.tvSubmit);

		etPhone = (EditText) findViewById(R.id.etPhone);
		setDrawableLeft(R.drawable.cehckbox_bg_checked);
		
		tvIgree.setOnClickListener(this);
		tvIgreeText.setOnClickListener(this);
		etLY.setOnClickListener(this);
		etDate.setOnClickListener(this);
		etAddr.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		etLY.setOnKeyListener(new View.OnKeyListener() {  
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {  
				// Consuming Enter keeps the message field from starting a new line and passes the
				// key to no other handler.
				if (keyCode == KeyEvent.KEYCODE_ENTER)//修改回车键功能  
				{
					return true;
				}    
				return false;  
			}  
		}); 
	}
	
	
	private void setDrawableLeft(int resid){
		Drawable drawable =getResources().getDrawable(
				resid);  
		// setCompoundDrawables draws with the drawable's own bounds, so without this 14dp square
		// the icon would have no size.
		drawable.setBounds(0, 0, dipToPixels(14),  
				dipToPixels(14)); 
		tvIgree.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.etDate:
			if(timeDialog != null)timeDialog.show();
			break;
			
		case R.id.etAddr:
			// With no login result the user goes straight to creating an address; otherwise to the
			// address list. Both get flag 3.
			if (DoLoginActivity.doLoginResult == null){
				Intent intent = new Intent(activity, CreateAddrActivity.class);
				intent.putExtra("flag", 3);
				startActivity(intent);
			}else{
				Intent intent1 = new Intent(activity, AddrManagerActivity.class);
				intent1.putExtra("flag", 3);
				activity.startActivity(intent1);
				
			}
			break;
		case R.id.tvIgree:
			// Flips the agreement flag and redraws the box icon to match it.
			isIgree = !isIgree;
			if(isIgree){
				setDrawableLeft(R.drawable.cehckbox_bg_checked);
			}else{
				setDrawableLeft(R.drawable.checkbox_bg_unchecked);
			}
			break;
		case R.id.tvIgreeText:
			Intent intenat = new Intent(activity, ToservicewayActivity.class);
			intenat.putExtra("webViewUrl", HttpURL.totailorrulepage);
			startActivity(intenat);
			break;
		case R.id.toserviceway:
			Intent intent2 = new Intent(activity, ToservicewayActivity.class);
			intent2.putExtra("webViewUrl", HttpURL.toservicewaypage);
			startActivity(intent2);
			break;
		case R.id.tvSubmit:
			submit();
			break;
		case R.id.topbar_right:
			startActivity(QuestionActivity.class);
			break;
		default:
			break;
		}
	}
	
	private void submit(){
		if(isNetworkAvailable()){
			
			// Fields are checked in form order and only the first empty one is reported, shown by
			// its own hint text. The phone number must also pass the mobile format check.
			if(TextUtils.isEmpty(etUserName.getText().toString().trim())){
				ToastUtil.showToast_s(activity, etUserName.getHint().toString());
			}else if(TextUtils.isEmpty(etPhone.getText().toString().trim())){
				ToastUtil.showToast_s(activity, etPhone.getHint().toString());
			}else if(!MatchesUtil.isMobileNO(etPhone.getText().toString())){
				ToastUtil.showToast_s(activity, "手机号码格式不正确");
			}else if(TextUtils.isEmpty(etDate.getText().toString().trim())){
				ToastUtil.showToast_s(activity, etDate.getHint().toString());
			}else if(TextUtils.isEmpty(etAddr.getText().toString().trim())){
				ToastUtil.showToast_s(activity, etAddr.getHint().toString());
			}else{
				if(!isIgree){
					ToastUtil.showToast_s(activity, "未同意量身条款");
				}
				if(!isIgree){
					ToastUtil.showToast_s(activity, "同意量身条款后可预约");
				}else{
					
					if(lodingDialog == null) lodingDialog = new LodingDialog(activity);
					lodingDialog.show();
					
					HashMap<String, String> params = new HashMap<String, String>();
					// The login ticket is sent only when a login result exists; otherwise the
					// booking is posted without it.
					if(DoLoginActivity.doLoginResult != null){
						params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
					}
					params.put("userPhone", etPhone.getText().toString().trim());
					params.put("userName", etUserName.getText().toString().trim());
					// the slot's year, the picked date and time, and seconds, as the order footer sends it
					params.put("tailorTime", FooterOderDetailManager.tailorTime(etDate.getText().toString()));
					params.put("userTailorAddress", etAddr.getText().toString().trim());
					params.put("userMessage", etLY.getText().toString().trim());
					
					NetUtil.post(HttpURL.adduserreservation, params,
							new NetCallback() {
								
								@Override
								public void response(NetResult httpResult) {
									// The loading dialog is closed before anything else, so it
									// never stays up whatever the result. A null result shows no
									// message.
									lodingDialog.dismiss();
									if (httpResult == null){
									}else if(httpResult.getCode() == 6){
										ToastUtil.showToast_s(activity, "提交成功");
										etDate.setText("");
										etLY.setText("");
										etAddr.setText("");
										MainActivity.tab3Addr = "";
										etUserName.setText("");
										etPhone.setText("");
									}else{
										ToastUtil.showToast_s(activity, activity.getString(R.string.net_errer1));
									}
								}
							});
				}
			}
		}
	}
}
