package com.u2u.yousheng.activity;

import android.os.Bundle;
import android.view.View;

import com.u2u.yousheng.R;

/**
 * Screen for a new measuring address that sets the title and closes when the top-bar back image is
 * tapped.
 */
public class CreateAddrLSActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_create_addr_ls);
		initView();
	}
	private void initView() {
		initTopBar(R.drawable.topbar_left, "新建量身地址", 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarLeft:
			finish();
			break;

		default:
			break;
		}
		
	}
}
