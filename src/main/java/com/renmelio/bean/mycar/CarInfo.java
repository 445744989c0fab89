/*
 * Holds one car's brand, model, color, plate and image fields as Strings; it is Serializable, so
 * the whole object can be written out and read back field by field.
 */
package com.renmelio.bean.mycar;

import java.io.Serializable;

/**
 * 用户的车辆，经 Intent 传递
 */
public class CarInfo implements Serializable {
	/**
	 * Keep this value fixed, or previously serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String carbrandName;
	private String color;
	private String createTime;
	private String id;
	private String carModelName;
	private String plateNumber;
	private String carImageUrl;
	/**
	 * carbrandId and carbrandName are set separately, and nothing ties one to the other.
	 */
	private String carbrandId;

	public String getCarbrandName() {
		return carbrandName;
	}

	public void setCarbrandName(String carbrandName) {
		this.carbrandName = carbrandName;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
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

	public String getCarModelName() {
		return carModelName;
	}

	public void setCarModelName(String carModelName) {
		this.carModelName = carModelName;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public void setCarImageUrl(String carImageUrl) {
		this.carImageUrl = carImageUrl;
	}

	public void setCarbrandId(String carbrandId) {
		this.carbrandId = carbrandId;
	}
}
