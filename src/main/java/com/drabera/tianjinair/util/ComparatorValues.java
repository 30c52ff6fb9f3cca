/*
 * Orders AirPortInfo entries by their getCityPY text, uppercased on both sides so case is ignored;
 * state picks ascending or descending.
 */
package com.drabera.tianjinair.util;

import com.drabera.tianjinair.bean.AirPortInfo;

import java.util.Comparator;

/**
 * 机场名称的筛选，默认是升序排列
 * 
 */
public class ComparatorValues implements Comparator<AirPortInfo> {
	/**
	 * Stays 0 with the no-arg constructor; any value other than DOWM, including 0, sorts
	 * ascending.
	 */
	private int state;
	public final static int UP = 1;
	public final static int DOWM = -1;

	public ComparatorValues(int state) {
		this.state = state;
	}

	public ComparatorValues() {
	}

	public int compare(AirPortInfo s1, AirPortInfo s2) {
		if (state == DOWM) {
			return sortDown(s1, s2);
		} else {
			return sortUp(s1, s2);
		}
	}

	/**
	 * 升序筛选
	 * 
	 * @param fi
	 * @param s
	 * @return
	 */
	private int sortUp(AirPortInfo fi, AirPortInfo s) {
		String str1 = fi.getCityPY().toUpperCase();
		String str2 = s.getCityPY().toUpperCase();
		// Maps compareTo to exactly -1, 0 or 1; e.g. "BJ" vs "SH" gives 'B'-'S' < 0, so -1 and BJ
		// first.
		if (str1.compareTo(str2) < 0)
			return -1;
		if (str1.compareTo(str2) > 0)
			return 1;
		else
			return 0;
	}

	private int sortDown(AirPortInfo fi, AirPortInfo s) {
		String str1 = fi.getCityPY().toUpperCase();
		String str2 = s.getCityPY().toUpperCase();
		if (str1.compareTo(str2) > 0)
			return -1;
		if (str1.compareTo(str2) < 0)
			return 1;
		else
			return 0;
	}

}
