/*
 * Lets a logged-in user change their nickname. On every edit, characters that fail
 * MatchesUtil.isNumberOrChinese are stripped. The name is then posted with the login ticket, and
 * on success it goes back to the caller as the "nickname" extra. As in the email screen, the sent
 * text is kept in the field's tag so the callback returns what was submitted.
 */
package com.u2u.yousheng.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.u2u.yousheng.R;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.MatchesUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;

import java.util.HashMap;

public class UpdateNickNameActivity extends BaseActivity implements View.OnClickListener {
	private EditText etNewNackName;
	private static final String TAG = "UpdateNickNameActivity";
	private Button btnSubmit,btnCanel;
	private NetCallback UpdateUserCallback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_update_nickname);
		initView();
	}

		private void initView() {
		findViewById(R.id.topBar).setBackgroundColor(Color.BLACK);
		// The callback refers to etNewNackName, which is assigned below; that works because the
		// callback only runs after submit.
		UpdateUserCallback=new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				btnSubmit.setClickable(true);
				lodingDialog.dismiss();
				if(httpResult==null){
					ToastUtil.showToast_s(UpdateNickNameActivity.this,R.string.net_errer1);
				}else if(httpResult.getCode()==5){
					Intent data = getIntent();
					data.putExtra("nickname", etNewNackName.getTag().toString()+"");
					setResult(RESULT_OK,data);
					ToastUtil.showToast_s(UpdateNickNameActivity.this, "修改成功");
					finish();
				}else{
					ToastUtil.showToast_s(UpdateNickNameActivity.this,getString(R.string.net_errer1));
				}			
			}		
		};
		etNewNackName = (EditText) findViewById(R.id.etNewNickName);
		if (Tab5Fragment.userInfo != null) {
			etNewNackName.setText(Tab5Fragment.userInfo.getUserName());
			
		} 
		// Runs even without user info, placing the cursor at the end of whatever text the field
		// holds.
		etNewNackName.setSelection(etNewNackName.getText().length());
		etNewNackName.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String nackname=etNewNackName.getText().toString();
				//判断nackname包含不符合的字符，清除
				char[] chars= nackname.toCharArray();
				StringBuffer stringBuffer =new StringBuffer();
				for(int i=0;i<chars.length;i++){
					if(MatchesUtil.isNumberOrChinese(""+chars[i])){
						stringBuffer.append(chars[i]);
					}
				}
				// Rewrites the field only when something was dropped. For example, if one of four
				// characters fails, the text becomes the other three. The setText call fires this
				// watcher again, and on that pass the lengths match, so the loop stops.
				if(nackname.length()!=stringBuffer.length()){
					etNewNackName.setText(stringBuffer);
					// setText resets the cursor, so it is moved back to the end.
					etNewNackName.setSelection(etNewNackName.getText().length());
				}
			}

			
		});
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnCanel = (Button) findViewById(R.id.btnCanel);
		btnSubmit.setOnClickListener(this);
		btnCanel.setOnClickListener(this);
	}
		@Override
		protected void onResume() {
			super.onResume();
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
	private void submit() {
		// Only emptiness is checked here, because the watcher has already removed disallowed
		// characters.
		if (isEmpty(etNewNackName.getText())) {
			ToastUtil.showToast_s(this, "请输入昵称");
		} else if (!isNotLogining()&&isNetworkAvailable() ) {
			lodingDialog.show();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
			// Stores the exact text being sent so the success callback can return it.
			etNewNackName.setTag(etNewNackName.getText().toString());
			params.put("username", etNewNackName.getTag().toString());
			// Blocks repeat taps until the callback turns the button back on.
			btnSubmit.setClickable(false);
			//提交資料
			NetUtil.post(HttpURL.addorupdateuserinfo, params, UpdateUserCallback);
		}
	}
}
