/*
 * Holds a price, an original price, an int washType and a description, each stored as given.
 */
package com.renmelio.bean;

/**
 * 洗车类型的价格和说明
 */
public class MyOrder {
	/**
	 * Both prices are ints, unlike the String prices of other records, so no fractional amounts
	 * fit here.
	 */
	private int price;
	private int originalPrice;
	private int washType;
	private String description;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(int originalPrice) {
		this.originalPrice = originalPrice;
	}

	public int getWashType() {
		return washType;
	}

	public void setWashType(int washType) {
		this.washType = washType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
