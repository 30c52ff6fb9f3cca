/*
 * Pairs the name of one rate source with its list of ZhongHangInfo rows. Both stay null until set,
 * and the setters do no checks.
 */
package com.drabera.tianjinair.bean;

import java.util.ArrayList;

/**
 * Rate source 中行: its name and currency rows.
 */
public class ExchangeZhongHangInfo {

	private String name;
	private ArrayList<ZhongHangInfo> thList;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<ZhongHangInfo> getThList() {
		return thList;
	}
	public void setThList(ArrayList<ZhongHangInfo> thList) {
		this.thList = thList;
	}
}
