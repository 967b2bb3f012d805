/*
 * Collects a phone number and a description for an after-sale request on one product of an order,
 * then posts them to the server. initView reads the order and the product's position from the
 * intent and caches the order and product codes. A click on the submit row runs submit, which
 * validates the input in order and then posts. On result code 8 it returns RESULT_OK with the same
 * position, so the caller can mark that product as applied.
 */
package com.u2u.yousheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.model.OrderListItem;
import com.u2u.yousheng.model.OrderProduct;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.MatchesUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.TextChangeListener;

import java.util.HashMap;

/**
 * 申请售后
 */
public class ReturnGoodsActivity extends BaseActivity {
	
	private Button btnSubmit;
	private EditText etPhone,etContent;
	private TextView tvNum;
	
	OrderListItem orderListItem;
	private int position;
	private String  describe,orderCode,productCode;
	private int quantity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_return_good);
		initView();
	}
	
	private void initView() {
		orderListItem=(OrderListItem) getIntent().getSerializableExtra("orderListItem");
		// The position defaults to -1 when the extra is absent, and it indexes the order's product
		// list below.
		position = getIntent().getIntExtra("position", -1);
		initTopBar(R.drawable.topbar_left, "申请改衣", 0);
		etPhone=(EditText) findViewById(R.id.etPhone);
		etContent=(EditText) findViewById(R.id.etContent);
		tvNum=(TextView) findViewById(R.id.tvNum);
		btnSubmit=(Button) findViewById(R.id.btnSubmit);
		// The llsub row is the click target; btnSubmit itself is only read as a validation flag in
		// submit.
		findViewById(R.id.llsub).setOnClickListener(this);
		if(orderListItem!=null){
			orderCode = orderListItem.getOrder().getOrderCode();
			productCode = orderListItem.getOrderProduct().get(position).getProductCode();
			quantity = orderListItem.getOrderProduct().get(position).getTotalCount();
		}
		// submit treats a disabled btnSubmit as a too-short description, so its enabled state must
		// be driven by this listener on etContent.
		etContent.addTextChangedListener(new TextChangeListener(tvNum,btnSubmit,etContent));
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.llsub:
			submit();
			break;
		default:
			break;
		}
	}
	
	private void submit() {
		// Does nothing when offline or when isNotLogining() returns true.
		if(isNetworkAvailable() && !isNotLogining()){
			String phone = etPhone.getText().toString();
			String contentMessage = etContent.getText().toString();
			// The checks stop at the first failure, in this order: empty phone, bad phone format
			// per MatchesUtil, empty description, then a disabled button.
			if(TextUtils.isEmpty(phone)){
				ToastUtil.showToast_s(this, "请输入您的手机号码");
			}else if(!MatchesUtil.isMobileNO(phone)){
				ToastUtil.showToast_s(this, "手机号码格式不正确");
			}else if(TextUtils.isEmpty(etContent.getText())){
				ToastUtil.showToast_s(this, "请输入您的具体描述");
			}else if(!btnSubmit.isEnabled()){
				ToastUtil.showToast_s(this, "反馈意见不能少于10个字");
			}else{
				if(orderListItem!=null){
					HashMap<String, String> params = new HashMap<String, String>();
					// The ticket is read from the static DoLoginActivity.doLoginResult.
					params.put("userTicket", DoLoginActivity.doLoginResult.getTicket());
					params.put("orderCode", orderCode);
					params.put("productCode", productCode);
					params.put("userPhone", phone);
					params.put("contentMessage", contentMessage);
					lodingDialog.show();
					NetUtil.post(HttpURL.saveaftersale, params, new NetCallback() {
						@Override
						public void response(NetResult httpResult) {
							lodingDialog.dismiss();
							if(httpResult!=null ){
								// Code 8 means success; any other code toasts the server's
								// message, and a null result only closes the dialog.
								if(httpResult.getCode()==8){
									ToastUtil.showToast_s(ReturnGoodsActivity.this, "提交成功");
									Intent intent=new Intent();
									// Sends the position back so the list screen can update the
									// same row.
									intent.putExtra("position", position);
									setResult(RESULT_OK, intent);
									finish();
								}else{
									ToastUtil.showToast_s(ReturnGoodsActivity.this, httpResult.getMsg());
								}
							} 
						}
					});
				}
			}
		}
	}
}
