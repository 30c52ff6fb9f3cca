/*
 * A plain string holder for one airport, with a getter and setter per field and no checks, so any
 * field may be null until set. Being Serializable lets it travel in an intent extra. The fixed
 * serialVersionUID of 1 lets copies serialized before a field was added still deserialize, with
 * the new field left null.
 */
package com.drabera.tianjinair.bean;

import java.io.Serializable;

/**
 * One airport of the GetAirPort list; hot is "热门" for popular ones, letter the first letter of cityPY.
 */
public class AirPortInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String code;		//三字码
	private String airPortName;		//机场名称
	private String city;		//城市
	private String cityPY;		//城市拼音
	private String hot;		//热门
	private String letter;		//首字母
	private String stamp;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getAirPortName() {
		return airPortName;
	}
	public void setAirPortName(String airPortName) {
		this.airPortName = airPortName;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCityPY() {
		return cityPY;
	}
	public void setCityPY(String cityPY) {
		this.cityPY = cityPY;
	}
	public String getHot() {
		return hot;
	}
	public void setHot(String hot) {
		this.hot = hot;
	}
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
	public String getStamp() {
		return stamp;
	}
	public void setStamp(String stamp) {
		this.stamp = stamp;
	}
}
