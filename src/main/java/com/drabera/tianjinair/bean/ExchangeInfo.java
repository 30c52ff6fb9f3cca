/*
 * Groups three exchange records of different types in one object. Each starts null and is set
 * independently, so a caller may fill any subset and must check for null before use. It is not
 * Serializable, unlike several sibling beans.
 */
package com.drabera.tianjinair.bean;

public class ExchangeInfo {
	private ExchangeGongHangInfo exchangeGongHangInfo = null;
	private ExchangeZhongHangInfo exchangeZhongHangInfo = null;
	private ExchangeTongHuiInfo exchangeTongHuiInfo = null;
	public ExchangeGongHangInfo getExchangeGongHangInfo() {
		return exchangeGongHangInfo;
	}
	public void setExchangeGongHangInfo(ExchangeGongHangInfo exchangeGongHangInfo) {
		this.exchangeGongHangInfo = exchangeGongHangInfo;
	}
	public ExchangeZhongHangInfo getExchangeZhongHangInfo() {
		return exchangeZhongHangInfo;
	}
	public void setExchangeZhongHangInfo(ExchangeZhongHangInfo exchangeZhongHangInfo) {
		this.exchangeZhongHangInfo = exchangeZhongHangInfo;
	}
	public ExchangeTongHuiInfo getExchangeTongHuiInfo() {
		return exchangeTongHuiInfo;
	}
	public void setExchangeTongHuiInfo(ExchangeTongHuiInfo exchangeTongHuiInfo) {
		this.exchangeTongHuiInfo = exchangeTongHuiInfo;
	}
	
}
