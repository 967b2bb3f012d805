/*
 * Checkout screen that shows the total and returns the chosen payment type to the caller through
 * setResult. The caller passes the current type, the total and an isDFK extra. Each tap ends the
 * screen with a result Intent carrying "type" and "isPay".
 */
package com.u2u.yousheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.utils.BitmapUtil;

public class PayTypeActivity extends BaseActivity {
	public static final int TYPE_ZFB = 0;
	public static final int TYPE_WX = 3;
	public static final int TYPE_CANCEL = 2;
	private ImageView img1;
	private TextView tvPaytitle;
	private TextView tvPaymsg;
	private TextView tvTotlePrice;

	private int type = 0;
	private boolean isDEF;
	private double totlePrice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_paytype);
		type = getIntent().getIntExtra("type", 0);
		// Reads "isDFK", using the field's current value, false, as the default.
		isDEF = getIntent().getBooleanExtra("isDFK", isDEF);
		// Defaults to -1 when the caller passes no total.
		totlePrice=getIntent().getDoubleExtra("totlePrice", -1);
		
		initTopBar(R.drawable.topbar_left, "优升收银台", 0);
		img1 = (ImageView) findViewById(R.id.img1);
		tvPaytitle = (TextView) findViewById(R.id.tvPaytitle);
		tvPaymsg = (TextView) findViewById(R.id.tvPaymsg);
		tvTotlePrice = (TextView) findViewById(R.id.tvTotlePrice);
		
		findViewById(R.id.type_wx).setOnClickListener(this);
		findViewById(R.id.type_zfb).setOnClickListener(this);
		findViewById(R.id.type_danqiang).setOnClickListener(this);
		
		// The cast drops the fraction, e.g. 199.9 is shown as "199元".
		tvTotlePrice.setText((int)totlePrice+"元");
		// Every type except TYPE_WX, including the default 0, switches the title, message and icon
		// to Alipay.
		if (type != PayTypeActivity.TYPE_WX) {
			tvPaytitle.setText("支付宝支付");
			tvPaymsg.setText("支付宝安全支付");
			BitmapUtil.setImageResuce(R.drawable.z_icon, img1);
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.topbarLeft:
			select(TYPE_CANCEL);
			break;
		case R.id.type_wx:
			select(TYPE_WX);
			break;

		case R.id.type_zfb:
			select(TYPE_ZFB);
			break;
		// select(type) returns the type that came in with the intent; its own setResult runs last,
		// so the caller receives that type with isPay true.
		case R.id.type_danqiang:
			Intent intent = new Intent();
			intent.putExtra("isPay", false);
			setResult(Activity.RESULT_OK, intent);
			select(type);
			break;
		}
	}
	
	/**
	 * Always reports isPay true along with the code, e.g. the top-bar back button returns type 2
	 * (TYPE_CANCEL).
	 */
	private void select(int t) {
		type = t;
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("isPay", true);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
