/*
 * Holds one shared Gson instance and wraps its parsing, so empty input or any parse error yields
 * null instead of an exception.
 */
package com.u2u.yousheng.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON工具类（Gson），字段名即JSON的key
 */
public class JSONUtil {

	/**
	 * Gson is thread-safe, so this single instance serves every caller, NetResult included.
	 */
	private static Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}

	/**
	 * 空字符串或解析失败（格式不对、数字字段不是数字等）时返回null
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 空字符串或解析失败时返回null
	 */
	public static <T> T fromJson(String json, Type type) {
		// This overload takes generic targets, such as a TypeToken type for List<Product>, which a
		// Class cannot express.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}
}
