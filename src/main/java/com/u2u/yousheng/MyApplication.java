package com.u2u.yousheng;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;

public class MyApplication extends Application {
	public static final String TAG = "MyApplication";

	@Override
	public void onCreate() {
		super.onCreate();
		// Image loader is set up in Application.onCreate, which runs before any activity, so every
		// screen can use ImageLoader.getInstance() without initialising it again.
		ImageLoader.getInstance().init(initImgloadConf());
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);
	}

	/**
	 * Three download threads at priority MIN_PRIORITY + 2 = 3, LIFO order so the most recently
	 * requested images load first. Disk files live in the app's own cache directory
	 * "img/cache/yousheng", at most 50 MB and 100 files (the least recently used go first), and are
	 * named by the MD5 of the image URI, so any URL maps to a valid file name.
	 */
	private ImageLoaderConfiguration initImgloadConf() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "img/cache/yousheng");
		DiskCache diskCache = null; // if the folder can't be opened, the loader's own default cache
		try {
			diskCache = new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				// 设置最大宽和高
				.memoryCacheExtraOptions(1024, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.MIN_PRIORITY + 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(30)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100)
				.diskCache(diskCache)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// connect timeout 20 s, read timeout 30 s
				.imageDownloader(new BaseImageDownloader(this, 20 * 1000, 30 * 1000))
				.imageDecoder(new BaseImageDecoder(false))
				.writeDebugLogs()
				.build();
		return config;
	}

}
