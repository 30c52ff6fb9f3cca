/*
 * Carries one day's forecast for a city as five String fields, set and read through plain
 * accessors; temperatures and wind stay text, so nothing here checks numbers or units, and every
 * field is null until set.
 */
package com.drabera.tianjinair.bean;

/**
 * One day of a city's weather.
 */
public class Weather {

	private String city;
	private String description;		//天气
	private String tempHigh;		//最高温度
	private String tempLow;		//最低温度
	private String wind;		//风力

	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTempHigh() {
		return tempHigh;
	}
	public void setTempHigh(String tempHigh) {
		this.tempHigh = tempHigh;
	}
	public String getTempLow() {
		return tempLow;
	}
	public void setTempLow(String tempLow) {
		this.tempLow = tempLow;
	}
	public String getWind() {
		return wind;
	}
	public void setWind(String wind) {
		this.wind = wind;
	}
}
