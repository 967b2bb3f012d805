/*
 * Lets a logged-in user change their e-mail address. The field is prefilled from
 * Tab5Fragment.userInfo and checked locally, then the address is posted with the login ticket. On
 * success the new address goes back to the caller as the "email" extra. The submitted text is
 * stored in the field's tag, so the callback reports the value that was sent even if the field was
 * edited in the meantime.
 */
package com.u2u.yousheng.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import java.util.HashMap;

public class UpdateEmailActivity extends BaseActivity{
	private EditText etEmail;
	private static final String TAG = "UpdateEmailActivity";
	private Button btnSubmit,btnCanel;
	/**
	 * Built once in initView and reused by every submit.
	 */
	private NetCallback UpdateUserCallback;
	private TextView tvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_update_email);
		initView();
	}

	private void initView() {
		etEmail = (EditText) findViewById(R.id.etEmail);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("邮箱");
		findViewById(R.id.topBar).setBackgroundColor(Color.BLACK);
		UpdateUserCallback=new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				lodingDialog.dismiss();
				// Turns the submit button back on whatever the outcome, undoing
				// setClickable(false) in submit.
				btnSubmit.setClickable(true);
				if(httpResult==null){
					ToastUtil.showToast_s(UpdateEmailActivity.this,R.string.net_errer1);
				}else if(httpResult.getCode()==5){
					Intent data = getIntent();
					// Uses the tag stored in submit rather than the field's current text.
					data.putExtra("email", etEmail.getTag().toString());
					setResult(RESULT_OK,data);
									
					finish();
					ToastUtil.showToast_s(UpdateEmailActivity.this, "修改成功");
				}else{
					ToastUtil.showToast_s(UpdateEmailActivity.this,getString(R.string.net_errer1));
				}
			}		
		};
		// The field is prefilled only when user info is loaded, with the cursor moved to the end.
		if (Tab5Fragment.userInfo != null) {
			etEmail.setText(Tab5Fragment.userInfo.getUserEmail());
			etEmail.setSelection(etEmail.getText().length());
		} 
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnCanel = (Button) findViewById(R.id.btnCanel);
		btnSubmit.setOnClickListener(this);
		btnCanel.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen resumes, the window is asked to resize around the keyboard and to
		// show it.
		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
		        | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btnSubmit :
			submit();
			break;
		case R.id.btnCanel :
			finish();
			break;
		}
	}

	/**
	 * Checks run in order: empty after trimming, then the address format on the untrimmed text,
	 * then login and network. Nothing is sent unless all of them pass.
	 */
	private void submit() {
		if(isEmpty(etEmail.getText().toString().trim())){
			ToastUtil.showToast_s(this, "请输入邮件");
		}else if(!MatchesUtil.isEmail(etEmail.getText().toString())){
			ToastUtil.showToast_s(this, "邮件格式不正确");
		}else if (!isNotLogining()&&isNetworkAvailable()) {
			lodingDialog.show();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
			// Stores the exact text being sent so the success callback can return it.
			etEmail.setTag(etEmail.getText().toString());
			params.put("useremail", etEmail.getTag().toString());
			// Blocks a second submission until the callback re-enables the button.
			btnSubmit.setClickable(false);
			NetUtil.post(HttpURL.addorupdateuserinfo, params,UpdateUserCallback);	
		}
	}
}
