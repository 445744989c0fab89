/*
 * Holds one saved address's text fields plus latitude and longitude; it is Serializable, so every
 * field travels with the object, including the ids and coordinates.
 */
package com.renmelio.bean.myaddress;

import java.io.Serializable;

/**
 * 用户保存的地址，经 Intent 传递
 */
public class AddressInfo implements Serializable {
	/**
	 * Fixed, so the serialized form stays readable across builds as long as the field layout stays
	 * compatible; changing it makes older serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String address;
	private String communityId;
	private String communityName;
	private String locationTitle;
	private String createTime;
	private String id;
	private String nameCall;
	private String userId;
	/**
	 * Coordinates are primitive doubles, so an unset address reads as 0.0, 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getLocationTitle() {
		return locationTitle;
	}

	public void setLocationTitle(String locationTitle) {
		this.locationTitle = locationTitle;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNameCall() {
		return nameCall;
	}

	public void setNameCall(String nameCall) {
		this.nameCall = nameCall;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
