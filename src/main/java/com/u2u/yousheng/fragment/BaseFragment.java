/*
 * Shared base for fragments: it keeps the host activity from onAttach, creates a non-cancelable
 * loading dialog in onCreate and dismisses it in onDestroy. It also gives subclasses helpers for
 * views, the top bar, dp conversion, opening activities, network checks and login checks.
 * Subclasses must assign contentView in onCreateView before calling findViewById or initTopBar,
 * since both look up views only inside it.
 */
package com.u2u.yousheng.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.activity.DoLoginActivity;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.view.LodingDialog;

/**
 * Base fragment, the counterpart of BaseActivity. Subclasses inflate their root into contentView
 * in onCreateView; findViewById and initTopBar look inside it.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
	protected FragmentActivity activity;
	protected View contentView;
	/**
	 * Built in onCreate with activity as its context, which relies on onAttach having already run;
	 * the fragment lifecycle always calls onAttach first.
	 */
	protected LodingDialog lodingDialog;

	public BaseFragment() {
		super();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Set here so that it is ready before any subclass onCreate body runs.
		activity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lodingDialog = new LodingDialog(activity);
		// Not cancelable, so the back key cannot close it; subclasses must dismiss it themselves
		// when their work ends.
		lodingDialog.setCancelable(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a dialog still on screen is dismissed, so leaving the fragment in the middle of a
		// request does not leave the dialog attached to a window that is gone.
		if (lodingDialog != null && lodingDialog.isShowing())
			lodingDialog.dismiss();
	}

	protected View findViewById(int id) {
		return contentView.findViewById(id);
	}

	protected void startActivity(Class<? extends Activity> clazz) {
		Intent intent = new Intent(activity, clazz);
		// With CLEAR_TOP, if the target already runs in the task, the activities above it are
		// closed and that instance comes to the front.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	protected void initTopBar(int left, String text, int right) {
		// An id of 0 hides that side icon. Only a shown icon gets this fragment as its click
		// listener.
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
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5, where plain truncation would give 4.
		return (int) (dip * SCALE + 0.5f);
	}

	/**
	 * Empty here; initTopBar registers this fragment as the top-bar click listener, so subclasses
	 * override this method to handle those clicks.
	 */
	@Override
	public void onClick(View v) {

	}

	protected boolean isNetworkAvailable() {
		// Offline shows a toast as a side effect before returning false.
		boolean isNetworkAvailable = NetUtil.isNetworkAvailable(activity);
		if (!isNetworkAvailable) {
			ToastUtil.showToast_s(activity, R.string.net_available);
		}
		return isNetworkAvailable;
	}

	/**
	 * Returns true when nobody is logged in and the login screen has just been opened. Callers
	 * should abort their action then.
	 */
	protected boolean isNotLogining() {
		boolean isLogining = false;
		// A null static login result means no one is logged in. The login screen is then opened
		// through the CLEAR_TOP helper above.
		if (DoLoginActivity.doLoginResult == null) {
			startActivity(DoLoginActivity.class);
			isLogining = true;
		}
		return isLogining;
	}
}
