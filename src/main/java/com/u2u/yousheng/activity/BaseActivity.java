/*
 * Base screen for the app's activities. It sets up a window without a title bar and a loading
 * dialog in onCreate, and offers helpers for the top bar, dp-to-pixel conversion, network and
 * login checks. It also hides the keyboard when the screen is touched. Subclasses call initTopBar
 * after setContentView and override onClick, which receives the top-bar image clicks. blokBackKey
 * gives a press-back-twice-to-exit behaviour that subclasses wire into onKeyDown.
 */
package com.u2u.yousheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.LodingDialog;

public class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	protected LodingDialog lodingDialog;
	/**
	 * Keyboard service fetched once in onCreate, so onTouchEvent and blokBackKey must not run
	 * before it.
	 */
	InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		// Must come before any setContentView, which subclasses call only after super.onCreate
		// returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		lodingDialog = new LodingDialog(this);
		// Not cancelable, so the user cannot dismiss it with back while a request is running;
		// callbacks must dismiss it.
		lodingDialog.setCancelable(false);
	}

	protected void startActivity(Class<? extends Activity> clazz) {
		Intent intent=new Intent(this, clazz);
		// If the target is already in the task, the activities above it are closed instead of a
		// second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the destroyed activity.
		if(lodingDialog!=null&&lodingDialog.isShowing())
			lodingDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Passing 0 for either image hides that side; a non-zero drawable shows it and routes its
	 * clicks to onClick.
	 */
	protected void initTopBar(int left, String text, int right) {
		if (left == 0) {
			findViewById(R.id.topbarLeft).setVisibility(View.GONE);
		} else {
			ImageView imgLeft = (ImageView) findViewById(R.id.topbarLeft);
			imgLeft.setOnClickListener(this);
			imgLeft.setImageResource(left);
		}
		if (right == 0) {
			findViewById(R.id.topbar_right).setVisibility(View.GONE);
		} else {
			ImageView imgRight = (ImageView) findViewById(R.id.topbar_right);
			imgRight.setImageResource(right);
			imgRight.setOnClickListener(this);
		}
		TextView textView = ((TextView) findViewById(R.id.topbar_center));
		textView.setText(text);
	}
	
	public int dipToPixels(float dip) {
        Resources r = getResources();
        float SCALE = r.getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 1.5 gives
        // 15.5, which becomes 15.
        int valuePixels = (int) (dip * SCALE + 0.5f);
        return valuePixels;
    }

	@Override
	public void onClick(View v) {
		
	}
	
	protected boolean isNetworkAvailable() {
		boolean isNetworkAvailable = NetUtil.isNetworkAvailable(this);
		if (!isNetworkAvailable) {
			ToastUtil.showToast_s(this, R.string.net_available);
		}
		return isNetworkAvailable;
	}
	
	protected boolean isEmpty(CharSequence str) {
		return TextUtils.isEmpty(str);
	}
	
	/**
	 * Returns true when no login result is held, after launching the login screen; false means the
	 * caller may go on.
	 */
	protected boolean isNotLogining() {
		boolean isLogining = false;
		if (DoLoginActivity.doLoginResult == null) {
			startActivity(DoLoginActivity.class);
			isLogining = true;
		}
		return isLogining;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that no child view consumed hides the keyboard of whatever view holds
		// focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null 
				&& getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Time of the last back press that started the two-second exit window; 0 until the first
	 * press.
	 */
	private long mkeyTime;

	public boolean blokBackKey(int keyCode, KeyEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null 
				&& getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press, or any press more than 2000 ms after it, only restarts the window
			// and shows a toast. A second press within 2000 ms exits.
			if ((System.currentTimeMillis() - mkeyTime) > 2000) {
				mkeyTime = System.currentTimeMillis();
				ToastUtil.showToast_s(this,"再按一次退出程序");
			} else {
				exit();
			}
			isConsumed = true;
		}
		return isConsumed;
	}
	
	private void exit() {
		finish();
		// Killing the process after finish also drops static state such as the login result.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
