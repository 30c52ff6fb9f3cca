/*
 * Shows the static tj_air_account layout and does nothing else.
 */
package com.drabera.tianjinair.activity;

import android.app.Activity;
import android.os.Bundle;

import com.drabera.tianjinair.R;

public class GongSijianjieActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tj_air_account);
		
	}

}
