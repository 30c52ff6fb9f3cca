/*
 * Holds one passenger on a booking: a name, a certificate number, segment text and four money
 * amounts. All of these are Strings with getters and setters, and the class is Serializable so it
 * can be passed whole.
 */
package com.drabera.tianjinair.bean;

import java.io.Serializable;

public class Passenger implements Serializable {
	
	/**
	 * 乘机人信息
	 */
	private static final long serialVersionUID = 1910462164938565781L;

	private String name;                           			//姓名
	private String certificateNo;						    //证件号
	/**
	 * passengerSegments is a single String, not a list, so several segments must be encoded in
	 * this text by whoever sets it.
	 */
	private String passengerSegments;                       //乘机人信息
	private String airportTaxMoney;                         //机建税
	private String fuelTaxMoney;                            //燃油税
	private String ticketMoney;								//机票费
	/**
	 * allMoney is stored, not computed. Setting the ticket, airport tax or fuel amounts leaves it
	 * unchanged, so a caller must set it to match, for example 1000 + 50 + 20 giving "1070".
	 */
	private String allMoney;								//总费用
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getCertificateNo() {
		return certificateNo;
	}


	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}


	public String getPassengerSegments() {
		return passengerSegments;
	}


	public void setPassengerSegments(String passengerSegments) {
		this.passengerSegments = passengerSegments;
	}


	public String getAirportTaxMoney() {
		return airportTaxMoney;
	}


	public void setAirportTaxMoney(String airportTaxMoney) {
		this.airportTaxMoney = airportTaxMoney;
	}


	public String getFuelTaxMoney() {
		return fuelTaxMoney;
	}


	public void setFuelTaxMoney(String fuelTaxMoney) {
		this.fuelTaxMoney = fuelTaxMoney;
	}


	public String getTicketMoney() {
		return ticketMoney;
	}


	public void setTicketMoney(String ticketMoney) {
		this.ticketMoney = ticketMoney;
	}


	public String getAllMoney() {
		return allMoney;
	}


	public void setAllMoney(String allMoney) {
		this.allMoney = allMoney;
	}


	
	
}
