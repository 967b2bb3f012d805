/*
 * Screen shown after a QQ or WeChat login that has no linked account yet: it greets the user by
 * platform. It forwards the flag and openid either to DoLoginActivity to bind an existing account
 * or to DoRegistActivity to complete a new one.
 */
package com.u2u.yousheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.view.RoundImageView;

public class OathLoginActivity extends BaseActivity {
	private static final String TAG = "OathLoginActivity";
	String flag,openId;
	TextView tvRegist,tvBinding,tv1;
	TextView tvUserName;
	RoundImageView imgUserLogo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_oath_login);
		initView();
	}
	
	private void initView() {
		// "0" gives the QQ greeting and "1" the WeChat one; any other value leaves tv1 with its
		// layout text.
		flag = getIntent().getStringExtra("flag");
		openId = getIntent().getStringExtra("openid");
		
		tv1 = (TextView) findViewById(R.id.tv1);
		tvRegist = (TextView) findViewById(R.id.tvRegist);
		tvBinding = (TextView) findViewById(R.id.tvBinding);
		
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		imgUserLogo = (RoundImageView) findViewById(R.id.imgUserLogo);
		
		tvRegist.setOnClickListener(this);
		tvBinding.setOnClickListener(this);

		if ("0".equals(flag)) {
			tv1.setText("亲爱的QQ用户：");
		} else if ("1".equals(flag)) {
			tv1.setText("亲爱的微信用户：");
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Reuses the incoming intent, so every original extra is forwarded along with the re-put
		// flag and openid.
		Intent in = getIntent();
		in.putExtra("flag", flag);
		in.putExtra("openid", openId);
		
		switch (id) {
		case R.id.tvBinding://绑定已有账号
			in.setClass(this, DoLoginActivity.class);
			startActivity(in);
			break;

		case R.id.tvRegist://完善账号信息
			in.setClass(this, DoRegistActivity.class);
			startActivity(in);
			break;

		}
	}
}
