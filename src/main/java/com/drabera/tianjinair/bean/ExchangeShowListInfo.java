package com.drabera.tianjinair.bean;

/**
 * One currency row of a rate source: code, name, buying and selling price.
 */
public class ExchangeShowListInfo {

	private String code;		//币种代码
	private String name;		//币种名称
	/**
	 * Prices stay strings as received. Parse them before any arithmetic.
	 */
	private String buy;		//买入价
	private String sell;		//卖出价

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
	public String getBuy() {
		return buy;
	}
	public void setBuy(String buy) {
		this.buy = buy;
	}
	public String getSell() {
		return sell;
	}
	public void setSell(String sell) {
		this.sell = sell;
	}
}
