/*
 * Shows a short toast from either a text or a string resource id; both overloads use
 * Toast.LENGTH_SHORT and return at once.
 */
package com.u2u.yousheng.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类，_s为短时间显示
 */
public class ToastUtil {

	public static void showToast_s(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast_s(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
