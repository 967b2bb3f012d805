/*
 * Top-bar item that shows an unread-message badge from the static num count and, when tapped,
 * opens MainActivity after setting its static currentTab to 3. Because num is static and nothing
 * here watches it, the badge changes only when onResume is called.
 */
package com.u2u.yousheng.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.activity.MainActivity;

public class TopbarRight extends LinearLayout {

	/**
	 * Shared by every instance and read here only by showMsgNum.
	 */
	public static int num; // 未读消息总数
	ImageView topbarRight;
	TextView tvMsgNum; // 未读消息数量

	public TopbarRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TopbarRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TopbarRight(Context context) {
		super(context);
		init();
	}

	private void init() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.topbar_right, null);
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvMsgNum = (TextView) v.findViewById(R.id.tvMsgNum);
		topbarRight = (ImageView) v.findViewById(R.id.topbar_right);
		showMsgNum();

		v.setOnClickListener(onClickListener);
	}

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(), MainActivity.class);
			MainActivity.currentTab = 3;
			getContext().startActivity(intent);
		}
	};

	public void onResume() {
		showMsgNum();
	}

	private void showMsgNum() {
		// A zero count hides the badge with INVISIBLE, which keeps its space in the layout; any
		// other value, negatives included, is shown as text.
		if (num == 0) {
			tvMsgNum.setVisibility(View.INVISIBLE);
		} else {
			tvMsgNum.setVisibility(View.VISIBLE);
			tvMsgNum.setText("" + num);
		}
	}
}
