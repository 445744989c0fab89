/*
 * Holds one nearby place's fields as Strings plus a LatLngs point; only addr, name and point can
 * be read back.
 */
package com.renmelio.bean.baidumap;

/**
 * 附近地点
 */
public class LocationAddress {
	private String addr;
	private String cp;
	private String direction;
	/**
	 * distance is a String, so it is kept as text, not as a number.
	 */
	private String distance;
	private String name;
	private String poiType;
	private String tel;
	/**
	 * uid is stored as an opaque String.
	 */
	private String uid;
	private String zip;
	/**
	 * point is null until setPoint runs.
	 */
	private LatLngs point;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPoiType(String poiType) {
		this.poiType = poiType;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public LatLngs getPoint() {
		return point;
	}

	public void setPoint(LatLngs point) {
		this.point = point;
	}
}
