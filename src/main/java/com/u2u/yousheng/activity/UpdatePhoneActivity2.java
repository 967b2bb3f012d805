/*
 * Second step of the phone change: the user enters a new number, a code sent to that number and
 * the account password. submit posts these with the login ticket from
 * DoLoginActivity.doLoginResult, and on server code 6 it writes the new number into the cached
 * Tab5Fragment.userInfo and closes. getCode validates the new number, starts the same 90-second
 * countdown as the first step and asks the server to send a code there. The volatile time field
 * links the countdown thread with the main-thread handler, and a reply that the number is already
 * registered cuts the countdown short.
 */
package com.u2u.yousheng.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
 * 重新设置手机
 * 
 */
public class UpdatePhoneActivity2 extends BaseActivity {
	
	TextView tvNext;
	EditText etNewPhone;
	EditText etCode;
	EditText etPwd;
	
	/**
	 * Assigned from a successful send-code reply but never read on this screen.
	 */
	CodeInfo codeInfo;
	TextView tvGetCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_update_phone2);
		initView();
	}

	private void initView() {
		initTopBar(R.drawable.topbar_left, "修改手机号", 0);
		
		tvNext = (TextView) findViewById(R.id.tvNext);
		tvGetCode = (TextView) findViewById(R.id.tvGetCode);
		etNewPhone = (EditText) findViewById(R.id.etNewPhone);
		etCode = (EditText) findViewById(R.id.etCode);
		etPwd = (EditText) findViewById(R.id.etPwd);
		etPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		tvNext.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.tvGetCode:
			getCode();
			break;
		case R.id.tvNext:
			submit();
			break;
		default:
			break;
		}

	}
	
	private static final String TAG = "UpdatePhoneActivity2";
	/**
	 * 提交
	 */
	private void submit() {
		Log.i(TAG, "submit");
		// Checks stop at the first failure, and all three empty-field checks run before the format
		// checks, so a fully empty form always reports the phone field first.
		if(isEmpty(etNewPhone.getText().toString())){
			ToastUtil.showToast_s(this, "请输入手机号码");
		}else if (isEmpty(etCode.getText())) {
			ToastUtil.showToast_s(this, "请输入验证码");
		} else if (isEmpty(etPwd.getText().toString())) {
			ToastUtil.showToast_s(this, "请输入密码");
		} else if (!MatchesUtil.isMobileNO(etNewPhone.getText().toString())) {
			ToastUtil.showToast_s(this, "手机号码格式不正确");
		} else if (!MatchesUtil.isCode(etCode.getText().toString())) {
			ToastUtil.showToast_s(this, "验证码不正确");
		}else if(isNetworkAvailable() && !isNotLogining()){
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userphone", etNewPhone.getText().toString());
			params.put("userpwd", etPwd.getText().toString());
			params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
			params.put("verificationcode", etCode.getText().toString());
			
			// The callback dismisses the dialog first, for every reply including null.
			lodingDialog.show();
			NetUtil.post(HttpURL.updateuserphone, params, new NetCallback() {
				
				@Override
				public void response(NetResult httpResult) {
					lodingDialog.dismiss();
					if (httpResult != null) {
						// On this endpoint 6 is success, 4 a wrong code, 5 an expired code and 1 a
						// number already registered, so 5 here means the opposite of its meaning
						// in the first step.
						if(httpResult.getCode() == 6){
							ToastUtil.showToast_s(UpdatePhoneActivity2.this, "修改手机号码成功");
							// Updating the shared cached user lets other screens show the new
							// number without reloading it; nothing is written when no user is
							// cached.
							if(Tab5Fragment.userInfo != null){
								Tab5Fragment.userInfo.setUserPhone(etNewPhone.getText().toString());
							}
							finish();
						}else if(httpResult.getCode() == 4){
							ToastUtil.showToast_s(UpdatePhoneActivity2.this, getString(R.string.msg_code_error));
						}else if(httpResult.getCode() == 5){
							ToastUtil.showToast_s(UpdatePhoneActivity2.this, "验证码已失效");
						}else if(httpResult.getCode() == 1){
							ToastUtil.showToast_s(UpdatePhoneActivity2.this, "该手机号码已被注册");
						}else{
							ToastUtil.showToast_s(UpdatePhoneActivity2.this, getString(R.string.net_errer1));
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
		// The number comes from the input field rather than the cached user, so only a login is
		// required here.
		if (!isNotLogining()) {
			if (isEmpty(etNewPhone.getText())) {
				ToastUtil.showToast_s(this, "请输入手机号码");
			} else if (!MatchesUtil.isMobileNO(etNewPhone.getText().toString())) {
				ToastUtil.showToast_s(this, "手机号码格式不正确");
			} else {
				// Taps during a countdown fall through without feedback, and the button is
				// disabled only after a new countdown thread starts.
				if (time == 90) {
					new Thread() {
						public void run() {

							while (time > 0) {

								// Posts 89 down to 0, one per second, and stops right after
								// posting 0.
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
					tvGetCode.setClickable(false);
					Map<String, String> params = new HashMap<String, String>();
					params.put("userphone", etNewPhone.getText().toString());

					NetUtil.post(
							HttpURL.getuserverificationcode,
							params, new NetCallback() {
								@Override
								public void response(NetResult httpResult) {
									// Code 5 means the code was sent; 1 means the new number is
									// taken, and anything else shows the server's message.
									if (httpResult.getCode() == 5) {
										codeInfo = httpResult
												.getObj(CodeInfo.class);
										ToastUtil.showToast_s(UpdatePhoneActivity2.this, "发送成功");
									}else if(httpResult.getCode() == 1){
										ToastUtil.showToast_s(UpdatePhoneActivity2.this, "该手机号码已被注册");
										tvGetCode.setClickable(true);
										tvGetCode.setText("获取验证码");
										etCode.postInvalidate();
										// Setting time to 1 ends the running countdown early: the
										// thread's next decrement posts 0 and breaks, and the
										// handler then resets time to 90. For example, at time 70
										// the field becomes 1, so within a second the next tick
										// gives 0. The lines above already restore the button, so
										// the user can try another number at once.
										time = 1;
										
									}else {
										ToastUtil
												.showToast_s(UpdatePhoneActivity2.this,
														httpResult.getMsg());
									}
								}
							});
				}
			}
		}
	}

	/**
	 * Shared between the countdown thread and the main thread: 90 is idle, 1 to 89 is counting, 0
	 * is finished.
	 */
	private volatile int time = 90;

	/**
	 * Runs on the main thread and checks the field time, not msg.what, to decide the countdown is
	 * over. At 0 it restores the button and resets time to 90; otherwise it shows msg.what as the
	 * seconds left.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (time <= 0) {
				tvGetCode.setClickable(true);
				tvGetCode.setText("获取验证码");
				etCode.postInvalidate();
				time = 90;
			} else {
				tvGetCode.setText(msg.what + "秒后可重新获取");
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
