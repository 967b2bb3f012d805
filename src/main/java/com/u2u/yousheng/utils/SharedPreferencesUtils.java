/*
 * Keeps app state in private SharedPreferences files. An instance is bound to one file name and
 * turns objects and lists into JSON strings through JSONUtil's Gson. The static helpers each open
 * a fixed file for user info, login name, first start, default addresses, order counts, message
 * count or message list. Every write ends with commit(), which writes to storage before the call
 * returns. The object and list readers give null or an empty list when a key holds an empty
 * string.
 */
package com.u2u.yousheng.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.u2u.yousheng.model.AddressDetail;
import com.u2u.yousheng.model.Message;
import com.u2u.yousheng.model.UserInfo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 操作SharedPreferences 特殊的保存类，不能乱用功能类
 */
public class SharedPreferencesUtils {
	/**
	 * context opens the preferences file, and name is the file that every instance method reads
	 * and writes.
	 */
	Context context;
	String name;

	public SharedPreferencesUtils(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	/**
	 * A null object is stored as an empty string, which getObject reads back as null, so passing
	 * null clears the key.
	 */
	public void setObject(String key, Object object) {
		SharedPreferences sp = context.getApplicationContext()
				.getSharedPreferences(name, 0);
		SharedPreferences.Editor editor = sp.edit();

		if (object == null) {
			editor.putString(key, "");
		} else {
			// 转化为JSON
			String jsonStr = JSONUtil.getGson().toJson(object);
			editor.putString(key, jsonStr);
		}

		editor.commit();
	}

	/**
	 * A missing key reads as the default "[]". An empty string, as written by setObject(key,
	 * null), gives an empty list, and so does a parse that returns null. The element class is
	 * passed in because List<T> loses T at runtime, so type() builds List<clz> for the parser.
	 */
	public <T> List<T> getList(String key, Class<T> clz) {
		SharedPreferences sp = context.getSharedPreferences(name, 0);
		String objectVal = sp.getString(key, "[]");
		List<T> list;
		if (TextUtils.isEmpty(objectVal)) {
			list = new ArrayList<T>();
		} else {
			list = new ArrayList<T>();
			Type listType = SharedPreferencesUtils.type(List.class, clz);
			list = JSONUtil.fromJson(objectVal, listType);
			if (list == null) {
				list = new ArrayList<T>();
			}
		}
		return list;
	}

	/**
	 * Stores the whole list as one JSON array string and replaces any earlier value; to read it
	 * back, getList needs the matching element class.
	 */
	public void setList(String key, List<?> list) {
		SharedPreferences sp = context.getSharedPreferences(name, 0);
		SharedPreferences.Editor editor = sp.edit();

		String objectVal = JSONUtil.getGson().toJson(list);

		editor.putString(key, objectVal);
		editor.commit();
	}

	/**
	 * Builds a parameterized type at runtime, such as List<Message> from List.class and
	 * Message.class, so the JSON reader gets the element type that generics erase. The owner is
	 * null because the only raw type passed here, List, is top-level.
	 */
	static ParameterizedType type(final Class raw, final Type... args) {
		return new ParameterizedType() {
			public Type getRawType() {
				return raw;
			}

			public Type[] getActualTypeArguments() {
				return args;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	}

	/**
	 * Returns null both for a key that was never written and for a key cleared with setObject(key,
	 * null).
	 */
	public <T> T getObject(String key, Class<T> clazz) {
		SharedPreferences sp = context.getApplicationContext()
				.getSharedPreferences(name, 0);
		String jsonStr = sp.getString(key, "");

		if (!TextUtils.isEmpty(jsonStr)) {
			return JSONUtil.fromJson(jsonStr, clazz);
		}

		return null;
	}

	/**
	 * User info is kept under key "userInfo" in file "userInfofile", and getUserInfo returns null
	 * until a non-null value has been saved here.
	 */
	public static void saveUserInfo(Context context, UserInfo userInfo) {
		SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(
				context, "userInfofile");
		sharedPreferencesUtils.setObject("userInfo", userInfo);
	}

	public static UserInfo getUserInfo(Context context) {
		SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(
				context, "userInfofile");
		UserInfo userInfo = sharedPreferencesUtils.getObject("userInfo",
				UserInfo.class);
		return userInfo;
	}

	/**
	 * Reading the flag also clears it. The first call ever returns true and writes false, so every
	 * later call returns false, even in the same run; call it once and keep the result.
	 */
	public static boolean isFirstStart(Context context) {
		SharedPreferences sp = context.getSharedPreferences("isfirstfile", 0);
		boolean isfirst = sp.getBoolean("isFirst", true);
		if (isfirst) {
			sp.edit().putBoolean("isFirst", false).commit();
		}
		return isfirst;
	}

	/**
	 * The username is kept apart from user info, in "userloginfile", and an empty string means
	 * none was saved.
	 */
	public static String getUserName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userloginfile", 0);
		String username = sp.getString("username", "");
		return username;
	}

	public static void setUserName(Context context, String userName) {
		SharedPreferences sp = context.getSharedPreferences("userloginfile", 0);
		sp.edit().putString("username", userName).commit();
	}

	/**
	 * 保存地址
	 * 
	 * @param context
	 * @param addressDetail
	 * @param type
	 */
	public static void saveDefaddr(Context context,
			AddressDetail addressDetail, int type) {
		SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(
				context, "defaddrfile");
		// Type 0 picks key "defaddrSH" and any other value picks "defaddrLS", so the two address
		// kinds are stored apart. A null address clears that kind.
		String key;
		if (type == 0) {
			key = "defaddrSH";
		} else {
			key = "defaddrLS";
		}
		sharedPreferencesUtils.setObject(key, addressDetail);
	}

	/**
	 * 获取地址
	 * 
	 * @param context
	 * @param type
	 * @return
	 */
	public static AddressDetail getDefaddr(Context context, int type) {
		SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(
				context, "defaddrfile");
		// Must use the same key choice as saveDefaddr to read back what was saved, and returns
		// null when nothing was saved under that key.
		String key;
		if (type == 0) {
			key = "defaddrSH";
		} else {
			key = "defaddrLS";
		}
		AddressDetail addressDetail = sharedPreferencesUtils.getObject(key,
				AddressDetail.class);
		return addressDetail;
	}

	/**
	 * 根据类别保存订单数目
	 * 
	 * @param context
	 * @param statenum
	 * @param keyNum
	 */
	public static void saveOrderStateNum(Context context, int statenum,
			String keyNum) {
		// Order counts are ints keyed by a state string such as "1", "3" or "4", and a state never
		// saved reads as 0.
		SharedPreferences sp = context.getSharedPreferences("usercartinfofile",
				0);
		sp.edit().putInt(keyNum, statenum).commit();
	}

	public static int getOrderStateNum(Context context, String keyNum) {
		SharedPreferences sp = context.getSharedPreferences("usercartinfofile",
				0);
		return sp.getInt(keyNum, 0);
	}

	/**
	 * 同步待打印的状态
	 * 
	 * @param context
	 */
	public static void sysnDYYState(Context context) {
		// Moves one order from state "1" to state "3". "1" is lowered but never below 0, while "3"
		// always goes up. For example 1=2, 3=0 becomes 1=1, 3=1, and 1=0, 3=5 becomes 1=0, 3=6.
		int num1 = getOrderStateNum(context, "1");
		if (num1 > 0) {
			num1--;
		}
		saveOrderStateNum(context, num1, "1");
		int num3 = getOrderStateNum(context, "3");
		num3++;
		saveOrderStateNum(context, num3, "3");
	}

	/**
	 * 同步代收货的状态
	 * 
	 * @param context
	 */
	public static void sysnSHstate(Context context) {
		// Moves one order from state "3" to state "4" in the same way, but "3" is only rewritten
		// when it was above 0.
		int num3 = getOrderStateNum(context, "3");
		if (num3 > 0) {
			num3--;
			saveOrderStateNum(context, num3, "3");
		}
		int num4 = getOrderStateNum(context, "4");
		num4++;
		saveOrderStateNum(context, num4, "4");
	}

	/**
	 * 保存msgnum
	 * 
	 * @param context
	 * @param msgnum
	 */
	public static void saveMsgNum(Context context, int msgnum) {
		// The message count is a single int in its own file, and it reads as 0 until it is saved.
		SharedPreferences sp = context.getSharedPreferences("msgNumfile", 0);
		sp.edit().putInt("msgnum", msgnum).commit();
	}

	public static int getMsgNum(Context context) {
		SharedPreferences sp = context.getSharedPreferences("msgNumfile", 0);
		return sp.getInt("msgnum", 0);
	}

	/**
	 * 保存 msglist
	 * 
	 * @param context
	 * @param msgNum
	 */
	public static void saveMsgList(Context context, List<Message> msgNum) {
		SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(
				context, "msgListfile");
		// A null list is stored as an empty JSON array, so getMsgList gives back an empty list.
		if (msgNum == null) {
			msgNum = new ArrayList<Message>();
		}
		sharedPreferencesUtils.setList("msgList", msgNum);
	}

	public static List<Message> getMsgList(Context context) {
		SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(
				context, "msgListfile");
		List<Message> msgList = sharedPreferencesUtils.getList("msgList",
				Message.class);
		if (msgList == null) {
			msgList = new ArrayList<Message>();
		}
		return msgList;
	}
}
