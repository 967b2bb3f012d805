/*
 * Lets the user take or pick a picture, writes it as a JPEG and reports it. show offers the camera
 * or the album, and the chosen app is started with this util's own request codes. The caller's
 * onActivityResult must pass its arguments to activityResult. That method reads the camera bitmap
 * or decodes the album image at reduced size, saves it to filePath and only then calls the
 * callback. filePath and callback can be set at any time and are read when a result arrives.
 */
package com.u2u.yousheng.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传图片工具: 拍照或从相册选择, 图片以 JPEG 写入给定的文件路径, 然后回调 (bitmap, 文件路径).
 * 调用者在 onActivityResult 中把结果交给 activityResult.
 */
public class UpLoadImgUtil {
	private static final String TAG = "UpLoadImgUtil";
	/**
	 * 请求码, 不与调用者自己的请求码 (11, 22, 1003) 冲突
	 */
	private static final int REQUEST_CAMERA = 4101;
	private static final int REQUEST_ALBUM = 4102;
	/**
	 * 相册图片解码后的最长边 (像素) 上限
	 */
	private static final int MAX_SIZE = 800;

	private Activity activity;
	private String filePath;
	/**
	 * May stay null; the picture is then still written, but nobody is told.
	 */
	private Callback callback;

	public interface Callback {
		void result(Bitmap bitmap, String filePath);
	}

	public UpLoadImgUtil(Activity activity, String filePath) {
		this.activity = activity;
		this.filePath = filePath;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * 下一张图片写入的文件
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * 选择: 拍照 / 从相册选择 / 取消
	 */
	public void show() {
		new AlertDialog.Builder(activity)
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which follows the item array: 0 is the camera and anything else the
						// album. The cancel button has no listener and only closes the box.
						if (which == 0) {
							takePhoto();
						} else {
							pickPhoto();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private void takePhoto() {
		// Without EXTRA_OUTPUT the camera returns the picture in the "data" extra.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * Handles only this util's own request codes with RESULT_OK; everything else is ignored.
	 */
	public void activityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or album, or one that returns no Intent, ends here before the request
		// code is looked at.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == REQUEST_CAMERA) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				bitmap = (Bitmap) extras.get("data");
			}
		} else if (requestCode == REQUEST_ALBUM) {
			Uri uri = data.getData();
			if (uri != null) {
				bitmap = decodeUri(uri);
			}
		} else {
			return;
		}
		// Covers a missing "data" extra, a missing Uri and a failed decode alike.
		if (bitmap == null) {
			return;
		}
		// The callback gets the path in effect now, so a setFilePath call made before the result
		// arrives changes where this picture lands.
		if (saveBitmap(bitmap) && callback != null) {
			callback.result(bitmap, filePath);
		}
	}

	/**
	 * 解码相册图片, 按 MAX_SIZE 缩小
	 */
	private Bitmap decodeUri(Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only reads the image size into outWidth and outHeight, without
			// allocating pixels.
			options.inJustDecodeBounds = true;
			in = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			// The bounds pass has consumed the stream, so a second one is opened for the real
			// decode.
			in.close();
			int sampleSize = 1;
			// The sample size doubles until both sides fit. A 3000×2000 image goes 1 → 2 (1500 is
			// still too wide) → 4 (750×500), so it decodes at a quarter of each side.
			while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
				sampleSize *= 2;
			}
			// New options put inJustDecodeBounds back to false, so pixels are actually decoded.
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = activity.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			Log.e(TAG, "读取图片失败", e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 以 JPEG 写入 filePath (relative paths resolve from the process's working directory)
	 */
	private boolean saveBitmap(Bitmap bitmap) {
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality is 90 of 100; the callback gets the same in-memory bitmap, not a re-read of
			// the file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "保存图片失败", e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
