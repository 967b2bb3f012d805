/*
 * Builds the settings screen: it wires clicks for logout, cache clearing, messages, profile
 * editing, account safety and a legal web page. Each time the screen resumes it refreshes the
 * unread-message badge, the logout button's visibility and the cache size. The image cache folder
 * is resolved once in initView, and both the size display and the clear-cache dialog read it.
 * Logout clears static login fields held by other screens, opens MainActivity, and then clears the
 * persisted login object.
 */
package com.u2u.yousheng.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.u2u.yousheng.R;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.model.OrderSubmit;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.utils.FileUtil;
import com.u2u.yousheng.utils.OathLoginUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.view.ActionSheetDialog;
import com.u2u.yousheng.view.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;

public class SettingActivity extends BaseActivity {

	private Button btnLogout;
	private View rlClearCache;
	private TextView tvMsgNum;
	private TextView tvEditUserInfo,tvMessage,tvSafe,tvFl;
	/**
	 * Image cache directory, set in initView before onResume first reads it through setCacheText;
	 * the clear-cache dialog deletes from this same folder.
	 */
	File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting);
		initView();
	}

	private void initView() {
		initTopBar(R.drawable.topbar_left, "设置", 0);
		findViewById(R.id.btnLogout).setOnClickListener(this);
		findViewById(R.id.llSafe).setOnClickListener(this);
		findViewById(R.id.rlMsg).setOnClickListener(this);
		file = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "img/cache/yousheng");
		tvEditUserInfo = (TextView) findViewById(R.id.tvEditUserInfo);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		tvSafe = (TextView) findViewById(R.id.tvSafe);
		tvFl = (TextView) findViewById(R.id.tvFl);
		btnLogout = (Button) findViewById(R.id.btnLogout);
		// Assigns the tvCache field that is declared further down the class; setCacheText writes
		// into it.
		tvCache = (TextView) findViewById(R.id.tvCache);
		rlClearCache = findViewById(R.id.rlClearCache);
		tvEditUserInfo.setOnClickListener(this);
		tvMsgNum = (TextView) findViewById(R.id.tvMsgNum);
		tvFl.setOnClickListener(this);
		
		rlClearCache.setOnClickListener(this);
		setDrawableRight(tvEditUserInfo);
		setDrawableRight(tvMessage);
		setDrawableRight(tvSafe);
		setDrawableRight(tvFl);
	}

	TextView tvCache;

	/**
	 * Shows the folder size in megabytes with at most one fraction digit. For example, 1,572,864
	 * bytes / 1024 / 1024 = 1.5, shown as "1.5M". The default-locale NumberFormat may use a comma
	 * as the decimal separator. The folder is created first so that a missing cache is measured
	 * instead of skipped. Any exception is only printed and leaves the previous text in place.
	 */
	private void setCacheText() {
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
			long fileSize = FileUtil.getFolderSize(file);
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(1);
			String fileSizeStr = nf.format(fileSize / 1024.0 / 1024.0);
			tvCache.setText(fileSizeStr + "M");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The badge appears only for a positive count while a login result is held. Otherwise it is
	 * set INVISIBLE, which keeps its layout space.
	 */
	private void setMsgNum(int num) {
		if (num > 0 && DoLoginActivity.doLoginResult != null) {
			tvMsgNum.setText(num + "");
			tvMsgNum.setVisibility(View.VISIBLE);
		} else {
			tvMsgNum.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// These values are re-read on every resume, so changes made while another screen was in
		// front show up here.
		int num = SharedPreferencesUtils.getMsgNum(this);
		setMsgNum(num);
		// The logout button stays visible only while Tab5Fragment.userInfo is set.
		if(Tab5Fragment.userInfo==null){
			btnLogout.setVisibility(View.INVISIBLE);
		}else{
			btnLogout.setVisibility(View.VISIBLE);
		}
		setCacheText();
	}

	/**
	 * setCompoundDrawables draws a drawable at its own bounds, so setBounds must come first;
	 * without it the 17dp arrow would have empty bounds.
	 */
	private void setDrawableRight(TextView tv) {
		Drawable drawable = getResources().getDrawable(R.drawable.yjt_right);
		drawable.setBounds(0, 0, dipToPixels(17), dipToPixels(17));
		tv.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnLogout:
			loginout();
			break;
		case R.id.rlClearCache:
			new AlertDialog(this).builder().setTitle("提示").setMsg("您确定清空缓存么？")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// The delete, the disk-cache clear and the size refresh share one
								// try block, so an IOException from the delete skips both later
								// steps.
								FileUtil.deleteFolderFile(file,false);
								ImageLoader.getInstance().clearDiskCache(); // the disk cache's index starts empty too
								setCacheText();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			break;
		case R.id.rlMsg:
			// The message list and the profile editor open only when isNotLogining() returns false
			// and a network is available. The safety screen below checks login alone.
			if (!isNotLogining() && isNetworkAvailable()) {
				startActivity(MessageListActivity.class);
			}
			break;
		case R.id.tvEditUserInfo:
			if (!isNotLogining() && isNetworkAvailable()) {
				startActivity(new Intent(this, UserEditActivity.class));
			}
			break;
		case R.id.llSafe:
			if (!isNotLogining()) {
				startActivity(new Intent(this, UserSafeActivity.class));
			}
			break;
		case R.id.tvFl:
			// The legal page opens without any login check; its URL is passed in the "webViewUrl"
			// extra.
			Intent intent=new Intent(this, ToservicewayActivity.class);
		    intent.putExtra("webViewUrl", HttpURL.tolawpage);
			startActivity(intent);
			break;
		case R.id.topbarLeft:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation in an action sheet that the back key or an outside touch can dismiss.
	 * Nothing is cleared unless "确认退出" is picked.
	 */
	private void loginout() {
		new ActionSheetDialog(this).builder().setTitle("您确定要退出么")
				.setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("确认退出", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// In-memory login state is cleared before MainActivity starts, so that
						// screen is created with no user. tab3Addr is reset to an empty string
						// rather than null.
						DoLoginActivity.doLoginResult = null;
						Tab5Fragment.userInfo = null;
						UserEditActivity.photo = null;
						MainActivity.tab3Addr ="";
						startActivity(new Intent(SettingActivity.this, MainActivity.class));
						// finish only schedules the close, so the preference cleanup below still
						// runs in this callback.
						finish();
						SharedPreferencesUtils sharedPreferencesUtils= new SharedPreferencesUtils(SettingActivity.this, "loginfile");
						// Writes null under "doLoginResult" in the "loginfile" preferences,
						// matching the static field cleared above.
						sharedPreferencesUtils.setObject("doLoginResult", null);
						// Reads the saved OrderSubmit list from "ordersubmitfile" and passes it to
						// OathLoginUtil.setShpNuma once the user is logged out.
						List<OrderSubmit> orderSubmits = new SharedPreferencesUtils(SettingActivity.this, "ordersubmitfile").getList("orderSubmits",OrderSubmit.class);						
						OathLoginUtil.setShpNuma(orderSubmits);
					}
				}).show();
	}
}
