/*
 * Holds one entry's text, a time string and two ints, img and rlBackground, which the getters
 * return unchanged.
 */
package com.renmelio.bean;

/**
 * 订单跟踪时间轴的一项
 */
public class OrderFollew {
	private String content;
	private String time;
	/**
	 * Both ints default to 0 when never set.
	 */
	private int img;
	private int rlBackground;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public int getRlBackground() {
		return rlBackground;
	}

	public void setRlBackground(int rlBackground) {
		this.rlBackground = rlBackground;
	}
}
