/*
 * Invite screen. A tap on tvYaoqin sends two posts at once, one for the share id and one for the
 * share title and text, and opens the share panel only after both have parsed. Both callbacks bump
 * the counters described on the fields, and each parsed reply sends message 1 to handler. Once
 * that count reaches 2, handler builds the share link from gotoshareapppage and shareuuid. The
 * server title is replaced with a fixed one before sharing.
 */
package com.u2u.yousheng.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.u2u.yousheng.R;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.utils.CouponShareInfo;
import com.u2u.yousheng.utils.NetUtil;
import com.u2u.yousheng.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请朋友
 */
public class YaoqingActivity extends BaseActivity {
	/**
	 * success counts responses that came back, and is reset once it reaches 2. successResult
	 * counts this tap's responses that parsed; each tap starts it at 0.
	 */
	int success;
	int successResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yaoqin);
		//初始化 标题栏内容
		initTopBar(R.drawable.topbar_left,"推荐有奖", 0);
		findViewById(R.id.tvYaoqin).setOnClickListener(this);
	}

	/**
	 * 获取分享标识与分享文案
	 */
	private void getData() {
		// Sends nothing when isNetworkAvailable() is false or isNotLogining() is true.
		if (!isNetworkAvailable()) {
			return;
		}
		if (isNotLogining()) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
		lodingDialog.show();
		successResult = 0;

		NetUtil.post(HttpURL.getsharecouponuseruuid, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				success++;
				if (httpResult != null) {
					// Code 6 carries the share id in data; any other code, or an id that fails to
					// parse, shows the retry toast.
					if (httpResult.getCode() == 6) {
						String data = httpResult.getData();
						try {
							final JSONObject jsonObject = new JSONObject(data);
							shareuuid = jsonObject.getString("shareuuid");
						} catch (final JSONException e) {
							shareuuid = null;
							e.printStackTrace();
						}
						// Counted only with an id, so no link is built with a missing or old one.
						if(TextUtils.isEmpty(shareuuid)){
							ToastUtil.showToast_s(YaoqingActivity.this, "无法获取信息,请重试");
						} else {
							successResult ++;
							handler.sendEmptyMessage(1);
						}
					} else {
						ToastUtil.showToast_s(YaoqingActivity.this, "无法获取信息,请重试");
					}
					disimissLoading();
				}
			}
		});
		NetUtil.post(HttpURL.getbasedata, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				success++;
				if (httpResult != null) {
					String data = httpResult.getData();
					// An empty data string still counts as a reply but not as a parsed result, so
					// the share does not open.
					if(!TextUtils.isEmpty(data)){
						try {
							JSONObject jsonObject = new JSONObject(data);
							shareTitle = jsonObject.getString("shareTitle");
							shareContent = jsonObject.getString("shareContent");
							// Reached only when both keys parse; a JSONException skips both the
							// count and the message.
							successResult ++;
							handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after a failed parse as well, so any missing value ends in the
						// retry toast.
						if(TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareContent)){
							ToastUtil.showToast_s(YaoqingActivity.this, "无法获取信息,请重试");
						}
					}
				}
				disimissLoading();
			}
		});
	}
	/**
	 * Example: the first reply raises success to 1 and leaves the dialog open; the second makes it
	 * 2, dismisses the dialog and resets the counter to 0.
	 */
	private void disimissLoading() {
		if(success == 2){
			lodingDialog.dismiss();
			success = 0;
		}
	}

	private String shareuuid;
	private String shareTitle;
	private String shareContent;
	// 两个请求都成功后打开分享
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The first parsed reply sees a count of 1 and does nothing; the second opens the
			// share and resets the count.
			if(successResult == 2){
				shareTitle="精工定制";
				final CouponShareInfo couponShareInfo = CouponShareInfo.initConfig(YaoqingActivity.this,
						shareTitle,shareContent,HttpURL.gotoshareapppage + "?shareuuid=" + shareuuid);
				couponShareInfo.openShare(YaoqingActivity.this, false);
				successResult = 0;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarLeft:
			finish();
			break;
		case R.id.tvYaoqin:
			getData();
			break;
		default:
			break;
		}
	}

}
