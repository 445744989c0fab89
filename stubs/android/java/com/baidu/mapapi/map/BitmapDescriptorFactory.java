// Stand-in (stubs/): Baidu map BitmapDescriptorFactory, written from the app's calls.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resId) {
		// Only keeps the id; no image is loaded.
		return new BitmapDescriptor(resId);
	}
}
