/*
 * Shows a splash layout and restores saved state, then after three seconds routes to the login
 * screen on first start or to the main screen otherwise. A saved DoLoginResult, when present, is
 * restored into the login state. When none is saved, the count of locally stored order submissions
 * sets the top-bar badge instead. The back key is held by the base class helper while the splash
 * shows.
 */
package com.u2u.yousheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.u2u.yousheng.R;
import com.u2u.yousheng.model.DoLoginResult;
import com.u2u.yousheng.model.OrderSubmit;
import com.u2u.yousheng.utils.OathLoginUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.view.TopbarRight;

import java.util.List;

public class IndexActivity extends BaseActivity {

	private View content;
	public static final String TAG = "IndexActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_index);
		content = findViewById(R.id.content);
		// The "loginfile" store holds a serialized DoLoginResult; a non-null value is published to
		// the static DoLoginActivity.doLoginResult before OathLoginUtil.setData is called with
		// this activity.
		SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(this, "loginfile");
		DoLoginResult doLoginResult = sharedPreferencesUtils.getObject("doLoginResult", DoLoginResult.class);
		if (doLoginResult != null) {
			DoLoginActivity.doLoginResult = doLoginResult;
			OathLoginUtil.setData(this);
		} else {
			// With no saved login, the badge count comes from the stored order list, e.g. three
			// saved OrderSubmit entries set TopbarRight.num to 3.
			SharedPreferencesUtils orderSubmitSpUtils = new SharedPreferencesUtils(this, "ordersubmitfile");
			List<OrderSubmit> orderSubmits = orderSubmitSpUtils.getList("orderSubmits", OrderSubmit.class);
			TopbarRight.num = orderSubmits.size();
		}

		// finish() runs after either start so the splash leaves the back stack and back cannot
		// return to it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (SharedPreferencesUtils.isFirstStart(IndexActivity.this)) {
					Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
					intent.putExtra("flag", 1);
					startActivity(intent);
				} else {
					startActivity(MainActivity.class);
				}
				finish();
			}
		}, 3000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When blokBackKey reports the key as handled, the event is consumed here and the
		// superclass never sees it.
		if (blokBackKey(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
