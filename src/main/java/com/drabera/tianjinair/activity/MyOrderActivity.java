/*
 * Shows a placed order that is waiting for payment and lets the user pay it through one of two
 * channels. onCreate reads the cabin, fare offer, flight number, date, contact pair and order from
 * the launching Intent, and reads the passengers and flights from the application object. It then
 * fills the summary views and adds one row per passenger. The pay button needs both agreement
 * checkboxes ticked before getPayLine opens a chooser dialog. Choice 0 hands the order ID and
 * amount to MyOrderPayActivity; choice 1 fetches a sign string on a worker thread and launches the
 * payment plugin, whose outcome arrives in onActivityResult.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drabera.tianjinair.util.ConstantDefine;
import com.selrelia.payment2.Payment;
import com.selrelia.payment2.PluginSetting;
import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.AirPortInfo;
import com.drabera.tianjinair.bean.Cabin;
import com.drabera.tianjinair.bean.OrderInfo;
import com.drabera.tianjinair.bean.ProductOffer;
import com.drabera.tianjinair.bean.Segment;
import com.drabera.tianjinair.bean.User;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.NetConnector;
import com.drabera.tianjinair.util.XLog;
import com.drabera.tianjinair.widget.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderActivity extends BaseActivity {

	/**
	 * The order from the launching Intent; it supplies the order number, the payable amount, the
	 * free-activity flag and fields, and the order ID used by payment choice 0.
	 */
	private OrderInfo order;
	/**
	 * Passenger rows shared through the application object; each map holds the keys textview_name
	 * and textview_num, and the list size is the head count used in both totals.
	 */
	private ArrayList<HashMap<String, String>> peoplelist;
	/**
	 * Index 0 is the contact name and index 1 the phone number, so the array needs at least two
	 * entries.
	 */
	private String[] contactinfo;
	private Cabin cabin;
	/**
	 * Found in the application's flight list by the flight number without its first two
	 * characters, and the source of the airports, carrier, flight number and departure time shown.
	 */
	private Segment seg;
	private String fltno;
	private String currentdate;
	private ProductOffer offer;

	private LinearLayout line_passengers;

	private Button btn_pay;

	private LinearLayout linelayout_dpxy;
	private LinearLayout linelayout_dpxz;

	private CheckBox checkbox_dpxy;
	private CheckBox checkbox_dpxz;

	private TextView textview_ordernum;
	private TextView textview_depairport;
	private TextView textview_arrairport;
	private TextView textview_fltno;
	private TextView textview_time;

	private TextView textview_contactname;
	private TextView textview_contactphonenum;
	private TextView textview_ticketprice;
	private TextView textview_airportprice;
	private TextView textview_oilprice;
	private TextView textview_personno;
	private TextView textview_totalprice;
	private TextView textview_cabin;
	private TextView textview_allprice;
	private TextView textview_orderstate;
	/**
	 * Created in onCreate on the main thread, so the sign worker's messages are handled there; it
	 * dismisses myProgressDialog, which case 1 shows before starting the worker.
	 */
	private Handler mhandler;
	private ProgressDialog myProgressDialog;

	// 支付相关界面
	private String payArray[] = { "快钱支付", "汇付天下支付" };
	/**
	 * Index of the chosen payment channel in payArray; each radio button's ID equals its index, so
	 * the checked ID can be stored directly.
	 */
	private int payId = 0;

	public static void actionMyOrderActivity(Context context) {
		Intent intent = new Intent(context, MyOrderActivity.class);

		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		ActivityStackControlUtil.add(MyOrderActivity.this);
		Close.add(MyOrderActivity.this);
		// 接受参数
		cabin = (Cabin) getIntent().getSerializableExtra("cabin");
		offer = (ProductOffer) getIntent().getSerializableExtra("productoffer");
		fltno = getIntent().getStringExtra("fltno");
		// fltno is expected to start with a two-character carrier prefix that is dropped before
		// the lookup, e.g. "AB1234" is searched as "1234".
		seg = Common.getSegmentByFltNo(
				((AppInfo) getApplication()).getFlights(), fltno.substring(2));
		currentdate = getIntent().getStringExtra("date");
		peoplelist = ((AppInfo) getApplication()).getPeoplelist();
		contactinfo = getIntent().getStringArrayExtra("contact");
		order = (OrderInfo) getIntent().getSerializableExtra("order");

		// Per-adult price is fare plus airport tax plus fuel surcharge, each parsed as an int,
		// e.g. 500 + 50 + 110 = 660; a value such as "500.00" makes parseInt throw here.
		int price = Integer.parseInt(offer.getAdultFare().getFarePrice())
				+ Integer.parseInt(offer.getAdultFare().getAirportTax())
				+ Integer.parseInt(offer.getAdultFare().getFuelSurcharge());
		Log.i("ROM", "currentdate = " + currentdate);
		// Each agreement row opens its text screen; the checkboxes are read only when the pay
		// button is tapped.
		linelayout_dpxy = (LinearLayout) findViewById(R.id.linelayout_dpxy);
		linelayout_dpxy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyOrderActivity.this,
						DPXYActivity.class);
				startActivity(intent);

			}
		});

		linelayout_dpxz = (LinearLayout) findViewById(R.id.linelayout_dpxz);
		linelayout_dpxz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyOrderActivity.this,
						DPXZActivity.class);
				startActivity(intent);

			}
		});

		checkbox_dpxz = (CheckBox) findViewById(R.id.checkbox_dpxz);
		checkbox_dpxy = (CheckBox) findViewById(R.id.checkbox_dpxy);

		textview_ordernum = (TextView) findViewById(R.id.textview_ordernum);
		textview_ordernum.setText(order.getOrderNo());

		textview_depairport = (TextView) findViewById(R.id.textview_depairport);
		// Airport codes are turned into names by getStationByThreecode, which yields an empty
		// string when the code is not in the airport list.
		textview_depairport.setText(getStationByThreecode(seg.getOriginCity()));

		textview_arrairport = (TextView) findViewById(R.id.textview_arrairport);
		textview_arrairport.setText(getStationByThreecode(seg
				.getDestinationCity()));

		textview_fltno = (TextView) findViewById(R.id.textview_fltno);
		textview_fltno.setText(seg.getCarrier() + " " + seg.getFlightNo());

		textview_time = (TextView) findViewById(R.id.textview_time);
		// 出发日期 + 出发时间
		textview_time.setText(currentdate + " " + seg.getDepartureTime());

		textview_contactname = (TextView) findViewById(R.id.textview_contactname);
		textview_contactname.setText(contactinfo[0]);

		textview_contactphonenum = (TextView) findViewById(R.id.textview_contactphonenum);
		textview_contactphonenum.setText(contactinfo[1]);

		textview_ticketprice = (TextView) findViewById(R.id.textview_ticketprice);
		textview_ticketprice.setText(offer.getAdultFare().getFarePrice());

		textview_airportprice = (TextView) findViewById(R.id.textview_airportprice);
		textview_airportprice.setText(offer.getAdultFare().getAirportTax());

		textview_oilprice = (TextView) findViewById(R.id.textview_oilprice);
		textview_oilprice.setText(offer.getAdultFare().getFuelSurcharge());

		textview_personno = (TextView) findViewById(R.id.textview_personno);
		textview_personno.setText(peoplelist.size() + "人");

		textview_totalprice = (TextView) findViewById(R.id.textview_totalprice);
		// The payable amount is shown as the order reports it, while the all-price line below is
		// computed locally from the offer.
		textview_totalprice.setText(order.getInfactPay());

		textview_cabin = (TextView) findViewById(R.id.textview_cabin);
		textview_cabin.setText(cabin.getCabinCode());

		textview_allprice = (TextView) findViewById(R.id.textview_allprice);
		// Every passenger is priced at the adult fare: 3 passengers at 660 show 1980.
		textview_allprice.setText(peoplelist.size() * price + "");

		textview_orderstate = (TextView) findViewById(R.id.textview_orderstate);
		textview_orderstate.setText("等待支付");
		line_passengers = (LinearLayout) findViewById(R.id.line_passengers);

		// One horizontal row per passenger: a 100dp-wide name column, then the number column
		// filling the rest, both in 16sp black text.
		for (int i = 0; i < peoplelist.size(); i++) {

			LinearLayout lineLayout = new LinearLayout(this);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.bottomMargin = Common.dip2px(MyOrderActivity.this, 5);
			param.topMargin = Common.dip2px(MyOrderActivity.this, 5);
			param.leftMargin = Common.dip2px(MyOrderActivity.this, 20);
			lineLayout.setLayoutParams(param);

			TextView textview_name = new TextView(this);
			textview_name.setTextSize(16);
			textview_name.setText(peoplelist.get(i).get("textview_name"));
			textview_name.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Common.dip2px(MyOrderActivity.this, 100),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textview_name.setLayoutParams(params);
			textview_name.setGravity(Gravity.CENTER_VERTICAL);

			TextView textview_num = new TextView(this);
			textview_num.setTextSize(16);
			textview_num.setText(peoplelist.get(i).get("textview_num"));
			textview_num.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.rightMargin = Common.dip2px(MyOrderActivity.this, 5);
			textview_num.setLayoutParams(params2);
			textview_num.setGravity(Gravity.CENTER_VERTICAL);
			lineLayout.addView(textview_name);
			lineLayout.addView(textview_num);
			line_passengers.addView(lineLayout);
		}
		Log.i("ROM", "");
		// Only an order flagged "1" (any case) gets the discount dialog; an empty free price is
		// shown as 0.
		if (order.getIfFree().equalsIgnoreCase("1")) {
			String msg = "恭喜您获得\"手机购票便捷出行、直减燃油更实惠\"活动资格,请于30分钟内完成支付,逾期自动取消活动资格。\n本订单总优惠金额："
					+ (Common.isEmpty(order.getFreePrice()) ? 0
							: order.getFreePrice()) + " 元";
			new MyDialog(MyOrderActivity.this, null, msg);
		}

		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The notice checkbox is tested before the agreement checkbox, so only the first
				// missing confirmation is reported, and getPayLine runs only when both are ticked.
				if (!checkbox_dpxz.isChecked()) {
					Common.Alert(MyOrderActivity.this, "温馨提示",
							"请确认您已经阅读并同意订票须知...");
				} else if (!checkbox_dpxy.isChecked()) {
					Common.Alert(MyOrderActivity.this, "温馨提示",
							"请确认您已经阅读并同意订票协议...");
				} else {

					getPayLine();

				}

			}
		});

		// Code -1 means the sign service returned nothing, and -2 carries an error text in msg.obj
		// (the service's error tag or an exception message); code 1 only dismisses the progress
		// dialog.
		mhandler = new Handler() {
			// 处理网络请求结果
			@Override
			public void handleMessage(Message msg) {

				int result = msg.what;
				myProgressDialog.dismiss();
				if (result == -1) {
					Common.Alert(MyOrderActivity.this, "错误提示", "没有获得订单数据");
				} else if (result == -2) {
					Common.Alert(MyOrderActivity.this, "错误提示", (String) msg.obj);
				}
			}
		};
	}

	// 获得支付的方式
	private void getPayLine() {

		// Builds a radio group with one button per payArray entry and puts it in a MyDialog whose
		// first button acts on payId.
		LinearLayout layout = new LinearLayout(this);
		RadioGroup group = new RadioGroup(this);

		for (int i = 0; i < payArray.length; i++) {
			RadioButton radio = new RadioButton(this);
			radio.setId(i);
			radio.setText(payArray[i]);
			group.addView(radio);
		}
		layout.addView(group);
		RadioButton radioBackgroud = (RadioButton) group.getChildAt(0);
		radioBackgroud.setChecked(true);
		// payId is reset each time because the listener is attached after the first button is
		// checked and so never reports that default; without this a choice from an earlier dialog
		// would remain.
		payId = 0;// 默认选中第一个
		// 添加监听事件
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				payId = checkedId;

			}
		});

		new MyDialog(MyOrderActivity.this, "支付方式", "请选择支付方式",
				new String[] { "确定", "取消" }, layout) {

			@Override
			public void set1ButtonOnclikListener() {
				// Runs on the dialog's first button and branches on the channel chosen in the
				// radio group.
				String orderId = order.getOrderID();
				String factpay = order.getInfactPay();
				switch (payId) {
				case 0:
					// Channel 0 passes the order ID and payable amount to MyOrderPayActivity and
					// does no network work here.
					Intent intent = new Intent();
					intent.putExtra("orderId", orderId);
					intent.putExtra("factpay", factpay);
					intent.setClass(MyOrderActivity.this, MyOrderPayActivity.class);
					startActivity(intent);
					break;

				case 1:
					// Shown before the worker starts, because every message the worker sends makes
					// mhandler dismiss it.
					myProgressDialog = ProgressDialog.show(
							MyOrderActivity.this, "获取数据中...",
							"正在连接网络", true, false);
					// The sign request uses the order number, not the order ID; the date loses its
					// dashes, so YYYY-MM-DD becomes YYYYMMDD.
					String OrderId = order.getOrderNo();
					String Date = currentdate.replace("-", "");
					String FlightNo = seg.getCarrier()
							+ seg.getFlightNo();
					// ".00" is appended to the payable amount, so "1980" is sent as "1980.00"; an
					// amount that already has decimals would gain a second fraction.
					String Price = factpay + ".00";
					User user = ((AppInfo) getApplication()).getLoginUser();
					String Source = ConstantDefine.SYS_PHONETYPE;
					String uesrID = "";
					// With no logged-in user the login ID is sent as an empty string.
					if (user == null) {
						uesrID = "";
					} else {
						uesrID = user.getLoginid();
					}
					String postXml = NetConnector.getHuifuXml(OrderId,
							Price, FlightNo, Date, uesrID, Source,
							"SignForTicket");

					final String url = "http://203.0.113.10:8022/GS_SelreLia/WebServiceForSign.asmx";
					// the sign request goes over the network, so it runs off the main thread
					new Thread() {
					public void run() {
					Message msg = Message.obtain();
					try {
						String result = NetConnector.post2FltInfo(
								postXml, "SignForTicket", url);
						XLog.i(result);
						// An empty reply is code -1; otherwise the sign tag is read, and its
						// absence turns the reply's error tag into code -2.
						if (Common.isEmpty(result)) {
							msg.what = -1;
						} else {

							String mSign = Common.getXmlValueByLabel(
									result, "sign");
							XLog.i(mSign);
							if (Common.isEmpty(mSign)) {
								msg.what = -2;
								msg.obj = Common.getXmlValueByLabel(
										result, "error");
							} else {
								// The sign arrives XML-escaped, so "&amp;" is turned back into "&"
								// before it goes into PluginSetting.
								mSign = mSign.replace("&amp;", "&");
								XLog.i(mSign);
								msg.what = 1;
								PluginSetting pluginSetting = new PluginSetting(
										mSign);
								Intent payIntent = new Intent();

								payIntent.setClass(MyOrderActivity.this,
										Payment.class);
								payIntent.putExtra("selrelia",
										pluginSetting);
								// Launched for a result with S_CHECK_REQUESTCODE, which
								// onActivityResult matches to tell this flow apart.
								startActivityForResult(payIntent, Payment.S_CHECK_REQUESTCODE);
								overridePendingTransition(
										R.anim.i_slide_in_left,
										R.anim.i_slide_out_left);

							}
						}
					} catch (Exception ex) {
						// Any exception from the request or parsing becomes code -2 with the
						// exception message as its text.
						msg.what = -2;
						msg.obj = ex.getMessage();
					}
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

	// 支付回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Success closes every activity registered with Close, ending the booking flow; S_PAY_FAIL
		// is shown as cancelled, and any other request or result code is shown as failed.
		if (requestCode == Payment.S_CHECK_REQUESTCODE && resultCode == Payment.S_PAY_SUCCESS) {
			Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT)
					.show();
			Close.finishAll();
		} else if (requestCode == Payment.S_CHECK_REQUESTCODE && resultCode == Payment.S_PAY_FAIL) {
			Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Linear scan of the shared airport list that compares the code with the entry's trimmed code;
	 * the first match wins and no match gives "".
	 */
	private String getStationByThreecode(String threecode) {
		String station = "";
		AirPortInfo temp;
		ArrayList<AirPortInfo> arraylist = ((AppInfo) getApplication())
				.getAirportList();
		for (int i = 0; i < arraylist.size(); i++) {
			temp = arraylist.get(i);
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
		// Only the stack registry is updated here; the Close registration from onCreate is left as
		// it is.
		ActivityStackControlUtil.remove(MyOrderActivity.this);
	}

}
