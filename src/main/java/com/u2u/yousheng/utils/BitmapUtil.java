/*
 * Loads network images into ImageViews through the ImageLoader singleton, with memory and disk
 * caching or with none. Local resources are decoded as RGB_565 bitmaps to halve their memory per
 * pixel.
 */
package com.u2u.yousheng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类，网络图片通过ImageLoader（在MyApplication中初始化）加载
 */
public class BitmapUtil {

	private static DisplayImageOptions cacheOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * With no caching, each display fetches the URL again, so a changed image at the same address
	 * shows its new content.
	 */
	private static DisplayImageOptions noCacheOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(false).build();

	/**
	 * 异步加载网络图片（内存+磁盘缓存）
	 */
	public static void setImageBitmap(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, cacheOptions);
	}

	/**
	 * 异步加载网络图片（不缓存）
	 */
	public static void setImageBitmapNoCache(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, noCacheOptions);
	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha: a 1000×1000
		// image takes about 2 MB instead of 4 MB, and transparent areas lose their transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		// decodeStream returns null if the resource cannot be decoded, and that null is returned
		// unchanged.
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			// The stream is closed after decoding; a close failure is only logged, and the decoded
			// bitmap is still returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 显示本地资源图片
	 */
	public static void setImageResuce(int resId, ImageView imageView) {
		imageView.setImageBitmap(readBitMap(imageView.getContext(), resId));
	}
}
