/*
 * Shows the message passed in the "message" extra, marks it read and lets the user delete it,
 * reporting both outcomes to the caller through setResult. Opening the screen calls readMsg at
 * once: for an unread message it asks the server to mark it read and lowers the stored unread
 * count. Deleting goes through a confirmation sheet, a post to delumbycode and then
 * deleteNetCallback, which adds "flag" 2 and finishes. Both results reuse the launching intent, so
 * the caller's "position" extra comes back with them.
 */
package com.u2u.yousheng.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.model.Message;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.ActionSheetDialog;

import java.util.HashMap;

public class MessageDetailActivity extends BaseActivity {
	public static final String	TAG	= "MessageDetailActivity";
	private TextView			tvTitle;
	private Button				btnCancel, btnSubmit;

	TextView					tvMsgTitle;
	TextView					tvDate;
	TextView					tvContent;

	private Message				message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_messagedetail);
		initView();
	}

	private void initView() {
		// When the extra is absent, message is null and the three text views are left empty.
		message = (Message) getIntent().getSerializableExtra("message");
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvMsgTitle = (TextView) findViewById(R.id.tvMsgTitle);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvContent = (TextView) findViewById(R.id.tvContent);
		btnCancel = (Button) findViewById(R.id.btnCanel);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		tvTitle.setText("消息");
		tvTitle.setTextColor(Color.BLACK);

		// Both header buttons route to this activity's onClick, which dispatches on the view id.
		btnCancel.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		// The cancel button shows only the back arrow that setDrawableLeft attaches.
		btnCancel.setText("");
		setDrawableLeft(btnCancel);

		btnSubmit.setText("删除");
		btnSubmit.setTextColor(Color.BLACK);
		btnSubmit.setTextSize(14);

		if (message != null) {
			tvMsgTitle.setText(message.getMessageTitle());
			
			tvContent.setText(message.getMessageText());
			tvDate.setText(message.getmDate());
		}

		readMsg();
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void readMsg() {
		// 判断是否已读
		String flag = message.getMessageReadStatus(); // 1:已读 0:未读
		// Only status "0" sends a request. Offline, the user just gets a toast; without a login
		// result nothing happens.
		if ("0".equals(flag)) {
			// 将其置为已读
			if (!NetUtil.isNetworkAvailable(this)) {
				ToastUtil.showToast_s(MessageDetailActivity.this,
						R.string.net_available);
			} else {
				if (DoLoginActivity.doLoginResult != null) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("mid", message.getId());
					params.put("userticket", DoLoginActivity.doLoginResult
							.getTicket());
					lodingDialog.show();
					NetUtil.post(
							HttpURL.readusermessagebycode,
							params, new NetCallback() {
								@Override
								public void response(NetResult httpResult) {
									lodingDialog.dismiss();
									if (httpResult == null) {
										ToastUtil.showToast_s(
												MessageDetailActivity.this,
												R.string.net_errer1);
									} else if (httpResult.getCode() == 2) {
										// 标志为已读
										setResult(RESULT_OK, getIntent());
										// Code 2 is the answer treated as success. RESULT_OK tells
										// the list screen to mark its row read, and the shared
										// unread count drops by one to match, e.g. from 3 to 2.
										int num = SharedPreferencesUtils.getMsgNum(MessageDetailActivity.this);
										num--;
										SharedPreferencesUtils.saveMsgNum(MessageDetailActivity.this, num);
									} else {
										ToastUtil
												.showToast_s(
														MessageDetailActivity.this,
														getString(R.string.net_errer1));
									}
								}
							});
				}
			}
		}
	}

	private void setDrawableLeft(Button tv) {
		Drawable drawable = getResources()
				.getDrawable(R.drawable.topbar_left);
		drawable.setBounds(0, 0, dipToPixels(35), dipToPixels(35));
		tv.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit: {
			submit();
			break;
		}
		case R.id.btnCanel: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 删除本条消息
	 */
	private void submit() {
		// Confirmation uses a cancelable action sheet; only its red delete item sends the request,
		// and dismissing the sheet changes nothing.
		new ActionSheetDialog(this).builder().setTitle("您确定删除本条消息么？")
				.setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("mid", message.getId());
						// The ticket comes from the login result, so that result must exist before
						// a delete is confirmed.
						params.put("userTicket", DoLoginActivity.doLoginResult
								.getTicket());
						lodingDialog.show();
						NetUtil.post(
								HttpURL.delumbycode,
								params, deleteNetCallback);
					}
				}).show();
	}

	NetCallback	deleteNetCallback	= new NetCallback() {
										@Override
										public void response(NetResult httpResult) {
											lodingDialog.dismiss();
											if (httpResult != null) {
												if (httpResult.getCode() == 2) {
													// flag 2 tells the caller the message was deleted;
													// setResult has to come before finish for the result
													// to be delivered.
													Intent intent = getIntent();
													intent.putExtra("flag", 2);
													setResult(RESULT_OK,
															intent);
													finish();
												} else {
													ToastUtil
															.showToast_s(
																	MessageDetailActivity.this,
																	getString(R.string.net_errer1));
												}
											}
										}
									};
}
