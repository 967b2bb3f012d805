/*
 * Checks strings against fixed patterns for phone, letters-or-digits, code, email and
 * digits-or-Chinese input; null or empty input always fails.
 */
package com.u2u.yousheng.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 格式验证工具类
 */
public class MatchesUtil {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return matches("^1\\d{10}$", mobiles);
	}

	/**
	 * 只包含数字或字母
	 */
	public static boolean isNumberOrZM(String str) {
		return matches("^[A-Za-z0-9]+$", str);
	}

	/**
	 * 短信验证码：4到6位数字
	 */
	public static boolean isCode(String code) {
		// "1234" passes, while "123" and "1234567" fail.
		return matches("^\\d{4,6}$", code);
	}

	/**
	 * 邮箱
	 */
	public static boolean isEmail(String email) {
		return matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email);
	}

	/**
	 * 只包含数字或汉字
	 */
	public static boolean isNumberOrChinese(String str) {
		return matches("^[0-9\\u4e00-\\u9fa5]+$", str);
	}

	private static boolean matches(String regex, String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		// Pattern.matches compiles the regex on every call and must match the whole string, not
		// just a part of it.
		return Pattern.matches(regex, str);
	}
}
