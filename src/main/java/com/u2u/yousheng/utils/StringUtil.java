package com.u2u.yousheng.utils;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 整理显示的文字：全角标点转半角，去掉特殊字符（null返回""）
	 */
	public static String stringFilter(String str) {
		if (str == null) {
			return "";
		}
		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":");
		// 去掉制表、换行等控制字符
		str = str.replaceAll("[\\t\\r\\n\\u0000-\\u001f]", "");
		return str.trim();
	}
}
