/*
 * Shows the map layout and registers the screen with the activity stack helper, with no further
 * behavior.
 */
package com.drabera.tianjinair.activity;

import android.os.Bundle;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.util.ActivityStackControlUtil;

/**
 * 地图界面
 */

public class MapActivity extends BaseActivity {

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		ActivityStackControlUtil.add(this);
	}
}
