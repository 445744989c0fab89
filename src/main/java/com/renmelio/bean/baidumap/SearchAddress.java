/*
 * Holds a result's name, address and LatLngs location; location stays null until set, so readers
 * of getLocation must allow for that.
 */
package com.renmelio.bean.baidumap;

/**
 * 搜索到的地点
 */
public class SearchAddress {
	private String name;
	private String address;
	private LatLngs location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public LatLngs getLocation() {
		return location;
	}

	public void setLocation(LatLngs location) {
		this.location = location;
	}
}
