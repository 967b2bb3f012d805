/*
 * Phone-and-password login screen, with QQ and WeChat login handed off to OathLoginUtil. The phone
 * field is prefilled from the intent or from the saved user name. doLogin validates input and
 * posts to the login URL. On success it keeps the result in the static doLoginResult, which other
 * screens read to decide whether the user is logged in. The register and forgot-password links
 * open their screens and close this one.
 */
package com.u2u.yousheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.model.DoLoginResult;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.MatchesUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.OathLoginUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class DoLoginActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "DoLoginActivity";
	private EditText etPhone,etPwd;
	private Button btnLogin;
	private TextView tvRegist,tvRePwd;
	OathLoginUtil oathLoginUtil;
	/**
	 * Intent string extra; a non-empty value hides two layout blocks and is sent to the server as
	 * "platfrom".
	 */
	private String flag;
	/**
	 * Shared login state: null means logged out; it is set from a successful login response and
	 * cleared at the start of each response.
	 */
	public static DoLoginResult doLoginResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dologin);
		initView();
	}
	
	private void initView() {
		flag=getIntent().getStringExtra("flag");
		initTopBar(R.drawable.topbar_left, "", 0);
		findViewById(R.id.line).setVisibility(View.INVISIBLE);
		if (!TextUtils.isEmpty(flag)) {
			findViewById(R.id.tvaa).setVisibility(View.INVISIBLE);
			findViewById(R.id.llaa).setVisibility(View.INVISIBLE);
		}
		btnLogin=(Button) findViewById(R.id.btnLogin);
		etPhone=(EditText) findViewById(R.id.etPhone);
		etPwd=(EditText) findViewById(R.id.etPwd);
		tvRegist=(TextView) findViewById(R.id.tvRegist);
		tvRePwd=(TextView) findViewById(R.id.tvRePwd);
		btnLogin.setOnClickListener(this);
		tvRegist.setOnClickListener(this);
		tvRePwd.setOnClickListener(this);
		findViewById(R.id.imgQQ).setOnClickListener(this);
		findViewById(R.id.imgWeChat).setOnClickListener(this);
		Intent intent = this.getIntent();
		String userPhone = null;
		// The intent's "userphone" wins; otherwise the saved user name is used. setUserPhoneText
		// ignores empty values, so the field stays blank if neither exists.
		if (intent != null) {
			userPhone = intent.getStringExtra("userphone");
			if (TextUtils.isEmpty(userPhone)) {
				userPhone = SharedPreferencesUtils.getUserName(this);
			}
			setUserPhoneText(userPhone);
		}
		if (TextUtils.isEmpty(userPhone)) {
			userPhone = SharedPreferencesUtils.getUserName(this);
			setUserPhoneText(userPhone);
		}
	}
	
	private void setUserPhoneText(String text) {
		if (!TextUtils.isEmpty(text)) {
			etPhone.setText(text);
			// Focus moves to the password field once the phone is known.
			etPwd.requestFocus();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgQQ:
			qqLogin();
			break;
		case R.id.imgWeChat:
			weiChatLogin();
			break;
        case R.id.btnLogin:
        	doLogin();
			break;
        case R.id.tvRegist:
        	gotoDoRegistActivity();
			break;
        case R.id.tvRePwd:
        	gotoUpdatePwdActivity();
			break;
		case R.id.topbarLeft:
			finish();
			break;
		}
	}
	
	private void gotoUpdatePwdActivity(){
		Intent intent=new Intent(this, UpdatePwdActivity.class);
		// flag 1 tells UpdatePwdActivity it was opened from the login screen.
		intent.putExtra("flag", 1);
		startActivity(intent);
		finish();
	}
	
	private void gotoDoRegistActivity(){
		startActivity(new Intent(this, DoRegistActivity.class));
		finish();
	}
	
	private void doLogin(){
		if (TextUtils.isEmpty(etPhone.getText())) {
			ToastUtil.showToast_s(this, "请输入手机号码");
			return;
		}
		if (!MatchesUtil.isMobileNO(etPhone.getText().toString())) {
			ToastUtil.showToast_s(this, "请输入正确的手机号");
			return;
		}
		if (TextUtils.isEmpty(etPwd.getText())) {
			ToastUtil.showToast_s(this, "请输入密码");
			return;
		}
		// A password that fails this character check stops the login without any toast.
		if (!MatchesUtil.isNumberOrZM(etPwd.getText().toString())) {
			return;
		}
		// Accepted lengths are 6 to 25 characters inclusive, so 6 passes and 26 is rejected.
		if (etPwd.getText().length() < 6) {
			ToastUtil.showToast_s(this, "密码不能少于6位");
			return;
		} else if (etPwd.getText().length() > 25) {
			ToastUtil.showToast_s(this, "密码不能大于25位");
			return;
		}
		if (!isNetworkAvailable()) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userphone", etPhone.getText().toString());
		params.put("userpwd", etPwd.getText().toString());
		// Both values may be null for a plain login; they come from the intent when it carries a
		// third-party login.
		String openId = getIntent().getStringExtra("openid");
		params.put("openid", openId);
		params.put("platfrom", flag);
		lodingDialog.show();
		NetUtil.post(HttpURL.userlogin, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				lodingDialog.dismiss();
				// Cleared before inspecting the response, so any failed attempt leaves the user
				// logged out.
				doLoginResult = null;
				if (httpResult == null) {
					ToastUtil.showToast_s(DoLoginActivity.this, getString(R.string.net_errer1));
					return;
				}
				btnLogin.setClickable(true);
				// Code 0 is success, code 7 is a wrong phone or password, and any other code shows
				// the server's message. The screen stays open after success.
				if (httpResult.getCode() == 0) {
					doLoginResult = httpResult
							.getObj(DoLoginResult.class);
					OathLoginUtil.setData(DoLoginActivity.this);
					// The phone is saved so the next visit prefills it.
					SharedPreferencesUtils.setUserName(DoLoginActivity.this,
							etPhone.getText().toString());
					ToastUtil.showToast_s(DoLoginActivity.this,
							"登录成功");
				} else if(httpResult.getCode()==7){
					ToastUtil.showToast_s(DoLoginActivity.this,"用户名或密码不正确");
				}else{
					ToastUtil.showToast_s(DoLoginActivity.this, httpResult.getMsg());
				}
			}
		});
	}

	private void qqLogin() {
		if (!isNetworkAvailable()) {
			return;
		}
		if (oathLoginUtil == null) {
			oathLoginUtil = new OathLoginUtil();
		}
		OathLoginUtil.qqLogin(this);
	}

	private void weiChatLogin() {
		if (!isNetworkAvailable()) {
			return;
		}
		if (oathLoginUtil == null) {
			oathLoginUtil = new OathLoginUtil();
		}
		OathLoginUtil.wxLogin(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Double-back-to-exit only applies when the intent carries "isFirst"; otherwise back
		// behaves normally.
		if (getIntent() != null && getIntent().getStringExtra("isFirst") != null && blokBackKey(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
