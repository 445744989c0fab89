/*
 * Plain data record with private fields filled through setters; it has the same fields as
 * GuoQiHongBaos and also exposes id and price for reading.
 */
package com.renmelio.bean;

/**
 * 当前可用的红包
 */
public class HongBao {
	private String createTime;
	private String id;
	private boolean ifFailure;
	private boolean ifUsed;
	private String url;
	private String createTimeString;
	/**
	 * Price is a String stored exactly as given, so any arithmetic needs parsing by the caller.
	 */
	private String price;
	private String userId;
	/**
	 * Stored independently of createTimeString; no date parsing happens here.
	 */
	private String failureTimeString;

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIfFailure(boolean ifFailure) {
		this.ifFailure = ifFailure;
	}

	public void setIfUsed(boolean ifUsed) {
		this.ifUsed = ifUsed;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCreateTimeString() {
		return createTimeString;
	}

	public void setCreateTimeString(String createTimeString) {
		this.createTimeString = createTimeString;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFailureTimeString() {
		return failureTimeString;
	}

	public void setFailureTimeString(String failureTimeString) {
		this.failureTimeString = failureTimeString;
	}
}
