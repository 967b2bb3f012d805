/*
 * Shows an about screen with four tappable text rows, each given a right-arrow icon, and the
 * activity itself handles every click in onClick by view id. One row opens ToservicewayActivity
 * with a page URL, one opens the feedback screen, one shows a QR code image in a popup filling the
 * display, and one opens this app's store listing. The popup is built on the first QR tap and kept
 * in a field for reuse, and tapping either the image or the popup's content view dismisses it.
 */
package com.u2u.yousheng.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.utils.BitmapUtil;

public class AboutActivity extends BaseActivity  {
	 
	/**
	 * Null until the first QR tap; both dismiss listeners check it for null before use.
	 */
	PopupWindow popupWindow;
	TextView tv1;
	TextView tvUserfeedback;
	TextView tv3 ;
	TextView tv4 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		initView();
	}
 
	
	private void initView() {
		 ImageView topbar_right = (ImageView) findViewById(R.id.topbar_right);
		 topbar_right.setPadding(dipToPixels(10), dipToPixels(10), dipToPixels(10), dipToPixels(10));
		 initTopBar(R.drawable.topbar_left, "关于优升", 0);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tvUserfeedback = (TextView) findViewById(R.id.tvUserfeedback);
		// All four rows share this activity as listener; onClick tells them apart by view id.
		tv1.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		tvUserfeedback.setOnClickListener(this);
		setDrawableRight(tv1,tvUserfeedback,tv3,tv4);
	}


	/**
	 * Each row gets its own Drawable from getDrawable and is sized to 17 by 17 dp, because
	 * setCompoundDrawables draws with the bounds already set and not the drawable's own size.
	 */
	private void setDrawableRight(TextView ...tvs) {
			for(TextView tv:tvs){
				Drawable drawable = this.getResources().getDrawable(R.drawable.yjt_right);
				drawable.setBounds(0, 0, dipToPixels(17), dipToPixels(17));
				tv.setCompoundDrawables(null, null, drawable, null);
			}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv1:
			Intent intent = new Intent(AboutActivity.this, ToservicewayActivity.class);
			// The target activity reads the page URL under the key "webViewUrl".
			intent.putExtra("webViewUrl", HttpURL.toaboutpage);
			startActivity(intent);
			break;
		case R.id.tvUserfeedback:
			startActivity(FeedbackActivity.class);
			break;
		case R.id.tv3:
			try {
				View contentView = getLayoutInflater().inflate(R.layout.view_qr_code, null);
				ImageView imageView = (ImageView) contentView.findViewById(R.id.img);
				// The image address is the server image prefix followed by "code/code.png".
				BitmapUtil.setImageBitmap(HttpURL.imageBefre + "code/code.png", imageView); 
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(popupWindow != null)
						popupWindow.dismiss();
					}
				});
				
				showDialog(contentView);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv4:
			// A market URI built from this app's own package name, so the store opens this app's
			// page.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(goToMarket);
			break;
		case R.id.topbarLeft:
			finish();
			break;
		}
	}

	private void showDialog(View contentView ) { 
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow != null)
					popupWindow.dismiss();
			}
		});
			
			if(popupWindow == null){
			// The popup is as wide and as tall as the default display, and the final true makes it
			// focusable.
			popupWindow = new PopupWindow(contentView, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), true);
			popupWindow.setTouchable(true);

			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					return false;
					// 这里如果返回true的话，touch事件将被拦截
					// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				}
			});
			// A PopupWindow needs a background drawable before taps outside it can dismiss it on
			// older platform versions.
			ColorDrawable cd = new ColorDrawable(); 
			cd.setBounds(0, 0, getWindowManager().getDefaultDisplay().getWidth(), dipToPixels(200));
			popupWindow.setBackgroundDrawable(cd);
			}
			// Shown centred over the view with id content.
			popupWindow.showAtLocation((View) findViewById(R.id.content), Gravity.CENTER, 0, 0);
	}
	
}
