/*
 * Holds an order number, price, product name, product info and a url as Strings; only the order
 * number and price can be read back.
 */
package com.renmelio.bean;

/**
 * 支付宝支付的订单参数
 */
public class OrderPay {
	private String orderNumber;
	/**
	 * Price is a String, stored without formatting or checks.
	 */
	private String price;
	private String product;
	private String productInfo;
	private String url;

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setProductInfo(String productInfo) {
		this.productInfo = productInfo;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
