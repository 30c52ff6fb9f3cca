/*
 * Lets the logged-in user look up their orders over a date range and, when the lookup succeeds,
 * opens MyOrderListActivity with the results. onCreate fills in the account from the login user
 * and sets the dates to a range ending today in GMT+8, then hooks date pickers onto both date
 * fields. The query button checks the three fields, shows a blocking progress dialog and runs this
 * activity's run() on a new thread. run() posts the query, starts the next screen itself on
 * success, and sends a result code to mhandler on every path. mhandler dismisses the dialog before
 * anything else, so the dialog must exist before the thread starts.
 */
package com.drabera.tianjinair.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.User;
import com.drabera.tianjinair.parcelable.OrderNoListparceble;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.NetConnector;
import com.drabera.tianjinair.util.XLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The activity is its own Runnable, so the worker thread reads the form fields and the login user
 * straight from these fields.
 */
public class MyOrderListQryActivity extends BaseActivity implements Runnable {
	private EditText edit_account;
	private EditText edit_startDate;
	private EditText edit_endDate;
	private Button btn_orderqry;
	private Handler mhandler;
	/**
	 * Holds the current time in GMT+8. It is assigned in onCreate before any touch can open a
	 * picker, and serves both for the default dates and as each picker's starting date.
	 */
	private Calendar calendar;
	private ProgressDialog myProgressDialog;
	private User user;

	/**
	 * Launches the screen with no extras, since everything it needs comes from the application's
	 * login user.
	 */
	public static void actionMyOrderListQryActivity(Context context) {
		Intent intent = new Intent(context, MyOrderListQryActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_orderlist_qry);
		ActivityStackControlUtil.add(this);
		Close.add(this);
		AppInfo appInfo = (AppInfo) getApplication();
		user = appInfo.getLoginUser();

		edit_account = (EditText) findViewById(R.id.edit_account);
		// Fills in the account with the logged-in user's id.
		edit_account.setText(user.getLoginid());

		edit_startDate = (EditText) findViewById(R.id.edit_startDate);
		// The field is not focusable, so a tap opens the date picker instead of the keyboard, and
		// the text only changes through the picker.
		edit_startDate.setFocusable(false);
		edit_startDate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Only ACTION_UP opens a dialog, so one tap gives one picker. Returning false
				// leaves the event to the view's normal handling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					new DatePickerDialog(MyOrderListQryActivity.this,
							new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									// DatePicker months start at zero, so one is added, and values
									// below 10 get a leading zero: month index 2 with day 5
									// becomes "-03-05".
									edit_startDate
											.setText(new StringBuilder()
													.append(year)
													.append("-")
													.append(monthOfYear + 1 > 9 ? monthOfYear + 1
															: "0"
																	+ (monthOfYear + 1))
													.append("-")
													.append(dayOfMonth > 9 ? dayOfMonth
															: "0" + dayOfMonth));
								}
							}, calendar.get(Calendar.YEAR), calendar
									.get(Calendar.MONTH), calendar
									.get(Calendar.DAY_OF_MONTH)).show();
				}
				return false;
			}
		});

		edit_endDate = (EditText) findViewById(R.id.edit_endDate);
		edit_endDate.setFocusable(false);
		edit_endDate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					new DatePickerDialog(MyOrderListQryActivity.this,
							new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									// Formats the chosen date the same way as the start field, as
									// yyyy-MM-dd with zero padding.
									edit_endDate.setText(new StringBuilder()
											.append(year)
											.append("-")
											.append(monthOfYear + 1 > 9 ? monthOfYear + 1
													: "0" + (monthOfYear + 1))
											.append("-")
											.append(dayOfMonth > 9 ? dayOfMonth
													: "0" + dayOfMonth));
								}
							}, calendar.get(Calendar.YEAR), calendar
									.get(Calendar.MONTH), calendar
									.get(Calendar.DAY_OF_MONTH)).show();
				}
				return false;
			}
		});

		btn_orderqry = (Button) findViewById(R.id.btn_orderqry);

		// The zone is fixed to GMT+08:00, so the default dates follow that zone and not the
		// device's.
		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));

		// Builds today as yyyy-MM-dd, padded the same way as the picker results, so both date
		// fields share one format.
		String today = new StringBuilder().append(calendar.get(Calendar.YEAR))
				.append("-")
				.append(calendar.get(Calendar.MONTH) + 1 > 9 ? calendar
						.get(Calendar.MONTH) + 1
						: "0" + (calendar.get(Calendar.MONTH) + 1)).append("-")
				.append(calendar.get(Calendar.DAY_OF_MONTH) > 9 ? calendar
						.get(Calendar.DAY_OF_MONTH) : "0" + calendar
						.get(Calendar.DAY_OF_MONTH)).toString();

		// The start default comes from today with an offset of -7 through Common.getFutureDay. The
		// end default is today itself.
		edit_startDate.setText(Common.getFutureDay(today, -7));
		edit_endDate.setText(today);

		// This handler is created in onCreate, so it runs on the main thread, and it receives
		// run()'s codes. -1 means an empty response and -2 means an error text in obj. Code 1 only
		// closes the dialog, because run() has already started the next screen.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int result = msg.what;
				myProgressDialog.dismiss();
				if (result == -1) {
					Common.Alert(MyOrderListQryActivity.this, "错误提示",
							"没有查询到符合条件的订单...");
				} else if (result == -2) {
					Common.Alert(MyOrderListQryActivity.this, "错误提示",
							(String) msg.obj);
				}
			}
		};

		btn_orderqry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// run() reads these fields again; the values here are only used for the empty
				// checks.
				String account = edit_account.getText().toString().trim();
				String startDate = edit_startDate.getText().toString().trim();
				String endDate = edit_endDate.getText().toString().trim();
				if (Common.isEmpty(account)) {
					Common.Alert(MyOrderListQryActivity.this, "温馨提示", "账号不能为空");
				} else if (Common.isEmpty(startDate)) {
					Common.Alert(MyOrderListQryActivity.this, "温馨提示", "开始日期不能为空");
				} else if (Common.isEmpty(endDate)) {
					Common.Alert(MyOrderListQryActivity.this, "温馨提示", "结束日期不能为空");
				} else {
					myProgressDialog = ProgressDialog.show(
							MyOrderListQryActivity.this, "获取数据中...",
							"正在连接网络", true, false);
					// The dialog is shown before the thread starts because mhandler dismisses it
					// on every result.
					new Thread(MyOrderListQryActivity.this).start();
				}
			}
		});
	}

	@Override
	public void run() {
		// Runs on the worker thread and reads the three fields again at the moment of sending.
		String account = edit_account.getText().toString().trim();
		String startDate = edit_startDate.getText().toString().trim();
		String endDate = edit_endDate.getText().toString().trim();
		// Builds the request body for the SearchOrderNoByUserID operation and posts it to the user
		// web service under that same name.
		String postXml = NetConnector.getUserOrderXml(account, startDate,
				endDate, "SearchOrderNoByUserID");
		Message msg = Message.obtain();
		try {
			String result = NetConnector
					.post2FltInfo(
							postXml,
							"SearchOrderNoByUserID",
							"http://203.0.113.10:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx");
			XLog.i(result);
			// An empty response becomes -1 (no matching orders). Otherwise errorCode "1" means
			// success, and any other value gives -2 with the response's error element as the text.
			if (Common.isEmpty(result)) {
				msg.what = -1;
			} else {
				String key = Common.getXmlValueByLabel(result, "errorCode");
				if ("1".equals(key)) {
					msg.what = 1;
					// On success the parsed order numbers and the user's getChiName value are
					// passed to MyOrderListActivity as extras, and msg.what 1 is still sent so the
					// dialog closes.
					ArrayList<OrderNoListparceble> orderNoList = Common
							.getNoUserOderNoList(result);
					Intent intent = new Intent();
					intent.setClass(this, MyOrderListActivity.class);
					intent.putExtra("contactname", user.getChiName());
					intent.putParcelableArrayListExtra("orderNoList",
							orderNoList);
					startActivity(intent);
					overridePendingTransition(R.anim.i_slide_in_left,
							R.anim.i_slide_out_left);
				} else {
					msg.what = -2;
					msg.obj = Common.getXmlValueByLabel(result, "error");
				}
			}
		} catch (Exception e) {
			// Any exception, including a network failure, becomes -2 with the exception's message
			// as the alert text.
			msg.what = -2;
			msg.obj = e.getMessage();
		}
		// Every path reaches this send, so the progress dialog is dismissed after a failure as
		// well.
		mhandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the ActivityStackControlUtil.add made in onCreate.
		ActivityStackControlUtil.remove(this);
	}
}
