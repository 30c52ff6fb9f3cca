/*
 * Pairs one rate source's name with its rows. thList stays null until set. Its rows are
 * GongHangInfo, which adds nothing to ExchangeShowListInfo.
 */
package com.drabera.tianjinair.bean;

import java.util.ArrayList;

/**
 * Rate source 工行: its name and currency rows.
 */
public class ExchangeGongHangInfo {

	private String name;
	private ArrayList<GongHangInfo> thList;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<GongHangInfo> getThList() {
		return thList;
	}
	public void setThList(ArrayList<GongHangInfo> thList) {
		this.thList = thList;
	}
}
