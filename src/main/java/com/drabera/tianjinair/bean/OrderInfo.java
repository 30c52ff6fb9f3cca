/*
 * Holds the five values ContactActivity reads from a successful PlaceOrder answer, all as text. It
 * is Serializable so that ContactActivity can pass it to MyOrderActivity as the "order" extra.
 */
package com.drabera.tianjinair.bean;

import java.io.Serializable;

/**
 * A placed order as PlaceOrder answers it; ifFree "1" when freePrice is given off.
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderNo;		//订单号
	private String orderID;
	/**
	 * The amount is text as received, so parse it before computing with it.
	 */
	private String infactPay;		//实付
	private String ifFree;
	private String freePrice;

	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public String getInfactPay() {
		return infactPay;
	}
	public void setInfactPay(String infactPay) {
		this.infactPay = infactPay;
	}
	public String getIfFree() {
		return ifFree;
	}
	public void setIfFree(String ifFree) {
		this.ifFree = ifFree;
	}
	public String getFreePrice() {
		return freePrice;
	}
	public void setFreePrice(String freePrice) {
		this.freePrice = freePrice;
	}
}
