/*
 * Runs a phone-number registration screen. The user asks for an SMS code, which starts a 90-second
 * countdown on a background thread that updates the code button through the Handler. The user then
 * submits phone, code and password to the create-user endpoint. An optional "flag" extra of 0 or 1
 * hides two views and adds an openid and platform to that request. The shared time field ties
 * getCode, the Handler and onDestroy together: 90 means idle and lower values mean a countdown is
 * running.
 */
package com.u2u.yousheng.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.model.CodeInfo;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.MatchesUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.OathLoginUtil;
import com.u2u.yousheng.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码登录/注册
 */
public class DoRegistActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "DoRegistActivity";
	private Button btnGetCode, btnRegist, btnDoLogin;
	private EditText etPhone, etCode, etPwd;
	private TextView tvXY;
	private CodeInfo codeInfo;
	/**
	 * -1 when the launching intent has no "flag" extra; 0 or 1 choose the platform value sent with
	 * the openid in regist.
	 */
	private int flag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_do_regist);
		initView();
	}

	private void initView() {
		String flagExtra = getIntent().getStringExtra("flag");
		// An empty or absent extra maps to -1; otherwise the string is parsed, so "0" becomes 0.
		flag = TextUtils.isEmpty(flagExtra) ? -1 : Integer.parseInt(flagExtra);
		// Any flag other than -1 hides these two views, leaving their space in the layout because
		// INVISIBLE keeps it.
		if (flag != -1) {
			findViewById(R.id.tvaa).setVisibility(View.INVISIBLE);
			findViewById(R.id.llaa).setVisibility(View.INVISIBLE);
		}
		initTopBar(R.drawable.topbar_left, "", 0);
		findViewById(R.id.line).setVisibility(View.INVISIBLE);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		btnRegist = (Button) findViewById(R.id.btnRegist);
		btnDoLogin = (Button) findViewById(R.id.btnDoLogin);
		tvXY = (TextView) findViewById(R.id.tvXY);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);
		etPwd = (EditText) findViewById(R.id.etPwd);
		findViewById(R.id.imgWeChat).setOnClickListener(this);
		findViewById(R.id.imgQQ).setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		tvXY.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
		btnDoLogin.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置键盘 模式
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 在rasume()方法中调用设置的
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnGetCode:// 发送验证码
			getCode();
			break;
		case R.id.btnRegist:// 注册并登录
			regist();
			break;
		case R.id.tvXY:// 用户协议
			Intent intent = new Intent(this, ToservicewayActivity.class);
			intent.putExtra("webViewUrl",
					HttpURL.tocreatepage);
			startActivity(intent);
			break;
		case R.id.btnDoLogin:// 去登陆页面
			gotoDoLoginActivity();
			break;
		case R.id.imgQQ:// qq登录
			qqLogin();
			break;
		case R.id.imgWeChat:// 微信登录
			weiChatLogin();
			break;
		case R.id.topbarLeft:
			finish();
			break;
		default:
			break;
		}
	}

	private void gotoDoLoginActivity() {
		startActivity(new Intent(this, DoLoginActivity.class));
		finish();
	}

	/**
	 * 注册并登录
	 */
	private void regist() {
		// The checks run in order and stop at the first failure with a toast; a request goes out
		// only when every check passes.
		if (TextUtils.isEmpty(etPhone.getText())) {
			ToastUtil.showToast_s(DoRegistActivity.this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
		} else if (!MatchesUtil.isMobileNO(etPhone.getText().toString())) {
			ToastUtil.showToast_s(DoRegistActivity.this, "\u624b\u673a\u53f7\u683c\u5f0f\u4e0d\u6b63\u786e");
		} else if (TextUtils.isEmpty(etCode.getText())) {
			ToastUtil.showToast_s(DoRegistActivity.this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
		} else if (!MatchesUtil.isCode(etCode.getText().toString())) {
			ToastUtil.showToast_s(DoRegistActivity.this, "\u9a8c\u8bc1\u7801\u4e0d\u6b63\u786e");
		} else if (TextUtils.isEmpty(etPwd.getText())) {
			ToastUtil.showToast_s(DoRegistActivity.this, "\u8bf7\u8f93\u5165\u5bc6\u7801");
		} else {
			if (TextUtils.isEmpty(etPhone.getText())) {
				ToastUtil.showToast_s(DoRegistActivity.this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
			} else if (TextUtils.isEmpty(etPwd.getText())) {
				ToastUtil.showToast_s(DoRegistActivity.this, "\u8bf7\u8f93\u5165\u5bc6\u7801");
			} else if ((etPwd.getText().length() < 6)) {
				ToastUtil.showToast_s(DoRegistActivity.this, "\u5bc6\u7801\u4e0d\u80fd\u5c11\u4e8e6\u4f4d");
			} else if (etPwd.getText().length() > 25) {
				ToastUtil.showToast_s(DoRegistActivity.this, "\u5bc6\u7801\u4e0d\u80fd\u5927\u4e8e25\u4f4d");
			} else if (NetUtil.isNetworkAvailable(this)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userphone", etPhone.getText().toString());
				params.put("verificationcode", etCode.getText().toString());
				params.put("userpwd", etPwd.getText().toString());
				// Example: launched with flag extra "1", the request also carries the "openid"
				// extra and platfrom "1"; with no extra neither key is added.
				if (flag == 0) {
					String openId = getIntent().getStringExtra("openid");
					params.put("openid", openId);
					params.put("platfrom", "0");
				}else if(flag == 1){
					String openId = getIntent().getStringExtra("openid");
					params.put("openid", openId);
					params.put("platfrom", "1");
				}
				// The loading dialog is shown before posting and dismissed first in the callback,
				// whatever the reply.
				lodingDialog.show();
				NetUtil.post(HttpURL.yscreateuser, params, new NetCallback() {
					@Override
					public void response(NetResult httpResult) {
						lodingDialog.dismiss();
						// A null result only hides the dialog and leaves the form as it is.
						if (httpResult != null) {
							// Code 5 is the success case: it opens the login screen with the phone
							// number passed as "userphone" and closes this one.
							if (httpResult.getCode() == 5) {
								Intent intent = new Intent(DoRegistActivity.this,
										DoLoginActivity.class);
								intent.putExtra("userphone",
										etPhone.getText().toString());
								DoRegistActivity.this.startActivity(intent);
								DoRegistActivity.this.finish();
							} else if (httpResult.getCode() == 2) {
								ToastUtil.showToast_s(DoRegistActivity.this,
										getString(R.string.msg_code_error));
							} else if (httpResult.getCode() == 1) {
								ToastUtil.showToast_s(DoRegistActivity.this,
										"\u624b\u673a\u53f7\u7801\u5df2\u6ce8\u518c");
							} else if (httpResult.getCode() == 0) {
								ToastUtil.showToast_s(DoRegistActivity.this,
										"\u624b\u673a\u53f7\u7801\u6216\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
							} else if (httpResult.getCode() == 3) {
								ToastUtil.showToast_s(DoRegistActivity.this,
										"\u9a8c\u8bc1\u7801\u5df2\u5931\u6548");
							} else if (httpResult.getCode() == 4) {
								ToastUtil.showToast_s(DoRegistActivity.this,
										"\u6ce8\u518c\u5931\u8d25");
							} else {
								ToastUtil.showToast_s(DoRegistActivity.this,
										getString(R.string.net_errer1));
							}
						}
					}
				});
			}
		}
	}

	/**
	 * The branch is chosen from the shared time field, not msg.what. When time reaches 0, the
	 * Handler re-enables the button and resets time to 90, which is what lets getCode start
	 * another countdown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (time <= 0) {
				btnGetCode.setClickable(true);
				btnGetCode.setText("\u91cd\u65b0\u53d1\u9001");
				btnGetCode.setTextColor(Color.rgb(110, 110, 110));
				btnGetCode.setBackgroundResource(R.drawable.ccc_strok_full);
				time = 90;
			} else {
				btnGetCode.setText(msg.what + "\u79d2");
				btnGetCode.setTextColor(Color.WHITE);
				btnGetCode.setBackgroundColor(Color.rgb(110, 110, 110));
			}
		};
	};
	/**
	 * 90 means no countdown is running. The counter thread decrements it, and the Handler and
	 * onDestroy reset it.
	 */
	private volatile int time = 90;

	/** A countdown still running ends at its next tick and posts nothing more to this screen. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		time = 0;
		handler.removeCallbacksAndMessages(null);
	}

	/** 开启计时功能 */
	private void getCode() {
		// Only the length is checked here, so the phone must be exactly 11 characters.
		if (etPhone.getText().length() != 11) {
			ToastUtil.showToast_s(DoRegistActivity.this, "\u624b\u673a\u53f7\u683c\u5f0f\u4e0d\u6b63\u786e");
		} else {
			// The button stays unclickable until the Handler sees time at 0.
			btnGetCode.setClickable(false);
			// During a running countdown time is below 90, so a second tap only keeps the button
			// disabled and sends no new request.
			if (time == 90) {
				new Thread() {
					public void run() {
						// Trace: time 90 becomes 89 and message 89 is sent, followed by a
						// one-second sleep. After 90 messages time is 0, the last message makes
						// the Handler reset, and the loop breaks without sleeping.
						while (time > 0) {
							handler.sendEmptyMessage(--time);
							if (time == 0)
								break;
							try {
								sleep(1000);
							} catch (InterruptedException e) {
							}
						}
					};
				}.start();

				Map<String, String> params = new HashMap<String, String>();
				params.put("userphone", etPhone.getText().toString());
				// The code request is sent while the countdown runs. Code 5 stores the returned
				// CodeInfo in codeInfo; any other code shows the server's message.
				NetUtil.post(HttpURL.getuserverificationcode, params,
						new NetCallback() {

							@Override
							public void response(NetResult httpResult) {
								if (httpResult.getCode() == 5) {
									codeInfo = httpResult.getObj(CodeInfo.class);
									ToastUtil.showToast_s(
											DoRegistActivity.this, "\u53d1\u9001\u6210\u529f");
								} else {
									ToastUtil.showToast_s(
											DoRegistActivity.this,
											httpResult.getMsg());
								}
							}
						});
			}
		}
	}

	/**
	 * Created lazily on the first QQ or WeChat tap, while the login calls themselves go through
	 * static methods.
	 */
	OathLoginUtil oathLoginUtil;

	private void qqLogin() {
		// Both third-party logins do nothing when isNetworkAvailable returns false.
		if (isNetworkAvailable()) {
			if (oathLoginUtil == null) {
				oathLoginUtil = new OathLoginUtil();
			}
			OathLoginUtil.qqLogin(DoRegistActivity.this);
		}
	}

	private void weiChatLogin() {
		if (isNetworkAvailable()) {
			if (oathLoginUtil == null) {
				oathLoginUtil = new OathLoginUtil();
			}
			OathLoginUtil.wxLogin(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is passed to blokBackKey only when the intent carries an "isFirst" extra,
		// and the event is consumed when that returns true; otherwise default handling applies.
		if (getIntent() != null) {
			if (getIntent().getStringExtra("isFirst") != null) {
				if (blokBackKey(keyCode, event)) {
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
