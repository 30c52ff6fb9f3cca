/*
 * Builds the booking tab screen with one tab, tag "query", hosting FlightQueryActivity. The
 * package-visible addTab is also how FlightNewsTabs adds its tabs.
 */
package com.drabera.tianjinair.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * 机票预订：标签页中为航班查询
 */
public class AirlineTabs extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTab(this, "query", "机票查询", FlightQueryActivity.class);
	}

	/**
	 * 添加内容为cls界面的标签页
	 */
	static void addTab(TabActivity activity, String tag, String label, Class<?> cls) {
		TabHost host = activity.getTabHost();
		host.addTab(host.newTabSpec(tag).setIndicator(label).setContent(new Intent(activity, cls)));
	}
}
