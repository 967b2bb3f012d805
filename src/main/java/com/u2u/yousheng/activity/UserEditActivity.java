/*
 * Profile-editing screen that shows the avatar, nickname, birthday and email, and sends changes to
 * the server. Field values come from the shared Tab5Fragment.userInfo, which is loaded from
 * SharedPreferences when it is null; the avatar comes from the static photo bitmap. A new avatar
 * chosen through UpLoadImgUtil is uploaded with the login ticket. The birthday is picked in
 * DateDialog and posted directly, while nickname and email are edited in separate screens started
 * with request codes 11 and 22 and read back in onActivityResult. Server code 1000 in the upload
 * or birthday reply shows the message and closes the screen, and tapping the avatar shows it full
 * screen in a popup.
 */
package com.u2u.yousheng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.u2u.yousheng.R;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.OathLoginUtil;
import com.u2u.yousheng.utils.SharedPreferencesUtils;
import com.u2u.yousheng.utils.ToastUtil;
import com.u2u.yousheng.utils.UpLoadImgUtil;
import com.u2u.yousheng.view.DateDialog;
import com.u2u.yousheng.view.LodingDialog;
import com.u2u.yousheng.view.RoundImageView;

import java.util.HashMap;

/**
 * 编辑资料
 */
public class UserEditActivity extends BaseActivity {

	/**
	 * Static, so the last uploaded avatar outlives this activity and is shown again by initData
	 * the next time the screen opens.
	 */
	public static Bitmap photo;
	protected ImageView imgHead;
	private TextView tvNickName, tvBirthday, tvEmail;
	private UpLoadImgUtil upLoadImgUtil;
	private DateDialog dateDialog = null;
	private PopupWindow popupWindow;
	private ImageView headImage;
	private Bitmap headBitMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_edit);
		initView();
	}

	private void initView() {
		//初始化 标题栏内容
		initTopBar(R.drawable.topbar_left,"编辑资料", 0);

		imgHead = (RoundImageView) findViewById(R.id.imgHead);
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		findViewById(R.id.llUpdateNickName).setOnClickListener(this);
		findViewById(R.id.llBirthday).setOnClickListener(this);
		findViewById(R.id.llEmail).setOnClickListener(this);
		findViewById(R.id.llUpdateImg).setOnClickListener(this);
		findViewById(R.id.imgHead).setOnClickListener(this);
		setDrawRight(tvNickName);
		setDrawRight(tvBirthday);
		setDrawRight(tvEmail);
		/**
		 * 上传图片工具
		 */
		upLoadImgUtil = new UpLoadImgUtil(this,"../mnt/sdcard/Download/userheard.jpg");
		// The callback receives the picked bitmap and its file name; the file is uploaded with the
		// ticket, and the bitmap is applied only after the server accepts it.
		upLoadImgUtil.setCallback(new UpLoadImgUtil.Callback() {
			
			@Override
			public void result(final Bitmap bitmap,String fileName) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Reads the ticket with no login check of its own; the llUpdateImg click path
				// checks isNotLogining() before the picker opens.
				params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
				final LodingDialog lodingDialog = new LodingDialog(UserEditActivity.this);
				lodingDialog.show();
				
				NetUtil.uploadfile(HttpURL.uploaduserhead,fileName, params,
						new NetCallback() {
			
							@Override
							public void response(NetResult httpResult) {
								lodingDialog.dismiss();
								if (httpResult != null) {
									// Code 9 marks a successful upload: the bitmap becomes the
									// shared photo, is put in the result intent under "photo" with
									// RESULT_OK so the caller can refresh, and is shown here.
									if (httpResult.getCode() == 9) {
										photo = bitmap;
										Intent intent = getIntent();
										intent.putExtra("photo", photo);
										setResult(RESULT_OK, intent);
										imgHead.setImageBitmap(photo);
										imgHead.setVisibility(View.VISIBLE);
										OathLoginUtil.saveMsgNum(UserEditActivity.this);
										if(!NetUtil.isNetworkAvailable(UserEditActivity.this)){
											ToastUtil.showToast_s(UserEditActivity.this, R.string.net_available);
										}
									} else if (httpResult.getCode() == 1000) {
										ToastUtil.showToast_s(UserEditActivity.this,httpResult.getMsg());
										finish();
									}else{
										ToastUtil.showToast_s(UserEditActivity.this, getString(R.string.net_errer1));
									}
								}
							}
						});
			}
		});
		// Must run after the views are looked up, since initData writes into them; the fields are
		// filled only when the network is available.
		getUserInfo();
		dateDialog = new DateDialog(this);
		dateDialog.setDateDialogListener(new DateDialog.DateDialogListener() {
			@Override
			public void dateDialogResult(final String date, boolean isSure) {
				// Acts only on a confirmed choice with network and a logged-in user; cancelling
				// the dialog sends nothing.
				if (isNetworkAvailable() && isSure) {
					if (isNotLogining()) {
						return;
					}
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userbirthday", date);
					params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
					NetUtil.post(HttpURL.addorupdateuserinfo,params,
					new NetCallback() {
								@Override
								public void response(NetResult httpResult) {
									if (httpResult == null) {
										ToastUtil.showToast_s(UserEditActivity.this,R.string.net_errer1);
									} else {
										if (!TextUtils.isEmpty(httpResult.getMsg())) {
											ToastUtil.showToast_s(UserEditActivity.this,httpResult.getMsg());
										}
										// Code 5 means the birthday was saved, so the label and
										// the shared userInfo take the dialog's date; any server
										// message has already been toasted above.
										if (httpResult.getCode() == 5) {
											tvBirthday.setText(date);
											if (Tab5Fragment.userInfo != null) {
												Tab5Fragment.userInfo.setUbirthday(date);
											}
										} else if (httpResult.getCode() == 1000) {
											ToastUtil.showToast_s(UserEditActivity.this,httpResult.getMsg());
											finish();
										}
									}
								}
							});
				}
			}
		});
	}

	/**
	 * Puts a 17dp square arrow on the right of a row label; setCompoundDrawables draws with the
	 * drawable's own bounds, so setBounds must come first.
	 */
	private void setDrawRight(TextView tv) {
		Drawable drawableRight = getResources().getDrawable(R.drawable.yjt_right);
		drawableRight.setBounds(0, 0, dipToPixels(17),dipToPixels(17));
		tv.setCompoundDrawables(null, null, drawableRight, null);
	}

	/**
	 * Requires Tab5Fragment.userInfo to be non-null. With a photo but no login result the image is
	 * set but kept INVISIBLE; without a photo the view stays INVISIBLE.
	 */
	private void initData() {
		if (photo != null) {
			if (DoLoginActivity.doLoginResult == null) {
				imgHead.setVisibility(View.INVISIBLE);
			}
			imgHead.setImageBitmap(photo);
		} else {
			imgHead.setVisibility(View.INVISIBLE);
		}
		tvNickName.setText(Tab5Fragment.userInfo.getUserName());
		tvBirthday.setText(Tab5Fragment.userInfo.getUbirthday());
		tvEmail.setText(Tab5Fragment.userInfo.getUserEmail());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.llUpdateImg://上传头像
			if (!isNotLogining() && isNetworkAvailable()) {
				upLoadImgUtil.show();
			}
			break;
		// Tapping the avatar needs neither login nor network; it only shows the current drawable
		// full screen.
		case R.id.imgHead:
			initPopuptWindow();
			break;
		case R.id.llUpdateNickName: {// 修改昵称
			if (!isNotLogining() && isNetworkAvailable()) {
				Intent intent = new Intent(UserEditActivity.this,UpdateNickNameActivity.class);
				startActivityForResult(intent, 11);
			}
		}
			break;
		case R.id.llEmail: {
			if (!isNotLogining() && isNetworkAvailable()) {
				Intent intent = new Intent(this, UpdateEmailActivity.class);
				startActivityForResult(intent, 22);
			}
		}
			break;
		case R.id.llBirthday: {
			if (!isNotLogining() && isNetworkAvailable()) {
				// The stored birthday is cut at the first space and split on "-". A "yyyy-MM-dd
				// HH:mm:ss" value therefore gives year, month and day as array[0..2] to preset the
				// dialog; with no stored birthday the dialog opens on its own default.
				if (Tab5Fragment.userInfo != null && !TextUtils.isEmpty(Tab5Fragment.userInfo.getUbirthday())) {
					String date = Tab5Fragment.userInfo.getUbirthday().split(" ")[0];
					String[] array = date.split("-");
					dateDialog.setDate(array[0], array[1], array[2]);
				}
				dateDialog.show();
			}
		}
			break;
		default:
			break;
		}
	}

	public void getUserInfo() {
		if (!NetUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast_s(this, R.string.net_available);
		} else {
			if (Tab5Fragment.userInfo == null) {
				Tab5Fragment.userInfo = SharedPreferencesUtils.getUserInfo(this);
				initData();
			} else {
				initData();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled. Request code 11 carries "nickname" and 22 carries
		// "email"; an empty extra leaves the label as it was.
		if (RESULT_OK == resultCode) {
			if (null != data) {
				String nickname = data.getStringExtra("nickname");
				String email = data.getStringExtra("email");
				if (!isEmpty(nickname) && requestCode == 11) {
					tvNickName.setText(nickname);
					if (Tab5Fragment.userInfo != null) {
						Tab5Fragment.userInfo.setUserName(nickname);
					}
				}
				if (!isEmpty(email) && requestCode == 22) {
					tvEmail.setText(email);
					// Only the email branch writes userInfo back to SharedPreferences; the
					// nickname is updated in memory only.
					if (Tab5Fragment.userInfo != null) {
						Tab5Fragment.userInfo.setUserEmail(email);
					//写入偏好设置
					SharedPreferencesUtils.saveUserInfo(this,Tab5Fragment.userInfo);
					}
				}
			}
			// Every OK result is also passed to upLoadImgUtil, so the image-picking flow it
			// started receives its result here.
			upLoadImgUtil.activityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * 全屏弹窗显示头像
	 */
	protected void initPopuptWindow() {
		// The popup reuses the avatar's current Drawable, so it shows whatever imgHead displays,
		// including nothing when no avatar is set.
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindow_view = layoutInflater.inflate(
				R.layout.activity_head_image, null, false);
		
		
		headImage = (ImageView) popupWindow_view
				.findViewById(R.id.head_image);
		imgHead.setDrawingCacheEnabled(true); 
		if (headBitMap != null) {
			headBitMap.recycle();
			headBitMap = null;
		}
		Drawable head = imgHead.getDrawable();
		headImage.setImageDrawable(head);
		// Passing true makes the popup focusable, so it receives the touches that close it.
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.layout_user_edit, null),
				Gravity.CENTER, 0, 0);
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				closePopupWindow();
				// Returning false leaves the touch unconsumed after the popup is closed.
				return false;
			}
		});
	}
	/**
	 * Toggles the popup: closes it if one exists, otherwise builds and shows a new one.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			closePopupWindow();
		} else {
			initPopuptWindow();
		}
	}

	/** * 关闭头像弹窗 */
	private void closePopupWindow() {
		// Dismisses only a visible popup and clears the field so getPopupWindow sees no popup. It
		// then restores full window alpha.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		}
	}
}
