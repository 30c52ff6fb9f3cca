/*
 * Pairs one rate source's name with its rows. thList stays null until set. Its rows are
 * TonghuiInfo, which adds nothing to ExchangeShowListInfo.
 */
package com.drabera.tianjinair.bean;

import java.util.ArrayList;

/**
 * Rate source 通汇: its name and currency rows.
 */
public class ExchangeTongHuiInfo {

	private String name;
	private ArrayList<TonghuiInfo> thList;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<TonghuiInfo> getThList() {
		return thList;
	}
	public void setThList(ArrayList<TonghuiInfo> thList) {
		this.thList = thList;
	}
}
