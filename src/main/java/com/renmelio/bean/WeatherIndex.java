/*
 * Holds two Strings, tipt and zs, each stored exactly as set.
 */
package com.renmelio.bean;

/**
 * 天气：洗车指数
 */
public class WeatherIndex {
	private String tipt;
	private String zs;

	public void setTipt(String tipt) {
		this.tipt = tipt;
	}

	public String getZs() {
		return zs;
	}

	public void setZs(String zs) {
		this.zs = zs;
	}
}
