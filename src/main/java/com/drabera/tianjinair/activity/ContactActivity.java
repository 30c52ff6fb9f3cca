/*
 * Takes the contact name and mobile number for a booking, places the order in the background, and
 * opens MyOrderActivity with the result. The cabin, fare product, flight number and date arrive as
 * intent extras. The flight segment, the passengers and the login user come from AppInfo, so
 * earlier screens must have stored the flights and the passenger list. onClick checks the input
 * and starts run on a new thread. run builds and posts the PlaceOrder XML and reports to mhandler,
 * which runs on the main thread, closes the progress dialog, and either alerts or moves on.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.Cabin;
import com.drabera.tianjinair.bean.OrderInfo;
import com.drabera.tianjinair.bean.ProductOffer;
import com.drabera.tianjinair.bean.Segment;
import com.drabera.tianjinair.bean.User;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ConstantDefine;
import com.drabera.tianjinair.util.NetConnector;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联系人信息：填写联系人姓名和手机，提交订单(PlaceOrder)
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener, Runnable {
	private Cabin cabin;
	private ProductOffer offer;
	private String fltno;
	private String currentdate;
	/**
	 * Holds the name and mobile number as entered. onClick sets it before the thread starts, and
	 * both run and the handler read it.
	 */
	private String[] contact;

	private EditText edit_name;
	private EditText edit_phone;
	private Button btn_order;
	private ProgressDialog myProgressDialog;
	private Handler mhandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_person);
		ActivityStackControlUtil.add(this);
		Close.add(this);
		cabin = (Cabin) getIntent().getSerializableExtra("cabin");
		offer = (ProductOffer) getIntent().getSerializableExtra("productoffer");
		fltno = getIntent().getStringExtra("fltno");
		currentdate = getIntent().getStringExtra("date");
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(this);

		// -1 网络错误，-2 服务器拒绝（obj为原因），1 下单成功（obj为OrderInfo）
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				myProgressDialog.dismiss();
				if (msg.what == -1) {
					Common.Alert(ContactActivity.this, "错误提示", "提交订单失败，请查看网络设置...");
				} else if (msg.what == -2) {
					Common.Alert(ContactActivity.this, "温馨提示", (String) msg.obj);
				} else if (msg.what == 1) {
					// Forwards the same extras this screen received, plus the contact pair and the
					// new order.
					Intent intent = new Intent();
					intent.putExtra("cabin", cabin);
					intent.putExtra("productoffer", offer);
					intent.putExtra("fltno", fltno);
					intent.putExtra("date", currentdate);
					intent.putExtra("contact", contact);
					intent.putExtra("order", (OrderInfo) msg.obj);
					intent.setClass(ContactActivity.this, MyOrderActivity.class);
					startActivity(intent);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		String name = edit_name.getText().toString().trim();
		String phone = edit_phone.getText().toString().trim();
		if (Common.isEmpty(name)) {
			Common.Alert(this, "温馨提示", "请输入联系人姓名");
		} else if (phone.length() != 11) {
			Common.Alert(this, "温馨提示", "请输入11位联系人手机号码");
		} else {
			contact = new String[] { name, phone };
			// The dialog cannot be cancelled, so the screen stays blocked until the handler
			// dismisses it.
			myProgressDialog = ProgressDialog.show(this, "获取数据中...", "正在提交订单", true, false);
			new Thread(this).start();
		}
	}

	@Override
	public void run() {
		// The segment is looked up by the flight number minus its first two characters; for
		// example, "XX1234" looks up "1234".
		Segment seg = Common.getSegmentByFltNo(((AppInfo) getApplication()).getFlights(), fltno.substring(2));
		User user = ((AppInfo) getApplication()).getLoginUser();
		// Elements are written in this builder's order. With no login, an empty UserID is sent
		// instead of failing.
		StringBuilder xml = new StringBuilder("<TjInterface>")
				.append(tag("strSysCodeKey", "SYSCODE")).append(tag("strSysCodeValue", "GS"))
				.append(tag("UserID", user == null ? "" : user.getLoginid()))
				.append(tag("ContactName", contact[0])).append(tag("ContactMobile", contact[1]))
				.append(tag("Carrier", seg.getCarrier())).append(tag("FlightNo", seg.getFlightNo()))
				.append(tag("OrgCity", seg.getOriginCity())).append(tag("DstCity", seg.getDestinationCity()))
				.append(tag("DepDate", currentdate)).append(tag("CabinCode", cabin.getCabinCode()))
				.append(tag("ProductCode", offer.getCode())).append("<Passengers>");
		ArrayList<HashMap<String, String>> peoplelist = ((AppInfo) getApplication()).getPeoplelist();
		// Adds one Passenger element per map in AppInfo's list, using the values under
		// "textview_name" and "textview_num". An empty list sends an empty Passengers element.
		for (int i = 0; i < peoplelist.size(); i++) {
			xml.append("<Passenger>").append(tag("Name", peoplelist.get(i).get("textview_name")))
					.append(tag("CertificateNo", peoplelist.get(i).get("textview_num"))).append("</Passenger>");
		}
		xml.append("</Passengers>").append(tag("PlatForm", ConstantDefine.SYS_PHONETYPE)).append("</TjInterface>");
		// 内层报文作为文本放在StrXML中，整体再转义一次
		String postXml = NetConnector.escape(xml.toString());
		Message msg = Message.obtain();
		try {
			// An empty answer and any exception both become -1. Only errorCode "1" counts as
			// success. Any other code, including a missing one, becomes -2 with the service's
			// error text or a default message.
			String result = NetConnector.post2FltInfo(NetConnector.getFltNewsDataXml(postXml, "PlaceOrder"),
					"PlaceOrder", ConstantDefine.URL_ORDER);
			if (Common.isEmpty(result)) {
				msg.what = -1;
			} else if (!"1".equals(Common.getXmlValueByLabel(result, "errorCode"))) {
				String error = Common.getXmlValueByLabel(result, "error");
				msg.what = -2;
				msg.obj = Common.isEmpty(error) ? "订单提交失败，请稍后再试" : error;
			} else {
				OrderInfo order = new OrderInfo();
				order.setOrderNo(Common.getXmlValueByLabel(result, "orderNo"));
				order.setOrderID(Common.getXmlValueByLabel(result, "orderID"));
				order.setInfactPay(Common.getXmlValueByLabel(result, "infactPay"));
				order.setIfFree(Common.getXmlValueByLabel(result, "ifFree"));
				order.setFreePrice(Common.getXmlValueByLabel(result, "freePrice"));
				msg.what = 1;
				msg.obj = order;
			}
		} catch (Exception e) {
			msg.what = -1;
		}
		// Every path inside the try ends here with a single message, which lets the handler close
		// the dialog.
		mhandler.sendMessage(msg);
	}

	/**
	 * Wraps one value as <name>value</name> and passes the value through NetConnector.escape. The
	 * element name is not escaped.
	 */
	private static String tag(String name, String value) {
		return "<" + name + ">" + NetConnector.escape(value) + "</" + name + ">";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
}
