/*
 * Holds one adult fare quote as nine text fields with plain getters and setters. It implements
 * Serializable so a filled instance can be passed whole, for example inside a Cabin. No field is
 * parsed, checked or derived here: each starts null and keeps whatever string a setter last
 * stored.
 */
package com.drabera.tianjinair.bean;

import java.io.Serializable;

public class AdultFare implements Serializable {

	/**
	 * 成人票价
	 */
	private static final long serialVersionUID = 6781231714778295094L;
	/**
	 * Every amount below is kept as a String, so a sum such as fare plus fuel surcharge plus
	 * airport tax needs parsing by the caller, and an unset field stays null.
	 */
	private String commission;				//佣金
	private String farePrice;				//票价
	private String fuelSurcharge;			//燃油附加费
	private String marketFare;				//系统票价
	private String otherCharges;			//其他费用
	/**
	 * pnCMBCardMile is stored as given; no conversion to a number happens here.
	 */
	private String pnCMBCardMile;			//招行里程
	private String policyNo;				//政策
	private String remark;				//备注
	private String airportTax;				//机场建设费
	
	public String getCommission() {
		return commission;
	}
	public void setCommission(String commission) {
		this.commission = commission;
	}
	public String getFarePrice() {
		return farePrice;
	}
	public void setFarePrice(String farePrice) {
		this.farePrice = farePrice;
	}
	public String getFuelSurcharge() {
		return fuelSurcharge;
	}
	public void setFuelSurcharge(String fuelSurcharge) {
		this.fuelSurcharge = fuelSurcharge;
	}
	public String getMarketFare() {
		return marketFare;
	}
	public void setMarketFare(String marketFare) {
		this.marketFare = marketFare;
	}
	public String getOtherCharges() {
		return otherCharges;
	}
	public void setOtherCharges(String otherCharges) {
		this.otherCharges = otherCharges;
	}
	public String getPnCMBCardMile() {
		return pnCMBCardMile;
	}
	public void setPnCMBCardMile(String pnCMBCardMile) {
		this.pnCMBCardMile = pnCMBCardMile;
	}
	public String getPolicyNo() {
		return policyNo;
	}
	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAirportTax() {
		return airportTax;
	}
	public void setAirportTax(String airportTax) {
		this.airportTax = airportTax;
	}
	
	
}
