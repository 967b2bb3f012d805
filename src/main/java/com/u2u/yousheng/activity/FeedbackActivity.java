/*
 * Collects a feedback text, a phone number and a user name, checks them in a fixed order, and
 * posts them to the server. The screen closes only when the server answers with code 7. When
 * Tab5Fragment.userInfo is set, the phone field is prefilled and focus moves to the content field.
 */
package com.u2u.yousheng.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.MatchesUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.KEdittext;
import com.u2u.yousheng.view.TextChangeListener;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity {

	private Button btnSubmit;
	private TextView tvNum;
	private EditText etContent;
	private EditText etPhone;
	private KEdittext etUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feedback);
		initView();
	}

	private void initView() {
		initTopBar(R.drawable.topbar_left, "意见反馈", 0);
		btnSubmit = (Button) this.findViewById(R.id.btnSubmit);
		tvNum = (TextView) this.findViewById(R.id.tvNum);
		etContent = (EditText) this.findViewById(R.id.etContent);
		etPhone = (EditText) this.findViewById(R.id.etPhone);
		etUserName=(KEdittext) this.findViewById(R.id.etUserName);
		// The submit click is registered on the llsub container, not on btnSubmit, which is why
		// onClick switches on R.id.llsub.
		this.findViewById(R.id.llsub).setOnClickListener(this);

		if (Tab5Fragment.userInfo != null) {
			etPhone.setText(Tab5Fragment.userInfo.getUserPhone());
			etContent.requestFocus();
		}
		// The listener is given the counter, the button and the field it works on as the content
		// changes.
		etContent.addTextChangedListener(new TextChangeListener(tvNum, btnSubmit, etContent));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.llsub:
			// Checks stop at the first failure, each with its own toast: empty name, empty phone,
			// a phone that fails MatchesUtil.isMobileNO, then content under 10 characters.
			if(TextUtils.isEmpty(etUserName.getText())){
				ToastUtil.showToast_s(this, "用户名不能为空");
			}else if(TextUtils.isEmpty(etPhone.getText())){
				ToastUtil.showToast_s(this, "请输入手机号码");
			}else if(!MatchesUtil.isMobileNO(etPhone.getText().toString())){
				ToastUtil.showToast_s(this, "手机号格式不正确");
			}else if (etContent.getText().length() < 10) {
				ToastUtil.showToast_s(this, "反馈意见不能少于10个字");
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("stext", etContent.getText().toString().trim());
				// Feedback can be sent without a login; the ticket is added only when a login
				// result exists.
				if (DoLoginActivity.doLoginResult != null) {
					params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
				}
				params.put("phone", etPhone.getText().toString());
				params.put("userName", etUserName.getText().toString());
				lodingDialog.show();
				NetUtil.post(HttpURL.saveusersugges, params, new NetCallback() {

					@Override
					public void response(NetResult httpResult) {
						lodingDialog.dismiss();
						if (httpResult != null) {
							// Code 7 means the feedback was saved. Any other code leaves the
							// screen open for a retry. A null reply only dismisses the dialog.
							if (httpResult.getCode() == 7) {
								finish();
								ToastUtil.showToast_s(FeedbackActivity.this, "感谢您的反馈，我们会再接再厉！");
							} else {
								ToastUtil.showToast_s(FeedbackActivity.this, "服务繁忙，请重试");
							}
						}
					}
				});
			}
			break;
		}
	}
}
