package com.norronex.View;

import android.graphics.Bitmap;

import com.example.lebangmeishi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.kymjs.kjframe.KJActivity;

/**
 * Base of the app's screens: KJActivity's order (setRootView, @BindView binding, initData,
 * initWidget) plus the image loader and display options shared by every screen and adapter. The
 * loader itself is configured by MyAPP.
 */
public abstract class BaseActivity extends KJActivity {
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Stub while loading, yangmi for an empty URI, jiazaishibai on failure; cached in memory and
	 * on disc, decoded as RGB_565.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.zhengzaijiazai).showImageForEmptyUri(R.drawable.yangmi)
			.showImageOnFail(R.drawable.jiazaishibai).cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
}
