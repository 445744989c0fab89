/*
 * Holds date, temperature and weather as Strings, stored unparsed; because temperature stays text,
 * any numeric use of it needs parsing.
 */
package com.renmelio.bean;

/**
 * 天气：当天的温度和天气
 */
public class WeatherData {
	private String date;
	private String temperature;
	private String weather;

	public void setDate(String date) {
		this.date = date;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}
}
