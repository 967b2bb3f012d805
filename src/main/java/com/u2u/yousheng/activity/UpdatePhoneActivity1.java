/*
 * Lets a logged-in user prove control of the phone number cached in Tab5Fragment.userInfo before
 * changing it. getCode asks the server to send a code to that number and starts a 90-second
 * countdown. checkCode sends the typed code back and opens UpdatePhoneActivity2 when the server
 * answers 5. A background thread and the main-thread handler share the volatile time field: 90
 * means idle and any lower value means a countdown is running.
 */
package com.u2u.yousheng.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.u2u.yousheng.view.LodingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 重新设置手机
 * 
 */
public class UpdatePhoneActivity1 extends BaseActivity {
	
	TextView tvGetCode;
	TextView tvNext;
	EditText etCode;
	/**
	 * Filled from a successful send-code reply; nothing on this screen reads it back.
	 */
	CodeInfo codeInfo;
	LodingDialog lodingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_update_phone1);
		initView();
	}

	private void initView() {
		initTopBar(R.drawable.topbar_left, "修改手机号", 0);
		
		tvGetCode = (TextView) findViewById(R.id.tvGetCode);
		etCode = (EditText) findViewById(R.id.etCode);
		tvNext = (TextView) findViewById(R.id.tvNext);
		
		tvGetCode.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		
		lodingDialog = new LodingDialog(this);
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
			checkCode();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Nothing happens without a network or the cached user; logged out, the login screen opens.
	 * The code is checked locally for being non-empty and well-formed before the server checks it
	 * against the number in Tab5Fragment.userInfo.
	 */
	private void checkCode(){
		if (isNetworkAvailable() && !isNotLogining() && Tab5Fragment.userInfo != null) {
			if (isEmpty(etCode.getText())) {
				ToastUtil.showToast_s(this, "请输入验证码");
			} else if (!MatchesUtil.isCode(etCode.getText().toString())) {
				ToastUtil.showToast_s(this, "验证码不正确");
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userphone", Tab5Fragment.userInfo.getUserPhone());
				params.put("verificationcode", etCode.getText().toString());
				
				// The dialog blocks the screen until the reply arrives, and the callback dismisses
				// it first so every result, null included, releases the screen.
				lodingDialog.show();
				NetUtil.post(HttpURL.validateverificationcode, params, new NetCallback() {
					
					@Override
					public void response(NetResult httpResult) {
						lodingDialog.dismiss();
						if(httpResult != null){
							// Server code 5 means the code matched; finishing here keeps this step
							// out of the back stack once the next step opens.
							if(httpResult.getCode() == 5){
								startActivity(UpdatePhoneActivity2.class);
								finish();
							}else if(httpResult.getCode() == 2){
								ToastUtil.showToast_s(UpdatePhoneActivity1.this, "验证码已过期");
							}else if(httpResult.getCode() == 1 || httpResult.getCode() == 0){
								ToastUtil.showToast_s(UpdatePhoneActivity1.this, "验证码不正确");
							}else{
								ToastUtil.showToast_s(UpdatePhoneActivity1.this, getString(R.string.net_errer1));
							}
						}
					}
				});
			}
		}
	}
	/**
	 * 获取验证码
	 */
	private void getCode() {
		// Runs only when isNotLogining() is false and a user is cached, because the number is read
		// from Tab5Fragment.userInfo.
		if (!isNotLogining() && Tab5Fragment.userInfo != null) {
				// The button is disabled before the idle check, so a tap during a running
				// countdown leaves it disabled and starts nothing new.
				tvGetCode.setClickable(false);
				// Only the idle value 90 starts a thread, and the handler restores 90 only after
				// the last tick, so one tap cannot start a second countdown.
				if (time == 90) {
					new Thread() {
						public void run() {

							while (time > 0) {

								// The pre-decrement posts 89, 88 and so on down to 0, one per
								// second; after posting 0 the loop breaks without sleeping, so the
								// wait lasts about 89 seconds.
								handler.sendEmptyMessage(--time);
								if (time == 0)
									break;
								// An interrupt is swallowed and the loop simply continues with the
								// next tick.
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
								}
							}
						};
					}.start();
					// The send request goes out whether or not it later succeeds, so a failed send
					// still waits out the full countdown.
					Map<String, String> params = new HashMap<String, String>();
					params.put("userphone", Tab5Fragment.userInfo.getUserPhone());

					NetUtil.post(
							HttpURL.getverificationcodeno,
							params, new NetCallback() {
								@Override
								public void response(NetResult httpResult) {
									// Only code 5 counts as sent; any other result shows the
									// server's own message text.
									if (httpResult.getCode() == 5) {
										codeInfo = httpResult
												.getObj(CodeInfo.class);
										ToastUtil.showToast_s(UpdatePhoneActivity1.this, "发送成功");
									} else {
										ToastUtil
												.showToast_s(UpdatePhoneActivity1.this,
														httpResult.getMsg());
									}
								}
							});
				}
		}
	}

	/**
	 * Written by the countdown thread and by the main thread (handler, onDestroy), hence volatile:
	 * 90 is idle, 1 to 89 is counting, 0 is finished.
	 */
	private volatile int time = 90;

	/**
	 * A Handler created without a Looper binds to the thread that builds the activity, so the view
	 * updates run on the main thread. It tests the field time, not msg.what, to detect the end.
	 * When the message carrying 0 arrives, time is 0, so the button is re-enabled, relabelled and
	 * reset to 90. Otherwise msg.what, e.g. 45, becomes the remaining-seconds label.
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
