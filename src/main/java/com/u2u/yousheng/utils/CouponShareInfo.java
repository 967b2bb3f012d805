/*
 * Holds a title, text and link given once through initConfig. openShare builds a plain-text send
 * intent from them and opens it through the system chooser.
 */
package com.u2u.yousheng.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 分享: 标题、内容和链接交给系统的分享选择框 (Intent.ACTION_SEND)
 */
public class CouponShareInfo {
	private String title;
	private String content;
	private String targetUrl;

	private CouponShareInfo(String title, String content, String targetUrl) {
		this.title = title;
		this.content = content;
		this.targetUrl = targetUrl;
	}

	/**
	 * @param title 分享标题
	 * @param content 分享内容
	 * @param targetUrl 分享链接
	 */
	public static CouponShareInfo initConfig(Activity activity, String title, String content, String targetUrl) {
		return new CouponShareInfo(title, content, targetUrl);
	}

	/**
	 * 打开分享选择框. isDirectShare: all callers pass false (show the choice of apps); the system
	 * chooser is always shown.
	 */
	public void openShare(Activity activity, boolean isDirectShare) {
		// With no text, only the link is shared; otherwise text and link go on two lines, so "Get
		// 20 off" plus the link becomes "Get 20 off\n" followed by the link.
		String text = TextUtils.isEmpty(content) ? targetUrl : content + "\n" + targetUrl;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The title goes both into the subject extra, which apps such as mail use, and into the
		// chooser heading below.
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
