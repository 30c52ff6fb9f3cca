/*
 * Gives every subclassing screen one options menu, inflated from R.menu.menu_item. Choosing one of
 * its four items starts the matching activity on top of the current one.
 */
package com.drabera.tianjinair.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.drabera.tianjinair.R;

/**
 * The screen most activities extend: it holds the options menu.
 */
public class BaseActivity extends Activity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_item, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.item01) {// 汇率查询
			Intent intent = new Intent(this, ExchangeRate.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.item02) {// 常用电话
			Intent intent = new Intent(this, TelephoneListActivity.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.item03) {// 旅客须知
			Intent intent = new Intent(this, TjAirAccountActivity.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.item04) {// 关于我们
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else {
			// Other items are left to the framework, and its result is returned as is. Handled
			// items return true to consume the selection.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
