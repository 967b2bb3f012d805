/*
 * Hosts the app's five bottom tabs in a FragmentTabHost and keeps the selected tab in the static
 * currentTab, so onResume can switch back to it. A "tab" index in the launching intent opens that
 * tab directly. On first layout it also makes sure a user base address is cached in the "address"
 * shared preferences: when none is stored it fetches one, retrying every three seconds until the
 * server answers with code 1. After that it runs the update check.
 */
package com.u2u.yousheng.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.fragment.Tab1Fragment;
import com.u2u.yousheng.fragment.Tab2Fragment;
import com.u2u.yousheng.fragment.Tab3Fragment;
import com.u2u.yousheng.fragment.Tab4Fragment;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.model.Address;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.AppUpdateUtil;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;

public class MainActivity extends BaseActivity {
	private static final String TAG = "MainActivity";
	private FragmentTabHost mTabHost;
	public static int tab3 = 0;
	public static int currentTab=0;
	public static String tab3Addr;
	SharedPreferencesUtils sharedPreferencesUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "MainActivity onCreate");

		// requestWindowFeature has to run before setContentView, because the platform rejects
		// window features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_main);
		initView();
	}

	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// Tabs are added in this order, so their indices run from 0 for the home tab to 4 for "我";
		// selectTab and the "tab" extra use these indices.
		mTabHost.addTab(
				mTabHost.newTabSpec("SUITLUTION").setIndicator(
						getIndicator("主页", R.drawable.tab1)),
				Tab1Fragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("资讯").setIndicator(
						getIndicator("资讯", R.drawable.tab2)),
				Tab2Fragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("一键预约").setIndicator(
						getIndicator("一键预约", R.drawable.tab3)),
				Tab3Fragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("购物袋").setIndicator(
						getIndicator("购物袋", R.drawable.tab4)),
				Tab4Fragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("我").setIndicator(
						getIndicator("我", R.drawable.tab5)),
				Tab5Fragment.class, null);

		mTabHost.getTabWidget().setBackgroundColor(Color.rgb(246, 246, 246));
		mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// The index is kept in a static field so it outlives this instance; onResume
				// compares it with the visible tab and switches back when they differ.
				currentTab=mTabHost.getCurrentTab();
				
			}
		});
		// -1 is the default when no "tab" extra was sent, and it leaves the tab host on its first
		// tab.
		int tab = getIntent().getIntExtra("tab", -1);
		if (tab != -1)
			selectTab(tab);
		sharedPreferencesUtils=new SharedPreferencesUtils(this,"address");
		Address  address=sharedPreferencesUtils.getObject("addr",Address.class);
		// Only a missing cached address starts the request; once an address is stored under
		// "addr", later launches skip the network call.
		if(address==null){
			NetUtil.post(HttpURL.getUserBaseAddress, null, netCallback);
		}
		AppUpdateUtil.checkVisitionUpdate(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(currentTab!=mTabHost.getCurrentTab())
			mTabHost.setCurrentTab(currentTab);
		
	}
	private View getIndicator(String title, int resId) {
		TextView textView = new TextView(this);
		textView.setBackgroundColor(Color.rgb(246, 246, 246));
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.rgb(88, 88, 88));
		textView.setTextSize(10f);
		textView.setPadding(0, dipToPixels(2), 0, dipToPixels(2));
		Drawable drawable = getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets a
		// 28dp square placed above its label.
		drawable.setBounds(0, 0, dipToPixels(28), dipToPixels(28));
		textView.setCompoundDrawables(null, drawable, null, null);
		textView.setText(title);
		return textView;
	}

	public void selectTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When blokBackKey reports the key as handled, the event is consumed here; otherwise the
		// default key handling runs.
		return blokBackKey(keyCode, event) ? true : super.onKeyDown(keyCode,
				event);
	}
	NetCallback		netCallback	= new NetCallback() {
		@Override
		public void response(final NetResult httpResult) {
			// The null check is needed because initView starts this request without showing the
			// loading dialog.
			if(lodingDialog!=null)
				lodingDialog.dismiss();
			if (httpResult != null) {
				// Code 1 carries the address, which is cached for later launches. Any other code
				// posts the same request again after 3000 ms on a Handler bound to the current
				// thread, so failures keep retrying. A null result stops without a retry.
				if (httpResult.getCode() == 1) {
					Address address=httpResult.getObj(Address.class);
					sharedPreferencesUtils.setObject("addr", address);
				}else{
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							NetUtil.post(HttpURL.getUserBaseAddress, null, netCallback);
						}
					}, 3000);
					
				}

			}
			
		}

	};
}
