/*
 * A plain holder for one order's details plus its passenger list, with every value kept as text.
 * Unlike OrderInfo, it is not Serializable, so it cannot go into an intent extra as it stands;
 * AppInfo keeps it through setOrderInfo instead. The setters do no checks, so any field, including
 * the list, may be null until set.
 */
package com.drabera.tianjinair.bean;

import java.util.ArrayList;

/**
 * An order as SearchOrderByOrderNo answers it, with its passengers.
 */
public class DetailOrderInfo {

	private String orderNo;		//订单号
	private String orderId;
	private String depCode;		//出发三字码
	private String arrCode;		//到达三字码
	private String flightNo;		//航班号
	private String cabinClass;		//舱位
	private String depTime;		//起飞时间
	private String contactMobile;		//联系电话
	/**
	 * Money is kept as text, so any arithmetic on factPay or orderAllMoney needs parsing first.
	 */
	private String factPay;		//实付
	private String status;		//状态
	private String orderAllMoney;		//总价
	/**
	 * The list is stored as given, not copied, so changes made through the getter's result show in
	 * this object.
	 */
	private ArrayList<Passenger> passengers;		//乘机人

	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getDepCode() {
		return depCode;
	}
	public void setDepCode(String depCode) {
		this.depCode = depCode;
	}
	public String getArrCode() {
		return arrCode;
	}
	public void setArrCode(String arrCode) {
		this.arrCode = arrCode;
	}
	public String getFlightNo() {
		return flightNo;
	}
	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}
	public String getCabinClass() {
		return cabinClass;
	}
	public void setCabinClass(String cabinClass) {
		this.cabinClass = cabinClass;
	}
	public String getDepTime() {
		return depTime;
	}
	public void setDepTime(String depTime) {
		this.depTime = depTime;
	}
	public String getContactMobile() {
		return contactMobile;
	}
	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}
	public String getFactPay() {
		return factPay;
	}
	public void setFactPay(String factPay) {
		this.factPay = factPay;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOrderAllMoney() {
		return orderAllMoney;
	}
	public void setOrderAllMoney(String orderAllMoney) {
		this.orderAllMoney = orderAllMoney;
	}
	public ArrayList<Passenger> getPassengers() {
		return passengers;
	}
	public void setPassengers(ArrayList<Passenger> passengers) {
		this.passengers = passengers;
	}
}
