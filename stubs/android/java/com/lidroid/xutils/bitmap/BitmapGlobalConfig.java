// Replacement (stubs/): xUtils 2 BitmapGlobalConfig, written from the app's calls; one settings holder per cache path.
package com.lidroid.xutils.bitmap;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BitmapGlobalConfig {

	private static final Map<String, BitmapGlobalConfig> INSTANCES = new HashMap<String, BitmapGlobalConfig>();

	private int memoryCacheSize;

	private BitmapGlobalConfig() {
	}

	public static synchronized BitmapGlobalConfig getInstance(Context context, String diskCachePath) {
		BitmapGlobalConfig config = INSTANCES.get(diskCachePath);
		if (config == null) {
			config = new BitmapGlobalConfig();
			INSTANCES.put(diskCachePath, config);
		}
		return config;
	}

	public void setMemoryCacheSize(int memoryCacheSize) {
		// The size is only stored, whereas xUtils's BitmapGlobalConfig also resizes its memory
		// cache to it.
		this.memoryCacheSize = memoryCacheSize;
	}
}
