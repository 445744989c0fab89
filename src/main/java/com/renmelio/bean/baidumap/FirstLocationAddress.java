/*
 * Holds a location's title, address and business text plus a LatLngs coordinate pair; the
 * coordinate object is shared rather than copied, and LatLngs has no setters.
 */
package com.renmelio.bean.baidumap;

/**
 * 定位得到的当前位置（地址列表第一行）
 */
public class FirstLocationAddress {
	private String locationTitle;
	private String address;
	private String business;
	/**
	 * location is null until setLocation runs, so callers of getLocation must check it before
	 * reading coordinates.
	 */
	private LatLngs location;

	public String getLocationTitle() {
		return locationTitle;
	}

	public void setLocationTitle(String locationTitle) {
		this.locationTitle = locationTitle;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public LatLngs getLocation() {
		return location;
	}

	public void setLocation(LatLngs location) {
		this.location = location;
	}
}
