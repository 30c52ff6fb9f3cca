package com.drabera.tianjinair.bean;

import java.io.Serializable;

/**
 * A fare product of a cabin (code and name) with its adult fare.
 */
public class ProductOffer implements Serializable {

	/**
	 * ProductOffer travels in Intent extras. AdultFare must also be Serializable, or writing the
	 * extra fails.
	 */
	private static final long serialVersionUID = 1L;

	private String code;		//产品代码
	private String name;		//产品名称
	private AdultFare adultFare;		//成人票价

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public AdultFare getAdultFare() {
		return adultFare;
	}
	public void setAdultFare(AdultFare adultFare) {
		this.adultFare = adultFare;
	}
}
