/*
 * Looks up orders by contact name and phone number without a login and opens the matching order
 * list. A click on the query button checks that both fields are non-empty, shows a progress
 * dialog, then starts a new thread that runs this activity's run(). run() posts the request XML to
 * the SearchOrderNo web service. On success it opens MyOrderListActivity directly; in every case
 * it sends a Message whose what code the main-thread handler turns into a dialog dismissal plus an
 * alert for -1 or -2.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.parcelable.OrderNoListparceble;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.NetConnector;
import com.drabera.tianjinair.util.XLog;

import java.util.ArrayList;

public class MyOrderQryActivity extends BaseActivity implements Runnable {

	private Button btn_orderqry;
	private EditText edit_phone, edit_name;

	/**
	 * Built in onCreate on the main thread, so messages sent from the worker in run() are handled
	 * on the UI thread.
	 */
	private Handler mhandler;
	private ProgressDialog myProgressDialog = null;

	public static void actionMyOrderQryActivity(Context context) {
		Intent intent = new Intent(context, MyOrderQryActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_qry);
		ActivityStackControlUtil.add(MyOrderQryActivity.this);
		Close.add(MyOrderQryActivity.this);

		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		btn_orderqry = (Button) findViewById(R.id.btn_orderqry);

		// Dismisses the dialog for every code, so the dialog must already exist before any message
		// arrives. Code 1 (success) gets no alert because run() has already opened the list
		// screen.
		mhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				int result = msg.what;
				myProgressDialog.dismiss();
				if (result == -1) {
					Common.Alert(MyOrderQryActivity.this, "错误提示", "没有查询到符合条件的订单...");
				} else if (result == -2) {
					Common.Alert(MyOrderQryActivity.this, "错误提示",
							(String) msg.obj);
				}

			};
		};

		btn_orderqry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String contactname = edit_name.getText().toString().trim();
				String contactphonenum = edit_phone.getText().toString().trim();
				if (Common.isEmpty(contactname)) {
					Common.Alert(MyOrderQryActivity.this, "温馨提示", "联系人姓名不能为空");
				} else if (Common.isEmpty(contactphonenum)) {
					Common.Alert(MyOrderQryActivity.this, "温馨提示", "联系号码不能为空");
				} else {
					// Shown before the thread starts because the handler dismisses it without
					// checking whether it was created.
					myProgressDialog = ProgressDialog
							.show(MyOrderQryActivity.this,
									"获取数据中...", "正在连接网络", true,
									false);
					// Passes this activity as the Runnable, so each valid click starts one more
					// worker thread running run().
					new Thread(MyOrderQryActivity.this).start();
				}

			}
		});

	}

	@Override
	public void run() {

		// Reads and trims the fields again on the worker thread instead of reusing the values
		// checked in onClick.
		String contactname = edit_name.getText().toString().trim();
		String postXml = NetConnector.getNoUserOrderXml(edit_phone.getText()
				.toString().trim(), contactname, "SearchOrderNo");
		Message msg = Message.obtain();
		try {
			String result = NetConnector
					.post2FltInfo(
							postXml,
							"SearchOrderNo",
							"http://203.0.113.10:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx");
			XLog.i(result);
			// An empty response is reported as code -1, the no-matching-order alert.
			if (Common.isEmpty(result)) {
				msg.what = -1;
			} else {
				String key = Common.getXmlValueByLabel(result, "errorCode");

				// Only an errorCode of exactly "1" counts as success. Any other value, including
				// an absent label, becomes -2 with the server's "error" text as the message.
				if ("1".equals(key)) {
					msg.what = 1;
					ArrayList<OrderNoListparceble> orderNoList = Common
							.getNoUserOderNoList(result);
					Intent intent = new Intent();
					intent.setClass(MyOrderQryActivity.this,
							MyOrderListActivity.class);
					intent.putExtra("contactname", contactname);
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
		} catch (Exception ex) {
			// Network or parsing exceptions reach the user as code -2 with the exception message.
			msg.what = -2;
			msg.obj = ex.getMessage();
		}

		// Reached on every path, so the progress dialog is always dismissed.
		mhandler.sendMessage(msg);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the stack registration is undone here; the Close registration from onCreate is not
		// removed.
		ActivityStackControlUtil.remove(MyOrderQryActivity.this);
	}
}
