// Replacement (stubs/): xUtils 2 BitmapUtils, written from the app's calls; hands the loading on to
// Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {

	private final Context context;
	private int loadingImage;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	/** Loads uri into view, showing the configured default images while loading and on failure. */
	public void display(ImageView view, String uri, BitmapDisplayConfig config) {
		// The config argument is ignored here, unlike xUtils, where a config passed to display
		// supplies the loading and failure images for that call.
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage)
				.showImageForEmptyUri(loadFailedImage)
				.showImageOnFail(loadFailedImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		loader.displayImage(uri, view, options);
	}
}
