/*
 * Holds one order's fields, mostly Strings set and read through plain accessors; nothing is
 * validated or derived.
 */
package com.renmelio.bean;

/**
 * 订单
 */
public class OrderInfo {
	private String addressId;
	/**
	 * All time fields are kept as Strings exactly as given, so comparing or formatting them needs
	 * parsing elsewhere.
	 */
	private String createTime;
	/**
	 * orderNum and orderId are separate Strings; neither is derived from the other.
	 */
	private String orderNum;
	private String startTime;
	private String endTime;
	private boolean ifClean;
	/**
	 * orderState is a plain int code, 0 until set.
	 */
	private int orderState;
	private String orderId;
	/**
	 * Boxed Double, so getPrice returns null when price was never set, and unboxing that result
	 * into a double throws NullPointerException.
	 */
	private Double price;
	private String userId;
	/**
	 * plateNumber, brand and model are stored here as plain Strings, not as a reference to a car
	 * record.
	 */
	private String plateNumber;
	private String brand;
	private String model;
	private String loctionTitle;
	/**
	 * score is an int that reads 0 until set.
	 */
	private int score;
	private int mtState;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setIfClean(boolean ifClean) {
		this.ifClean = ifClean;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getLoctionTitle() {
		return loctionTitle;
	}

	public void setLoctionTitle(String loctionTitle) {
		this.loctionTitle = loctionTitle;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getMtState() {
		return mtState;
	}
}
