/*
 * Shows the booking notice layout. The superclass's onCreate runs first, and its content view is
 * then replaced.
 */
package com.drabera.tianjinair.activity;

import android.os.Bundle;

import com.drabera.tianjinair.R;

/**
 * 订票须知，与值机须知同样显示
 */
public class DPXZActivity extends ZJXZAcitvity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dpxz);
	}
}
