/*
 * Immutable pair of doubles; both fields are set once in the constructor and have no setters.
 */
package com.renmelio.bean.baidumap;

/**
 * 经纬度，构造时经度在前
 */
public class LatLngs {
	private double lng;
	private double lat;

	public LatLngs(double lng, double lat) {
		this.lng = lng;
		this.lat = lat;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
