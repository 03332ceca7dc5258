/*
 * Application class that, once per process in onCreate, initializes the Baidu map SDK, Frontia and
 * the global ImageLoader. It also holds two activity handlers and a login flag behind plain
 * getters and setters. ImageLoader has to be initialized here before any screen loads images
 * through it.
 */
package com.norronex.tools;

import android.app.Application;
import android.os.Environment;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.example.lebangmeishi.MainActivity;
import com.norronex.nettools.HttpUtil;
import com.norronex.View.MyInfoActivity;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

public class MyAPP extends Application {
	private MyInfoActivity.MyHandler handler = null;
	private MainActivity.MyHandler2 handler2 = null;
	/**
	 * Held only in memory, so it starts as false in every new process.
	 */
	private boolean islogin;

	public void setHandler(MyInfoActivity.MyHandler handler) {
		this.handler = handler;
	}

	public MainActivity.MyHandler2 getHandler2() {
		return handler2;
	}

	public void setHandler2(MainActivity.MyHandler2 handler2) {
		this.handler2 = handler2;
	}

	public boolean isIslogin() {
		return islogin;
	}

	public void setIslogin(boolean islogin) {
		this.islogin = islogin;
	}

	public MyInfoActivity.MyHandler getHandler() {
		return handler;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(getApplicationContext());
		FrontiaApplication.initFrontiaApplication(getApplicationContext());
		// Disk cache directory on external storage; files are named by the MD5 of the URL and
		// capped at 50 MB and 100 files, with the least recently used entries evicted first.
		File file = new File(Environment.getExternalStorageDirectory()+"/lbcahe");
		// Decoded images in memory are limited to 480x800 and kept in a 2 MB weak-reference cache,
		// one size per image. Three download threads run at priority 3 (NORM_PRIORITY 5 minus 2),
		// and LIFO order serves the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.memoryCacheExtraOptions(480, 800)
		.threadPoolSize(3)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new WeakMemoryCache())
		.memoryCacheSize(2 * 1024 * 1024)
		.discCacheSize(50 * 1024 * 1024)
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.discCacheFileCount(100)
		.discCache(new LruDiscCache(file, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100))
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000) {
			// pictures come from the same backend as every request (the lb.backend setting, see HttpUtil)
			@Override
			protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
				// Each image URL is passed through HttpUtil.toBackend before the connection opens;
				// the connect timeout is 5 s and the read timeout 30 s.
				return super.createConnection(HttpUtil.toBackend(url), extra);
			}
		})
		.writeDebugLogs()
		.build();
		ImageLoader.getInstance().init(config);
	}
}
