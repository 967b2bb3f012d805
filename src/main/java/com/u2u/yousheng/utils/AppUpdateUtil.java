/*
 * Asks the server for version info and compares its versionCode with the installed one. If the
 * server's is newer, a dialog offers the update; its button downloads the package on a background
 * thread into the app's external Downloads folder. Back on the UI thread, the installer opens or a
 * failure toast appears. Each step runs from the previous one's callback: checkVisitionUpdate,
 * showUpdateDialog, download, install.
 */
package com.u2u.yousheng.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.u2u.yousheng.net.HttpURL;
import com.u2u.yousheng.net.NetCallback;
import com.u2u.yousheng.net.NetResult;
import com.u2u.yousheng.view.AlertDialog;

import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新: 询问服务器的版本信息, 有新版本时提示下载并安装.
 * getversioninfo 的 data: {"versionCode":int, "versionName":"..", "downloadUrl":"..", "updateDesc":".."}
 * (the code is not checked; a reply without such data, or with a versionCode not newer than the
 * app's, shows nothing).
 */
public class AppUpdateUtil {
	private static final String TAG = "AppUpdateUtil";
	/**
	 * One fixed file name is used for every download.
	 */
	private static final String APK_NAME = "yousheng.apk";

	/**
	 * 检查版本更新
	 */
	public static void checkVisitionUpdate(final Activity activity) {
		NetUtil.post(HttpURL.getversioninfo, null, new NetCallback() {
			@Override
			public void response(NetResult httpResult) {
				String data = httpResult.getData();
				if (TextUtils.isEmpty(data)) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(data);
					// getInt and getString throw JSONException when the key is missing, so a reply
					// without versionCode or downloadUrl ends in the catch below with no dialog.
					// versionName and updateDesc use optString and fall back to empty text.
					int versionCode = jsonObject.getInt("versionCode");
					String downloadUrl = jsonObject.getString("downloadUrl");
					// Only a strictly greater code prompts: server 12 against installed 12 shows
					// nothing, while 13 shows the dialog.
					if (versionCode > getVersionCode(activity)) {
						showUpdateDialog(activity, jsonObject.optString("versionName"),
								jsonObject.optString("updateDesc"), downloadUrl);
					}
				} catch (JSONException e) {
					Log.e(TAG, "版本信息解析异常");
				}
			}
		});
	}

	private static int getVersionCode(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, 0 is used, so any positive server code then counts as newer.
			return 0;
		}
	}

	private static void showUpdateDialog(final Activity activity, String versionName, String updateDesc,
			final String downloadUrl) {
		new AlertDialog(activity).builder().setTitle("发现新版本" + versionName)
				.setMsg(TextUtils.isEmpty(updateDesc) ? "是否下载新版本？" : updateDesc)
				.setPositiveButton("立即更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						download(activity, downloadUrl);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/**
	 * 下载安装包 (utils/HttpDownloader), 完成后打开安装
	 */
	private static void download(final Activity activity, final String downloadUrl) {
		ToastUtil.showToast_s(activity, "正在下载新版本");
		// getExternalFilesDir is app-specific storage, which needs no storage permission from
		// Android 4.4 on.
		final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
		new Thread() {
			public void run() {
				InputStream in = new HttpDownloader().getInputStreamFromURL(downloadUrl);
				// The file goes to install only when there is a stream and inputstreamtofile gives
				// a non-null result; anything else counts as a failure.
				final boolean ok = in != null && HttpDownloader.inputstreamtofile(in, file) != null;
				// The toast and the installer must start on the UI thread, so the result is posted
				// back from the download thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							install(activity, file);
						} else {
							ToastUtil.showToast_s(activity, "下载失败，请重试");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 安装. From Android 7 on a file:// Uri may not leave the app, so the file goes through the
	 * FileProvider declared with the authority "<package>.fileprovider".
	 */
	private static void install(Activity activity, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The authority must match the provider declared in the manifest, and the file's
			// folder must be one of its configured paths; otherwise getUriForFile throws
			// IllegalArgumentException.
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
			// Grants the installer temporary read access to the content Uri; without it the
			// installer cannot open the file.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK starts the installer in a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
