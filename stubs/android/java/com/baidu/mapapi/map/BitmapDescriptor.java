// Stand-in (stubs/): Baidu map BitmapDescriptor, written from the app's calls; the image of a marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
