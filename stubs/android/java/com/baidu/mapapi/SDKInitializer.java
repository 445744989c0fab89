// Stand-in (stubs/): Baidu map SDK initializer, written from the app's calls; the stand-in map needs no set-up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	/**
	 * Does nothing here, unlike the real SDK, which must be set up this way before maps work.
	 */
	public static void initialize(Context context) {
	}
}
