/*
 * Shows a fixed layout, registering with the activity stack and close lists; onDestroy removes it
 * from the stack list again.
 */
package com.drabera.tianjinair.activity;

import android.os.Bundle;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;

public class ZJXZAcitvity extends BaseActivity{
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tj_air_zjxz);
		ActivityStackControlUtil.add(this);
		Close.add(this);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
}
