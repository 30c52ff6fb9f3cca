/*
 * Lists the user's orders by route and order number, and opens the detail screen for a tapped
 * order. The orders arrive as parcelables in the Intent. Route names need the shared airport list,
 * so when the application holds none, getAirporList fetches and caches it on a worker thread, and
 * findView runs once mhandler gets code 1. Tapping a row stores the order number and starts this
 * class's run on a new thread; run fetches the detail, stores it in the application object and
 * starts MydetailOrderActivity.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.AirPortInfo;
import com.drabera.tianjinair.bean.DetailOrderInfo;
import com.drabera.tianjinair.parcelable.OrderNoListparceble;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ComparatorValues;
import com.drabera.tianjinair.util.NetConnector;
import com.drabera.tianjinair.util.XLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MyOrderListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, Runnable {

	private AppInfo myApp;
	private ArrayList<OrderNoListparceble> orderNoList;
	private ArrayList<AirPortInfo> airportlist;
	/**
	 * Backing rows for the SimpleAdapter, keyed textview_fltline and txtview_orderno; findView
	 * appends to it and never clears it.
	 */
	private ArrayList<HashMap<String, String>> orderlist = new ArrayList<HashMap<String, String>>();
	private ListView mListView;
	private SimpleAdapter adapter;

	/**
	 * Written on the main thread in onItemClick and read by run on the worker thread that
	 * onItemClick then starts.
	 */
	private String OrderNo;
	private ProgressDialog myProgressDialog;
	private Handler mhandler;

	public static void actionMyOrderListActivity(Context context) {
		Intent intent = new Intent(context, MyOrderListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list);
		ActivityStackControlUtil.add(MyOrderListActivity.this);
		Close.add(MyOrderListActivity.this);

		myApp = (AppInfo) getApplication();
		orderNoList = getIntent().getParcelableArrayListExtra("orderNoList");
		// Both the airport fetch and the detail worker report here. The dialog is dismissed first
		// in every case; -1 alerts that nothing was found, and 1 builds the list.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				int result = msg.what;
				myProgressDialog.dismiss();
				if (result == -1) {
					Common.Alert(MyOrderListActivity.this, "错误提示", "未查询到任何数据...");
				} else if (result == 1) {
					myProgressDialog.dismiss();
					findView();
				}
			}
		};
		// the worker answers through mhandler, so it starts once mhandler exists
		airportlist = myApp.getAirportList();
		if (airportlist == null) {
			getAirporList();
		} else {
			findView();
		}
	}

	private void findView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// Re-read here because getAirporList stores the fetched list in the application object,
		// not in this field.
		airportlist = myApp.getAirportList();
		for (int i = 0; i < orderNoList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The route text is the start and end airport names from the cached list, joined by a
			// dash.
			map.put(
					"textview_fltline",
					Common.getNameByCode(orderNoList.get(i).getInfo()
							.getStartCode(), airportlist)
							+ "-"
							+ Common.getNameByCode(orderNoList.get(i).getInfo()
									.getEndCode(), airportlist));
			map.put("txtview_orderno", orderNoList.get(i).getInfo().getOrderNo());
			orderlist.add(map);
		}
		mListView = (ListView) findViewById(R.id.order_list);
		mListView.setOnItemClickListener(this);
		// Binds each row's two map keys to the two TextViews of order_list_item.
		adapter = new SimpleAdapter(MyOrderListActivity.this, orderlist,
				R.layout.order_list_item, new String[] { "textview_fltline",
						"txtview_orderno" }, new int[] {
						R.id.textview_fltline, R.id.txtview_orderno });
		mListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes orderNoList directly, which matches because orderlist was built
		// from it in the same order.
		OrderNo = orderNoList.get(position).getInfo().getOrderNo();
		myProgressDialog = ProgressDialog.show(MyOrderListActivity.this,
				"获取数据中...", "正在连接网络", true, false);
		new Thread(this).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(MyOrderListActivity.this);
	}

	/**
	 * 获取机场列表
	 * */
	private void getAirporList() {
		myProgressDialog = ProgressDialog.show(this, "正在连接网络", "获取机场列表...",
				true, false);
		Thread thread = new Thread() {
			@Override
			public void run() {
				String postXml = NetConnector.getAriPortListXml("-10",
						"GetAirPort");
				final String url = "http://203.0.113.10:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx";
				Message msg = Message.obtain();
				try {
					String result = NetConnector.post2FltInfo(postXml,
							"GetAirPort", url);
					Log.i("ROM", "结果： (" + result + ")");
					if (Common.isEmpty(result)) {
						msg.what = -1;
					} else {
						ArrayList<AirPortInfo> airportList = new ArrayList<AirPortInfo>();
						ArrayList<AirPortInfo> list = Common
								.getAirportList(result);
						// The list is sorted ascending, and hot airports are copied to the head
						// with letter "热". Then every airport follows with hot reset to "0", so
						// each hot airport appears twice.
						Collections.sort(list, new ComparatorValues(ComparatorValues.UP));
						for (int i = 0; i < list.size(); i++) {
							if ("热门".equals(list.get(i).getHot())) {
								AirPortInfo info = new AirPortInfo();
								info.setAirPortName(list.get(i).getAirPortName());
								info.setCity(list.get(i).getCity());
								info.setCityPY(list.get(i).getCityPY());
								info.setCode(list.get(i).getCode());
								info.setId(list.get(i).getId());
								info.setStamp(list.get(i).getStamp());
								info.setLetter("热");
								info.setHot("热门");
								airportList.add(info);
							}
						}
						for (int j = 0; j < list.size(); j++) {
							list.get(j).setHot("0");
							airportList.add(list.get(j));
						}

						// Cached in the application so later screens and findView can read it
						// without another request.
						myApp.setAirportList(airportList);
						msg.what = 1;
					}
				} catch (Exception ex) {

					ex.printStackTrace();
					msg.what = -1;
				}
				// Sent on every path, so the progress dialog is dismissed even after an exception.
				mhandler.sendMessage(msg);
			}

		};
		thread.start();
	}

	@Override
	public void run() {

		String postXml = NetConnector.getOrderDetailXml(OrderNo, "GS",
				"SearchOrderByOrderNo");

		final String url = "http://203.0.113.10:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx";
		Message msg = Message.obtain();
		try {
			String result = NetConnector.post2FltInfo(postXml,
					"SearchOrderByOrderNo", url);
			XLog.i(result);
			if (Common.isEmpty(result)) {
				msg.what = -1;
			} else {
				
				// The order detail is parsed and stored in the application object, where the
				// detail screen reads it; the contact name from this activity's own Intent is
				// forwarded with it.
				DetailOrderInfo orderInfo = Common.getOrderDatilXml(result);
				((AppInfo) getApplication()).setOrderInfo(null);
				((AppInfo) getApplication()).setOrderInfo(orderInfo);
			

				Intent intent = new Intent();
				intent.setClass(MyOrderListActivity.this, MydetailOrderActivity.class);
				intent.putExtra("contactname", getIntent().getStringExtra("contactname"));
				startActivity(intent);
				overridePendingTransition(R.anim.i_slide_in_left,
						R.anim.i_slide_out_left);
				
			}
		} catch (Exception e) {
			// A failed request or parse becomes code -1; on success msg.what stays 0, so mhandler
			// only dismisses the dialog.
			msg.what = -1;
		}
		mhandler.sendMessage(msg);
	}
}
