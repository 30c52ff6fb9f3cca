/*
 * Shows a date picker that starts at today and returns the chosen date to the caller through
 * setResult. Cancelling only finishes the screen, which leaves the default cancelled result.
 */
package com.drabera.tianjinair.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选择日期，以extra "date"（yyyy-MM-dd）返回
 */
public class DateWidgetActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar c = Calendar.getInstance();
		DatePickerDialog dlg = new DatePickerDialog(this, this, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		dlg.show();
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		Intent data = new Intent();
		// Calendar months are 0-based, hence month + 1: month index 2 with day 5 becomes "-03-05".
		data.putExtra("date", String.format("%d-%02d-%02d", year, month + 1, day));
		setResult(RESULT_OK, data);
		finish();
	}
}
