/*
 * Changes or recovers the account password by phone number without needing a login. The phone
 * field is prefilled from Tab5Fragment.userInfo when a user is cached, getCode requests a code for
 * the typed number and runs a 90-second countdown, and submit posts the number, the new password
 * and the code. On server code 4 the screen closes and DoLoginActivity opens with the number
 * passed as the userphone extra. As in the phone-change screens, the volatile time field links the
 * countdown thread with the main-thread handler, and the handler also restyles the button while it
 * counts.
 */
package com.u2u.yousheng.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.model.CodeInfo;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.MatchesUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 * 
 */
public class UpdatePwdActivity extends BaseActivity {

	EditText etPhone;
	EditText etCode;
	EditText etNewPwd;
	EditText etNewPwd2;

	Button btnSubmit;
	/**
	 * Assigned from a successful send-code reply but never read on this screen.
	 */
	CodeInfo codeInfo;
	TextView tvGetCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_update_pwd);
		initView();
	}

	private void initView() {
		// Any value other than 1, including a missing extra (default 0), gives the change-password
		// title.
		if (getIntent().getIntExtra("flag", 0) == 1) {
			initTopBar(R.drawable.topbar_left, "找回密码", 0);
		} else {
			initTopBar(R.drawable.topbar_left, "修改密码", 0);
		}
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etNewPwd2 = (EditText) findViewById(R.id.etNewPwd2);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		tvGetCode = (TextView) findViewById(R.id.tvGetCode);

		btnSubmit.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		if (Tab5Fragment.userInfo != null) {
			etPhone.setText(Tab5Fragment.userInfo.getUserPhone());
			// Places the cursor after the prefilled number so typing continues at its end.
			etPhone.setSelection(etPhone.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.btnSubmit:
			submit();
			break;
		case R.id.tvGetCode:
			getCode();
			break;
		default:
			break;
		}

	}

	private static final String TAG = "UpdatePwdActivity";

	/**
	 * 提交
	 */
	private void submit() {
		// Validation follows field order and stops at the first failure, and the two passwords
		// must match exactly as typed, with no trimming.
		if (isEmpty(etPhone.getText())) {
			ToastUtil.showToast_s(this, "请输入手机号码");
		} else if (!MatchesUtil.isMobileNO(etPhone.getText().toString())) {
			ToastUtil.showToast_s(this, "手机号码格式不正确");
		} else if (isEmpty(etCode.getText())) {
			ToastUtil.showToast_s(this, "请输入验证码");
		} else if (!MatchesUtil.isCode(etCode.getText().toString())) {
			ToastUtil.showToast_s(this, "验证码不正确");
		} else if (isEmpty(etNewPwd.getText())) {
			ToastUtil.showToast_s(this, "请输入密码");
		} else if (isEmpty(etNewPwd2.getText())) {
			ToastUtil.showToast_s(this, "请输入确认密码");
		} else if (!etNewPwd.getText().toString()
				.equals(etNewPwd2.getText().toString())) {
			ToastUtil.showToast_s(this, "两次密码不一致");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userphone", etPhone.getText().toString());
			params.put("userpwd", etNewPwd.getText().toString());
			params.put("verificationCode", etCode.getText().toString());

			// The button stays unclickable while the request runs, which blocks a second submit,
			// and the callback re-enables it before anything else, even for a null result.
			btnSubmit.setClickable(false);
			lodingDialog.show();
			NetUtil.post(HttpURL.updateuserpwd, params, new NetCallback() {
				
				@Override
				public void response(NetResult httpResult) {
					btnSubmit.setClickable(true);
					lodingDialog.dismiss();
					if(httpResult != null){
						// On this endpoint 4 is success, 1 an unregistered number and 3 a wrong
						// code; any other value shows the generic network error.
						if(httpResult.getCode() == 4){
							ToastUtil.showToast_s(UpdatePwdActivity.this, "修改成功");
							// Finishing before starting the login screen removes this screen from
							// the back stack, and the typed number travels in the userphone extra.
							finish();
							Intent intent=new Intent(UpdatePwdActivity.this,DoLoginActivity.class);
							intent.putExtra("userphone", etPhone.getText().toString());
							startActivity(intent);
						}else if(httpResult.getCode() == 1){
							ToastUtil.showToast_s(UpdatePwdActivity.this, "该手机号码没有注册");
						}else if(httpResult.getCode() == 3){
							ToastUtil.showToast_s(UpdatePwdActivity.this, getString(R.string.msg_code_error));
						}else {
							ToastUtil.showToast_s(UpdatePwdActivity.this, getString(R.string.net_errer1));
						}
					}
				}
			});
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		if (isEmpty(etPhone.getText())) {
			ToastUtil.showToast_s(this, "请输入手机号码");
		} else if (!MatchesUtil.isMobileNO(etPhone.getText().toString())) {
			ToastUtil.showToast_s(this, "手机号码格式不正确");
		} else {
			// Disabled before the idle check, so a tap mid-countdown keeps the button disabled and
			// starts nothing.
			tvGetCode.setClickable(false);
			if (time == 90) {
				new Thread() {
					public void run() {

						while (time > 0) {

							// Starting from 90, this posts 89 down to 0, one per second, and
							// breaks right after 0, about 89 seconds in all.
							handler.sendEmptyMessage(--time);
							if (time == 0)
								break;
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
						}
					};
				}.start();
				Map<String, String> params = new HashMap<String, String>();
				params.put("userphone", etPhone.getText().toString());

				// Uses the same send endpoint as the first phone-change step, but with the typed
				// number instead of the cached user's.
				NetUtil.post(
						HttpURL.getverificationcodeno,
						params, new NetCallback() {
							@Override
							public void response(NetResult httpResult) {
								// Only code 5 counts as sent; any other result shows the server's
								// own message.
								if (httpResult.getCode() == 5) {
									codeInfo = httpResult
											.getObj(CodeInfo.class);
									ToastUtil.showToast_s(UpdatePwdActivity.this, "发送成功");
								} else {
									ToastUtil
											.showToast_s(UpdatePwdActivity.this,
													httpResult.getMsg());
								}
							}
						});
			}
		}
	}

	/**
	 * Shared with the countdown thread: 90 is idle, 1 to 89 is counting, 0 is finished.
	 */
	private volatile int time = 90;

	/**
	 * On each tick the button shows the seconds left, e.g. 30 followed by the seconds character,
	 * in white on solid grey. When the field time reaches 0, the button becomes clickable again,
	 * shows the resend text in grey on the ccc_strok_full background, and time returns to 90.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (time <= 0) {
				tvGetCode.setClickable(true);
				tvGetCode.setText("重新发送");
				tvGetCode.setTextColor(Color.rgb(110, 110, 110));
				tvGetCode.setBackgroundResource(R.drawable.ccc_strok_full);
				etCode.postInvalidate();
				time = 90;
			} else {
				tvGetCode.setText(msg.what +"秒");
                tvGetCode.setTextColor(Color.WHITE);
				tvGetCode.setBackgroundColor(Color.rgb(110, 110, 110));
				etCode.postInvalidate();
			}
		};
	};

	/** A countdown still running ends at its next tick and posts nothing more to this screen. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		time = 0;
		handler.removeCallbacksAndMessages(null);
	}

}
