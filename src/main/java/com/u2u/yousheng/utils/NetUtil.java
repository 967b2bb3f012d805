/*
 * Runs HTTP requests on a new background thread per call and hands the results back through one
 * static Handler, with the caller's callback carried in the message Bundle under "response". JSON
 * replies are parsed into a NetResult for a NetCallback. Timeouts and I/O failures become small
 * JSON strings with code -1, so they take the same parsing path. Bitmap downloads reach a
 * BitmapCallback only when a bitmap was obtained.
 */
package com.u2u.yousheng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.u2u.yousheng.activity.DoLoginActivity;
import com.u2u.yousheng.fragment.Tab5Fragment;
import com.u2u.yousheng.net.BitmapCallback;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetClient;
import com.u2u.yousheng.net.NetResult;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {
	protected static final String TAG = "NetUtil";
	/**
	 * handler - get json
	 */
	protected static final int handler_getJson = 0;
	/**
	 * handler - get bitmap
	 */
	protected static final int handler_getBitmap = 1;
	/**
	 * Shared instance used by get and post; uploadfile and getBitmap call static NetClient methods
	 * instead.
	 */
	static NetClient client = new NetClient();
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that initializes
	 * NetUtil, and the callbacks run on that thread, not on the worker threads.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 根据handler消息进行分发处理
			switch (msg.what) {
			case handler_getBitmap:
				handlerGetBitmap(msg);
				break;
			case handler_getJson:
				handlerGetJson(msg);
				break;
			default:
				break;
			}
		}
	};
	
	private static void handlerGetBitmap(Message msg) {
		BitmapCallback respose = (BitmapCallback) msg.getData().get("response");
		Bitmap bitmap = (Bitmap) msg.obj;
		respose.complete(bitmap);
	}
	
	/**
	 * Empty text yields code -1. Text that is not valid JSON yields the NetResult created at the
	 * start of the try with no fields set, because the parse throws before any setter runs. A
	 * reply without "api" keeps the whole raw string as content.
	 */
	private static void handlerGetJson(Message msg) {
		NetCallback respose = (NetCallback) msg.getData().get("response");
		NetResult result = null;
		String jsonStr = msg.obj.toString();
		if (!TextUtils.isEmpty(jsonStr)) {
		try {
			result = new NetResult();
			
				JSONObject jsonObject = new JSONObject(jsonStr);
					
				if (jsonObject.has("api")) {
					result.setApi(jsonObject.getString("api"));
				} else {
					result.setContent(jsonStr);
				}
				if (jsonObject.has("version")) {
					result.setVersion(jsonObject.getString("version"));
				}
				if (jsonObject.has("code")) {
					result.setCode(jsonObject.getInt("code"));
				}
				if (jsonObject.has("msg")) {
					result.setMsg(jsonObject.getString("msg"));
					// Either of the two token-failure messages clears the stored login result and
					// user info. It also rewrites the reply as a re-login prompt with code 1000
					// that callers can test for.
					if("获取令牌信息失败".equals(result.getMsg())){
						DoLoginActivity.doLoginResult = null;
						Tab5Fragment.userInfo = null;
						result.setMsg("请您重新登录");
						result.setCode(1000);
					}
					if("用户ticket无效".equals(result.getMsg())){
						DoLoginActivity.doLoginResult = null;
						Tab5Fragment.userInfo = null;
						result.setMsg("请您重新登录");
						result.setCode(1000);
					}
				}
				if (jsonObject.has("data")) {
					result.setData(jsonObject.getString("data"));
				}
				} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "Json解析异常");
			}
			}else{
				result = new NetResult();
				result.setMsg("网络繁忙请重试");
				result.setCode(-1);
			}
		
			// With a null callback the parsed result is simply dropped.
			if (respose != null) {
				respose.response(result);
			}
	}
	
	/**
	 * get请求
	 */
	public static void get(String url, Map<String, String> params,
			NetCallback response) {
		// Method 0 selects GET in request, as does any value other than 1.
		request(url, params, response, 0);
	}

	/**
	 * post请求
	 */
	public static void post(String url, Map<String, String> params,NetCallback response) {
		request(url, params, response, 1);
	}

	/**
	 * uploadfile请求
	 */
	public static void uploadfile(final String url,final String fileName,final Map<String, String> params,
			final NetCallback response) {
		// Unlike request, each path here attaches the callback and sends its own message, with no
		// finally block.
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = handler_getJson;
				Bundle data = new Bundle();
				data.putSerializable("response", response);
				
			 try {
					String jsonResult = NetClient.uploadfile(url, fileName, params);
					msg.obj = jsonResult;
					msg.setData(data);
					handler.sendMessage(msg);
				} 
				catch(ConnectTimeoutException e){
					Log.e(TAG, "连接超时");
					msg.obj = "{ \"msg\":\"网络请求超时\",\"code\":-1 }";
					msg.setData(data);
					handler.sendMessage(msg);
				}
				catch (SocketTimeoutException e) {
					Log.e(TAG, "响应超时");
					msg.obj = "{ \"msg\":\"网络请求超时\",\"code\":-1 }";
					msg.setData(data);
					handler.sendMessage(msg);
				} catch (IOException e) {
					Log.e(TAG, "IO异常");
					msg.obj = "{ \"msg\":\"网络繁忙请重试\",\"code\":-1 }";
					msg.setData(data);
					handler.sendMessage(msg);
					}
		
			}
		}.start();
	}
		private static void request(final String url,
			final Map<String, String> params, final NetCallback response,
			final int method) {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = handler_getJson;
				Bundle data = new Bundle();
				data.putSerializable("response", response);
				// The callback is attached before the try, so the timeout and I/O branches, which
				// return early, still carry it.
				msg.setData(data);
				try {
					String jsonResult = null;
					if (method == 1) {
						jsonResult = client.post(url, params);
					} else {
						jsonResult = client.get(url, params);
						
					}
					msg.obj = jsonResult;
					msg.setData(data);
				
				} catch(ConnectTimeoutException e){
					Log.e(TAG, "连接超时");
					msg.obj = "{ \"msg\":\"网络请求超时\",\"code\":-1 }";
					return;
				}
				catch (SocketTimeoutException e) {
					Log.e(TAG, "响应超时");
					msg.obj = "{ \"msg\":\"网络请求超时\",\"code\":-1 }";
					return;
				} catch (IOException e) {
					Log.e(TAG, "IO异常");
					msg.obj = "{ \"msg\":\"网络繁忙请重试\",\"code\":-1 }";
					return;
				}finally{
					// finally runs even after the early returns in the catches, so each request
					// sends one message. A null reply from the client is replaced by the generic
					// busy message.
					if(msg.obj==null)
						msg.obj = "{ \"msg\":\"网络繁忙请重试\",\"code\":-1 }";
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	public static void getBitmap(final String url,
			final BitmapCallback bitmapCallback) {
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = NetClient.getbitmap(url);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A failed download or a null bitmap sends nothing, so bitmapCallback is never
				// called in that case.
				if (bitmap != null) {
					Message msg = new Message();
					msg.obj = bitmap;
					msg.what = handler_getBitmap;
					Bundle data = new Bundle();
					data.putSerializable("response", bitmapCallback);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

    /**
     * Instance method, unlike the rest; returns false for a null context or when there is no Wi-Fi
     * NetworkInfo, otherwise that network's isAvailable value.
     */
    public boolean isWifiConnected(Context context)
    {
        if (context != null) {
            ConnectivityManager mConnectivityManager =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
            	return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    public static boolean isNetworkAvailable(Context context){
    	  ConnectivityManager connectivity = (ConnectivityManager) context
    	    .getSystemService(Context.CONNECTIVITY_SERVICE);
    	  if (connectivity == null) {
    	   return false;
    	  } else {
    	   NetworkInfo mNetworkInfo = connectivity.getActiveNetworkInfo();
    	   // True only when an active network exists, reports isConnected and is in state
    	   // CONNECTED.
    	   if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
    	    if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
    	     return true;
    	    }
    	   }
    	  }
    	  return false;
    	 }
}
