/*
 * Holds one banner entry: an image address, a redirect address and an int redirectMark, all stored
 * exactly as set.
 */
package com.renmelio.bean;

/**
 * 首页轮播图
 */
public class MyBanner {
	private String thumb_url;
	private String redirectUrl;
	/**
	 * Defaults to 0 when never set.
	 */
	private int redirectMark;

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public int getRedirectMark() {
		return redirectMark;
	}

	public void setRedirectMark(int redirectMark) {
		this.redirectMark = redirectMark;
	}
}
