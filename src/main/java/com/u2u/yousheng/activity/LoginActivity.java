/*
 * Entry screen for login and registration, shown with a welcome overlay that WelcomeViewManager
 * drives. Buttons route to account login, registration, QQ or WeChat authorization, or skip
 * straight to the main screen. The back key is held by the base class helper.
 */
package com.u2u.yousheng.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.utils.OathLoginUtil;

/***
 * 登录,注册界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private long mkeyTime;
	private static final String TAG = "LoginActivity";

	private Button btnLogin, btnDoRegist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_login);
		initView();
	}

	private void initView() {
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		btnDoRegist = (Button) findViewById(R.id.btnDoRegist);

		findViewById(R.id.tvQgg).setOnClickListener(this);
		TextView tvQgg = (TextView) findViewById(R.id.tvQgg);
		findViewById(R.id.imgQQ).setOnClickListener(this);
		findViewById(R.id.imgWeChat).setOnClickListener(this);

		// Paint.setFlags replaces every paint flag, anti-alias included, so anti-alias is turned
		// on again right after the underline is set.
		tvQgg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvQgg.getPaint().setAntiAlias(true);

		btnDoRegist.setOnClickListener(this);
		showWelcome();
	}
	
	/**
	 * The welcome overlay is made visible and handed to a new WelcomeViewManager each time the
	 * view is built.
	 */
	private void showWelcome() {
		View view = findViewById(R.id.welcome);
		view.setVisibility(View.VISIBLE);
		WelcomeViewManager welcomeViewManager = new WelcomeViewManager(this);
		welcomeViewManager.initView(view);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.imgQQ: // QQ
			qqLogin();
			break;
		case R.id.imgWeChat:
			weiChatLogin();
			break;
		case R.id.btnLogin:
			Intent intent = new Intent(LoginActivity.this, DoLoginActivity.class);
			// These extras are strings ("1", "true"), unlike the int flag IndexActivity sends
			// here, so receivers must read them with the string getter.
			intent.putExtra("flag", "1");
			startActivity(intent);
			break;
		case R.id.btnDoRegist:
			intent = new Intent(LoginActivity.this, DoRegistActivity.class);
			intent.putExtra("isFirst", "true");
			startActivity(intent);
			break;
		case R.id.tvQgg:
			// Skipping login opens tab 0 of the main screen and finishes this one, so back cannot
			// return to it.
			Intent intenat = new Intent(this, MainActivity.class);
			intenat.putExtra("tab", 0);
			startActivity(intenat);
			finish();
			break;
		}
	}

	/***
	 * QQ登录授权
	 */
	OathLoginUtil oathLoginUtil;

	private void qqLogin() {
		// Both logins need the network. The instance is created lazily, but qqLogin and wxLogin
		// are called on the class with this activity, not on the stored instance.
		if (isNetworkAvailable()) {
			if (null == oathLoginUtil) {
				oathLoginUtil = new OathLoginUtil();
			}
			OathLoginUtil.qqLogin(this);
		}
	}

	/**
	 * 微信登录
	 */
	private void weiChatLogin() {
		if (isNetworkAvailable()) {
			if (null == oathLoginUtil) {
				oathLoginUtil = new OathLoginUtil();
			}
			OathLoginUtil.wxLogin(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (blokBackKey(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
