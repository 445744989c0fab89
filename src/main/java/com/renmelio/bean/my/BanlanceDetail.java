/*
 * Holds one entry's time, price and title as Strings plus an int type code, stored without checks.
 */
package com.renmelio.bean.my;

/**
 * 余额明细（type: 1 充值, 2 支付, 3 退款）
 */
public class BanlanceDetail {
	private String createTime;
	private String price;
	private String title;
	/**
	 * type is not checked against the listed codes, and it reads 0 until set.
	 */
	private int type;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
