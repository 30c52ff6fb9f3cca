/*
 * Adds two tabs through AirlineTabs.addTab, each hosting its own query activity. The first tab
 * added, tag "no", is the one shown first.
 */
package com.drabera.tianjinair.activity;

import android.app.TabActivity;
import android.os.Bundle;

/**
 * 航班动态：按航班号查询与按起降地查询两个标签页
 */
public class FlightNewsTabs extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirlineTabs.addTab(this, "no", "按航班号", FlightQueryByNoActivity.class);
		AirlineTabs.addTab(this, "port", "按起降地", FlightQueryByPortActivity.class);
	}
}
