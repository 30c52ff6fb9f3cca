/*
 * Shows one order held by the application object and lets the user pay for it when it is awaiting
 * payment. onCreate fills the text views, converts airport codes to names through the app's
 * airport list, and adds one row per passenger. When the status matches the awaiting-payment
 * string, the pay button requires both agreement checkboxes to be ticked and then opens
 * getPayLine's chooser. Option 0 goes to MyOrderPayActivity. Option 1 fetches a signed URL on a
 * worker thread and launches the Payment plugin for a result. The handler dismisses the progress
 * dialog and alerts on failure codes, and onActivityResult reports the outcome, closing all
 * registered activities on success.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drabera.tianjinair.util.ConstantDefine;
import com.selrelia.payment2.Payment;
import com.selrelia.payment2.PluginSetting;
import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.AirPortInfo;
import com.drabera.tianjinair.bean.DetailOrderInfo;
import com.drabera.tianjinair.bean.Passenger;
import com.drabera.tianjinair.bean.User;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.NetConnector;
import com.drabera.tianjinair.util.XLog;
import com.drabera.tianjinair.widget.MyDialog;

import java.util.ArrayList;

public class MydetailOrderActivity extends BaseActivity {

	private TextView textview_cabin, textview_fltno, textview_arrairport,
			textview_depairport, textview_ordernum, textview_time,
			textview_contactname, textview_contactphonenum,
			textview_totalprice, textview_orderstate, textview_ticketprice,
			textview_airportprice, textview_oilprice, textview_allprice,
			textview_personno;
	private LinearLayout line_passengers, linearlayout_dpxz, linelayout_dpxy,
			linelayout_dpxz;
	private CheckBox checkbox_dpxz, checkbox_dpxy;
	private Button btn_pay;
	/**
	 * Taken from AppInfo in onCreate. The screen assumes it holds at least one passenger because
	 * the price fields read passenger 0.
	 */
	private DetailOrderInfo orderinfo;
	private AppInfo myApp;
	private ArrayList<Passenger> peoplelist;

	private ProgressDialog myProgressDialog = null;

	private Handler mhandler;

	/**
	 * Index order matters: the radio ids in getPayLine equal these indices, and the payment switch
	 * uses the same numbers (0 is the first label, 1 the second).
	 */
	private String[] payArray = { "快钱支付", "汇付天下支付" };

	/**
	 * Holds the checked radio id and is reset to 0 each time the chooser is built.
	 */
	private int payId = 0;

	public static void actionMydetailOrderActivity(Context context) {
		Intent intent = new Intent(context, MydetailOrderActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		ActivityStackControlUtil.add(MydetailOrderActivity.this);
		Close.add(MydetailOrderActivity.this);

		// Requires the Application to be AppInfo with an order already stored; otherwise orderinfo
		// is null and the next line throws.
		myApp = (AppInfo) getApplication();
		orderinfo = myApp.getOrderInfo();
		peoplelist = orderinfo.getPassengers();

		linearlayout_dpxz = (LinearLayout) findViewById(R.id.linearlayout_dpxz);
		linelayout_dpxy = (LinearLayout) findViewById(R.id.linelayout_dpxy);
		linelayout_dpxy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MydetailOrderActivity.this,
						DPXYActivity.class);
				startActivity(intent);
			}
		});

		linelayout_dpxz = (LinearLayout) findViewById(R.id.linelayout_dpxz);
		linelayout_dpxz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MydetailOrderActivity.this,
						DPXZActivity.class);
				startActivity(intent);
			}
		});

		checkbox_dpxz = (CheckBox) findViewById(R.id.checkbox_dpxz);
		checkbox_dpxy = (CheckBox) findViewById(R.id.checkbox_dpxy);

		textview_ordernum = (TextView) findViewById(R.id.textview_ordernum);
		textview_ordernum.setText(orderinfo.getOrderNo());

		textview_depairport = (TextView) findViewById(R.id.textview_depairport);
		textview_depairport.setText(getStationByThreecode(orderinfo
				.getDepCode()));

		textview_arrairport = (TextView) findViewById(R.id.textview_arrairport);
		textview_arrairport.setText(getStationByThreecode(orderinfo
				.getArrCode()));

		textview_fltno = (TextView) findViewById(R.id.textview_fltno);
		textview_fltno.setText(orderinfo.getFlightNo());

		textview_cabin = (TextView) findViewById(R.id.textview_cabin);
		textview_cabin.setText(orderinfo.getCabinClass());

		textview_time = (TextView) findViewById(R.id.textview_time);
		textview_time.setText(orderinfo.getDepTime());

		textview_contactname = (TextView) findViewById(R.id.textview_contactname);
		// The contact name comes from the launching intent's "contactname" extra, not from the
		// order object.
		textview_contactname.setText(getIntent().getStringExtra("contactname"));

		textview_contactphonenum = (TextView) findViewById(R.id.textview_contactphonenum);
		textview_contactphonenum.setText(orderinfo.getContactMobile());

		textview_ticketprice = (TextView) findViewById(R.id.textview_ticketprice);
		// Ticket, airport tax and fuel tax are all shown from the first passenger only. An empty
		// passenger list throws IndexOutOfBoundsException here.
		textview_ticketprice.setText(orderinfo.getPassengers().get(0)
				.getTicketMoney());

		textview_airportprice = (TextView) findViewById(R.id.textview_airportprice);
		textview_airportprice.setText(orderinfo.getPassengers().get(0)
				.getAirportTaxMoney());

		textview_oilprice = (TextView) findViewById(R.id.textview_oilprice);
		textview_oilprice.setText(orderinfo.getPassengers().get(0)
				.getFuelTaxMoney());

		textview_personno = (TextView) findViewById(R.id.textview_personno);
		// Passenger count plus the suffix, e.g. three passengers display as "3人".
		textview_personno.setText(orderinfo.getPassengers().size() + "人");

		textview_totalprice = (TextView) findViewById(R.id.textview_totalprice);
		// Both totals are shown as the server sent them; nothing here adds the fare and taxes.
		textview_totalprice.setText(orderinfo.getFactPay());

		textview_orderstate = (TextView) findViewById(R.id.textview_orderstate);
		textview_orderstate.setText(orderinfo.getStatus());

		textview_allprice = (TextView) findViewById(R.id.textview_allprice);
		textview_allprice.setText(orderinfo.getOrderAllMoney());

		line_passengers = (LinearLayout) findViewById(R.id.line_passengers);
		// Each row is a horizontal layout with 5 dp vertical and 20 dp left margins, converted to
		// pixels. The name is fixed at 100 dp wide so the certificate numbers line up in one
		// column.
		for (int i = 0; i < peoplelist.size(); i++) {
			LinearLayout lineLayout = new LinearLayout(MydetailOrderActivity.this);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams param = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.bottomMargin = Common.dip2px(MydetailOrderActivity.this, 5);
			param.topMargin = Common.dip2px(MydetailOrderActivity.this, 5);
			param.leftMargin = Common.dip2px(MydetailOrderActivity.this, 20);
			lineLayout.setLayoutParams(param);

			TextView textview_name = new TextView(MydetailOrderActivity.this);
			textview_name.setTextSize(16);
			textview_name.setText(peoplelist.get(i).getName());
			textview_name.setTextColor(Color.BLACK);
			LayoutParams params = new LayoutParams(
					Common.dip2px(MydetailOrderActivity.this, 100),
					LayoutParams.WRAP_CONTENT);
			textview_name.setLayoutParams(params);
			textview_name.setGravity(Gravity.CENTER_VERTICAL);

			TextView textview_num = new TextView(MydetailOrderActivity.this);
			textview_num.setTextSize(16);
			textview_num.setText(peoplelist.get(i).getCertificateNo());
			textview_num.setTextColor(Color.BLACK);
			LayoutParams params2 = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params2.rightMargin = Common.dip2px(MydetailOrderActivity.this, 5);
			textview_num.setLayoutParams(params2);
			textview_num.setGravity(Gravity.CENTER_VERTICAL);

			lineLayout.addView(textview_name);
			lineLayout.addView(textview_num);
			
			line_passengers.addView(lineLayout);
		}

		btn_pay = (Button) findViewById(R.id.btn_pay);

		// Exact string match on the status. For any other status the button becomes INVISIBLE,
		// which keeps its space, and the agreement block is GONE.
		if ("等待支付".equals(orderinfo.getStatus())) {
			btn_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!checkbox_dpxz.isChecked()) {
						Common.Alert(MydetailOrderActivity.this, "温馨提示",
								"请确认您已经阅读并同意订票须知...");
					} else if (!checkbox_dpxy.isChecked()) {
						Common.Alert(MydetailOrderActivity.this, "温馨提示",
								"请确认您已经阅读并同意订票协议...");
					} else {
						getPayLine();
					}

				}
			});
		} else {
			btn_pay.setVisibility(View.INVISIBLE);
			linearlayout_dpxz.setVisibility(View.GONE);
		}

		// Only payment option 1 sends messages here; code 1 just dismisses the dialog because the
		// Payment activity has already been started.
		mhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				int result = msg.what;
				myProgressDialog.dismiss();
				if (result == -1) {
					Common.Alert(MydetailOrderActivity.this, "错误提示",
							"没有获得订单数据");
				} else if (result == -2) {
					Common.Alert(MydetailOrderActivity.this, "错误提示",
							(String) msg.obj);
				}

			};
		};
	}

	// 通过机场三字码获取机场名称
	private String getStationByThreecode(String threecode) {
		// Returns "" when no airport code matches; the first match, compared against the trimmed
		// stored code, wins.
		String station = "";
		ArrayList<AirPortInfo> arraylist = ((AppInfo) getApplication())
				.getAirportList();
		for (int i = 0; i < arraylist.size(); i++) {
			AirPortInfo temp = arraylist.get(i);
			if (threecode.equals(temp.getCode().trim())) {
				station = temp.getAirPortName();
				break;

			}

		}
		return station;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(MydetailOrderActivity.this);
	}

	/**
	 * Builds the chooser each time pay is confirmed. Radio ids are set to the array indices, so
	 * the checkedId from the listener equals the payArray index and the switch case.
	 */
	private void getPayLine() {

		LinearLayout layout = new LinearLayout(MydetailOrderActivity.this);
		RadioGroup group = new RadioGroup(MydetailOrderActivity.this);

		for (int i = 0; i < payArray.length; i++) {
			RadioButton radio = new RadioButton(MydetailOrderActivity.this);
			radio.setId(i);
			radio.setText(payArray[i]);
			group.addView(radio);
		}
		layout.addView(group);

		// Checked before the listener is attached, so the listener does not fire; payId is
		// therefore reset explicitly to match the default choice.
		RadioButton radioBackgroud = (RadioButton) group.getChildAt(0);
		radioBackgroud.setChecked(true);
		payId = 0;
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				payId = checkedId;
			}
		});

		// The anonymous MyDialog override reads payId at the time it runs, so it uses whichever
		// radio is checked last.
		new MyDialog(MydetailOrderActivity.this, "支付方式", "请选择支付方式",
				new String[] { "确定", "取消" }, layout) {

			@Override
			public void set1ButtonOnclikListener() {

				String orderId = orderinfo.getOrderId();
				String factpay = orderinfo.getFactPay();
				switch (payId) {
				case 0:
					Intent intent = new Intent();
					intent.putExtra("orderId", orderId);
					intent.putExtra("factpay", factpay);
					intent.setClass(MydetailOrderActivity.this,
							MyOrderPayActivity.class);
					startActivity(intent);
					break;
				case 1:

					myProgressDialog = ProgressDialog
							.show(MydetailOrderActivity.this,
									"获取数据中...", "正在连接网络", true,
									false);

					String orderNo = orderinfo.getOrderNo();
					// Takes the first 10 characters and drops the hyphens, so a value shaped
					// yyyy-MM-dd HH:mm becomes yyyyMMdd. A shorter depTime throws
					// StringIndexOutOfBoundsException.
					String date = orderinfo.getDepTime().substring(0, 10)
							.replace("-", "");
					String fltNo = orderinfo.getFlightNo();
					// Changes only the local copy, e.g. 1250 is sent as 1250.00; the order object
					// keeps its value.
					factpay = factpay + ".00";
					User user = ((AppInfo) getApplication()).getLoginUser();

					String uesrID;

					// With no logged-in user the sign request is sent with an empty user id.
					if (user == null) {
						uesrID = "";
					} else {
						uesrID = user.getLoginid();
					}

					String postXml = NetConnector.getHuifuXml(orderNo, factpay,
							fltNo, date, uesrID, ConstantDefine.SYS_PHONETYPE, "SignForTicket");
					// the sign request goes over the network, so it runs off the main thread
					new Thread() {
					// Captures postXml and the activity, and runs the request and result parsing
					// off the UI thread.
					public void run() {
					Message msg = Message.obtain();
					try {
						String result = NetConnector
								.post2FltInfo(
										postXml,
										"SignForTicket",
										"http://203.0.113.10:8022/GS_SelreLia/WebServiceForSign.asmx");
						XLog.i(result);
						if (Common.isEmpty(result)) {
							msg.what = -1;

						} else {
							String url = Common.getXmlValueByLabel(result,
									"sign");
							XLog.i(url);
							if (!Common.isEmpty(url)) {
								// The sign value arrives XML-escaped, so a=1&amp;b=2 becomes the
								// usable query a=1&b=2.
								url = url.replace("&amp;", "&");

								XLog.i(url);

								msg.what = 1;

								// The URL travels to the Payment activity inside PluginSetting
								// under the "selrelia" key. The request code lets onActivityResult
								// recognise the return.
								PluginSetting pluginSetting = new PluginSetting(
										url);
								Intent intent1 = new Intent();
								intent1.setClass(MydetailOrderActivity.this,
										Payment.class);
								intent1.putExtra("selrelia",
										pluginSetting);
								startActivityForResult(intent1, Payment.S_CHECK_REQUESTCODE);
								overridePendingTransition(
										R.anim.i_slide_in_left,
										R.anim.i_slide_out_left);
							} else {
								// A response without a sign becomes code -2 with the server's
								// "error" text.
								msg.what = -2;
								msg.obj = Common.getXmlValueByLabel(result,
										"error");
							}
						}
					} catch (Exception ex) {
						msg.what = -2;
						msg.obj = ex.getMessage();
					}

					// Sent on every path so the progress dialog is always dismissed.
					mhandler.sendMessage(msg);
					}
					}.start();

					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Only the Payment request code with S_PAY_SUCCESS counts as success, and S_PAY_FAIL is shown
	 * as a cancellation. Every other combination, including other result codes, shows the failure
	 * toast.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Payment.S_CHECK_REQUESTCODE && resultCode == Payment.S_PAY_SUCCESS) {
			// 支付完成
			Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT)
					.show();
			// Finishes every activity registered with Close, including this one, which registered
			// in onCreate.
			Close.finishAll();
		} else if (requestCode == Payment.S_CHECK_REQUESTCODE && resultCode == Payment.S_PAY_FAIL) {
			// 取消
			Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT)
					.show();
		} else {
			// others
			Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
