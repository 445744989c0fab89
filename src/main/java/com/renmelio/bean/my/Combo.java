/*
 * Holds a description, a String id and three ints: mark, price and returnPrice.
 */
package com.renmelio.bean.my;

/**
 * 充值套餐
 */
public class Combo {
	private String description;
	private String id;
	private int mark;
	/**
	 * price and returnPrice are whole ints, with no checks on their sign or on how they relate to
	 * each other.
	 */
	private int price;
	private int returnPrice;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setReturnPrice(int returnPrice) {
		this.returnPrice = returnPrice;
	}
}
