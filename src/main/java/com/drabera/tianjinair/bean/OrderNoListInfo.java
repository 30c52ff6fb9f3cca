/*
 * Holds one entry of an order search result as three strings. It is Serializable so it can be put
 * in an intent extra, and its setters do no checks.
 */
package com.drabera.tianjinair.bean;

import java.io.Serializable;

/**
 * One found order: its number and route codes.
 */
public class OrderNoListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderNo;		//订单号
	private String startCode;		//出发三字码
	private String endCode;		//到达三字码

	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getStartCode() {
		return startCode;
	}
	public void setStartCode(String startCode) {
		this.startCode = startCode;
	}
	public String getEndCode() {
		return endCode;
	}
	public void setEndCode(String endCode) {
		this.endCode = endCode;
	}
}
