/*
 * Account and security screen that shows the phone bound in the shared Tab5Fragment.userInfo and
 * opens the phone-change and password-change screens. onResume rewrites the phone text each time
 * the screen returns, so a number changed in UpdatePhoneActivity1 shows without reloading.
 */
package com.u2u.yousheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.fragment.Tab5Fragment;

/**
 * 账户与安全
 */
public class UserSafeActivity extends BaseActivity {

	private TextView tvMyPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_safe);
		initView();
	}

	private void initView() {
		//初始化 标题栏内容
		initTopBar(R.drawable.topbar_left,"账户与安全", 0);

		TextView tvMyBunding = (TextView) findViewById(R.id.tvMyBinding);
		tvMyPhone = (TextView) findViewById(R.id.tvMyPhone);

		// A non-empty phone shows the "我的绑定" label with the number; a missing userInfo or an empty
		// phone shows "未绑定" and blanks the number.
		if (Tab5Fragment.userInfo != null && !TextUtils.isEmpty(Tab5Fragment.userInfo.getUserPhone())) {
			tvMyBunding.setText("我的绑定");
			tvMyPhone.setText(Tab5Fragment.userInfo.getUserPhone());
		} else {
			tvMyBunding.setText("未绑定");
			tvMyPhone.setText("");
		}
		findViewById(R.id.rlUpdatePhone).setOnClickListener(this);
		findViewById(R.id.rlUpdatePwd).setOnClickListener(this);
	}

	/**
	 * Skips the update when userInfo is null; the binding label set in initView is not changed
	 * here.
	 */
	private void setUserPhone() {
		if (Tab5Fragment.userInfo != null) {
			tvMyPhone.setText(Tab5Fragment.userInfo.getUserPhone());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUserPhone();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.rlUpdatePhone:
			startActivity(new Intent(this, UpdatePhoneActivity1.class));
			break;
		case R.id.rlUpdatePwd:
			startActivity(new Intent(this, UpdatePwdActivity.class));
			break;
		default:
			break;
		}
	}
}
