/*
 * Holds one entry with an int redirectMark, a mark, a url, a sortNumber and a redirectUrl, all
 * stored as given.
 */
package com.renmelio.bean;

/**
 * 优惠活动
 */
public class YouHui {
	private int redirectMark;
	private String mark;
	private String url;
	/**
	 * sortNumber is stored, but nothing in this class orders entries by it.
	 */
	private int sortNumber;
	private String redirectUrl;

	public int getRedirectMark() {
		return redirectMark;
	}

	public void setRedirectMark(int redirectMark) {
		this.redirectMark = redirectMark;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSortNumber(int sortNumber) {
		this.sortNumber = sortNumber;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
}
