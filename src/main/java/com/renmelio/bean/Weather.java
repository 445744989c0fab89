/*
 * Holds a single currentCity string, set through its setter.
 */
package com.renmelio.bean;

/**
 * 天气：城市
 */
public class Weather {
	private String currentCity;

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}
}
