/*
 * Signs a user in with a QQ or WeChat openid and, after any login, stores the session and
 * refreshes the cached counts. qqLogin and wxLogin hand anotherLogin an openid and a platform
 * code; a code-0 reply fills the static DoLoginActivity.doLoginResult and calls setData. setData
 * saves it and sends the user-info, message, five order-state and cart requests, all carrying its
 * ticket. Results land in static fields (Tab5Fragment.userInfo, TopbarRight.num) and in
 * SharedPreferences. doLoginResult must be set before setData, saveMsgNum or saveOrderStateNums
 * run; each of them returns early when it is null.
 */
package com.u2u.yousheng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.u2u.yousheng.activity.DoLoginActivity;
import com.u2u.yousheng.activity.OathLoginActivity;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.model.DoLoginResult;
import com.u2u.yousheng.model.Message;
import com.u2u.yousheng.model.OrderInfo;
import com.u2u.yousheng.model.OrderSubmit;
import com.u2u.yousheng.model.UserInfo;
import com.u2u.yousheng.model.Usercartinfo;
import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.stubs.SignInStandIn;
import com.u2u.yousheng.view.TopbarRight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录工具: 第三方(QQ/微信)登录, 登录后保存会话、获取用户信息, 刷新消息/订单/购物袋角标
 */
public class OathLoginUtil {
	/**
	 * useranotherlogin 的 platfrom 参数: 0 QQ, 1 微信 (OathLoginActivity 按此显示)
	 */
	private static final String PLATFROM_QQ = "0";
	private static final String PLATFROM_WX = "1";

	/**
	 * QQ登录
	 */
	public static void qqLogin(Activity activity) {
		anotherLogin(activity, SignInStandIn.getOpenid(SignInStandIn.QQ), PLATFROM_QQ);
	}

	/**
	 * 微信登录
	 */
	public static void wxLogin(Activity activity) {
		anotherLogin(activity, SignInStandIn.getOpenid(SignInStandIn.WEIXIN), PLATFROM_WX);
	}

	/**
	 * 第三方账号登录. The openid comes from the sign-in stand-in (the QQ/WeChat OAuth is not
	 * available). Reply code 0 means an account is bound to the openid: data is a DoLoginResult
	 * and the login goes on as DoLoginActivity's own login does. Code -1 is NetUtil's network
	 * error and only shows its message. Any other code means no account is bound yet:
	 * OathLoginActivity lets the user bind an existing account or register one.
	 */
	private static void anotherLogin(final Activity activity, final String openid, final String platfrom) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("openid", openid);
		params.put("platfrom", platfrom);
		NetUtil.post(HttpURL.useranotherlogin, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				if (httpResult.getCode() == 0) {
					// setData and every later request read the ticket from this static field, so
					// it must be filled before setData is called.
					DoLoginActivity.doLoginResult = httpResult.getObj(DoLoginResult.class);
					setData(activity);
					// The toast appears as soon as the follow-up requests are sent, not after they
					// answer.
					ToastUtil.showToast_s(activity, "登录成功");
				} else if (httpResult.getCode() == -1) {
					ToastUtil.showToast_s(activity, httpResult.getMsg());
				} else {
					// 未绑定账号
					Intent intent = new Intent(activity, OathLoginActivity.class);
					// flag carries the same "0"/"1" platform code that was sent here, and openid
					// is passed on so the account can be bound to it.
					intent.putExtra("flag", platfrom);
					intent.putExtra("openid", openid);
					activity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 登录成功后调用: 保存会话 (loginfile/doLoginResult, 启动时 IndexActivity 读取), 获取用户信息,
	 * 刷新消息数、各状态订单数、购物袋数量
	 */
	public static void setData(final Context context) {
		SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context, "loginfile");
		// The save comes before the null check, so a null doLoginResult is still handed to
		// setObject.
		sharedPreferencesUtils.setObject("doLoginResult", DoLoginActivity.doLoginResult);
		if (DoLoginActivity.doLoginResult == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
		NetUtil.post(HttpURL.getuserinfo, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				// data 为用户信息对象; 没有则不改动
				UserInfo userInfo = httpResult.getObj(UserInfo.class);
				// A reply without a user object leaves both the in-memory and the stored user info
				// as they were.
				if (userInfo != null) {
					Tab5Fragment.userInfo = userInfo;
					SharedPreferencesUtils.saveUserInfo(context, userInfo);
				}
			}
		});
		// These do not wait for getuserinfo; all the requests go out at once and may finish in any
		// order.
		saveMsgNum(context);
		saveOrderStateNums(context);
		// getShpNum reads doLoginResult without a null check of its own; the return above is what
		// keeps it from running with null.
		getShpNum();
	}

	/**
	 * 购物袋数量: 与 Tab4Fragment 相同的请求, code 7 为购物袋列表, 其余为空
	 */
	private static void getShpNum() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
		NetUtil.post(HttpURL.getusercartinfo, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				// Every other code, including the -1 network error, counts as an empty bag, so the
				// badge drops to 0.
				if (httpResult.getCode() == 7) {
					setShpNum(httpResult.getList(Usercartinfo.class));
				} else {
					setShpNum(new ArrayList<Usercartinfo>());
				}
			}
		});
	}

	/**
	 * 保存各状态订单数 (键 "1"待预约 "2"待付款 "3"待收货 "4"待评价 "5"退换货), 与 MyOrderListActivity 相同的请求
	 */
	public static void saveOrderStateNums(final Context context) {
		if (DoLoginActivity.doLoginResult == null) {
			return;
		}
		for (int i = 1; i <= 5; i++) {
			// A fresh final copy per pass lets each callback write to its own state key; for
			// example, the reply for i = 3 always updates key "3".
			final String state = i + "";
			Map<String, String> params = new HashMap<String, String>();
			params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
			params.put("orderState", state);
			NetUtil.post(HttpURL.getorderlistbycode, params, new NetCallback() {
				@Override
				public void response(NetResult httpResult) {
					if (httpResult.getCode() == 8) {
						List<OrderInfo> orderInfos = httpResult.getList(OrderInfo.class);
						SharedPreferencesUtils.saveOrderStateNum(context, orderInfos.size(), state);
					} else if (httpResult.getCode() == 7) {
						SharedPreferencesUtils.saveOrderStateNum(context, 0, state);
					}
				}
			});
		}
	}

	/**
	 * 获取消息并保存未读消息数, 与 MessageListActivity 相同的请求
	 */
	public static void saveMsgNum(final Context context) {
		if (DoLoginActivity.doLoginResult == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userticket", DoLoginActivity.doLoginResult.getTicket());
		params.put("messstate", "");
		NetUtil.post(HttpURL.getallumessage, params, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				if (httpResult.getCode() == 5) {
					saveMsgNum(context, httpResult.getList(Message.class));
				} else if (httpResult.getCode() == 6) {
					SharedPreferencesUtils.saveMsgNum(context, 0);
				}
			}
		});
	}

	/**
	 * 保存未读消息数 (messageReadStatus "0" 为未读)
	 */
	public static void saveMsgNum(Context context, List<Message> list) {
		int num = 0;
		for (Message message : list) {
			// Putting the constant first means a null status counts as read; statuses "0", "1",
			// "0" give num = 2.
			if ("0".equals(message.getMessageReadStatus())) {
				num++;
			}
		}
		SharedPreferencesUtils.saveMsgNum(context, num);
	}

	/**
	 * 购物袋数量 (已登录, 服务器购物袋)
	 */
	public static void setShpNum(List<Usercartinfo> list) {
		int num = 0;
		for (Usercartinfo usercartinfo : list) {
			// Rows with quantities 2 and 3 give a badge of 5; an empty list gives 0.
			num += usercartinfo.getQuantity();
		}
		TopbarRight.num = num;
	}

	/**
	 * 购物袋数量 (未登录, 本地购物袋)
	 */
	public static void setShpNuma(List<OrderSubmit> list) {
		int num = 0;
		for (OrderSubmit orderSubmit : list) {
			num += orderSubmit.getQuantity();
		}
		// setShpNum and setShpNuma write the same static field, so whichever runs last sets the
		// badge.
		TopbarRight.num = num;
	}
}
