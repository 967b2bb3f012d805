/*
 * 第三方登录替身 (SIGN-IN STAND-IN)
 *
 * Stands in for the outside QQ and WeChat sign-in (OAuth through a social SDK) that
 * utils.OathLoginUtil was built against. Neither service can be had here.
 *
 * This is NOT the real sign-in service. No QQ or WeChat account is asked and no network is used:
 * it hands back a stand-in openid, the same one every time for a platform, unless a test set
 * another one with setOpenid.
 */
package com.u2u.yousheng.stubs;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves openids from one static per-platform override map, else a fixed generated value;
 * overrides last across tests until cleared with null.
 */
public final class SignInStandIn {

	/** 平台: QQ */
	public static final String QQ = "qq";
	/** 平台: 微信 */
	public static final String WEIXIN = "weixin";

	private static final Map<String, String> openids = new HashMap<String, String>();

	private SignInStandIn() {
	}

	/**
	 * Returns the openid for the platform: the one a test set, else "standin-<platform>-openid".
	 */
	public static synchronized String getOpenid(String platform) {
		String openid = openids.get(platform);
		if (openid == null) {
			openid = "standin-" + platform + "-openid";
		}
		return openid;
	}

	/**
	 * For tests: sets the openid returned for the platform; null restores the default one.
	 */
	public static synchronized void setOpenid(String platform, String openid) {
		if (openid == null) {
			openids.remove(platform);
		} else {
			openids.put(platform, openid);
		}
	}
}
