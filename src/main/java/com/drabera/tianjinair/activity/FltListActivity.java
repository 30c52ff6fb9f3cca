/*
 * Shows the one-way flights for a route and date, one row per flight carrying its cheapest adult
 * fare, with rows sorted by that fare; tapping a row opens FltDetailActivity. The route, date and
 * cabin type come from the launching intent, while the flights themselves are read from the shared
 * AppInfo object. Each date change (previous, next or picked) shows a progress dialog and starts
 * run() on a new thread; run() posts a SearchFlights request, stores the parsed flights in AppInfo
 * and sends a result code to mhandler. On the UI thread, mhandler dismisses the dialog, rebuilds
 * fltlist through OrderList() and refreshes the adapter.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.Cabin;
import com.drabera.tianjinair.bean.FlightInfo;
import com.drabera.tianjinair.bean.ProductOffer;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.NetConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Implements Runnable so the activity itself is the fetch thread's task; run() reads currentDate,
 * fltLine and cabinType from fields, so they must be set before a thread is started.
 */
public class FltListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, Runnable {

	private AppInfo appinfo;
	private String currentDate;// 当前查询日期
	private String cabinType;// 舱位类型
	private TextView textview_fltline, textview_date;// 航线、日期
	private Button btn_before, btn_next;
	private ListView mListView;// 航班列表
	/**
	 * run() sends index 0 as the origin city and index 1 as the destination city.
	 */
	private String[] fltLine;// 起始航线
	private String cnfltline;// 起始航线中文
	private ProgressDialog myProgressDialog; 
	private Handler mhandler;
	/**
	 * Bound to fltlist, so it shows whatever that same list object holds when notifyDataSetChanged
	 * is called.
	 */
	SimpleAdapter adapter;
	/**
	 * Request code that onActivityResult checks to recognise a result from the date picker.
	 */
	public static final int Get_Date_Code = 3;
	

	public static void actionFltListActivity(Context context) {
		Intent intent = new Intent(context, FltListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flt_list);
		ActivityStackControlUtil.add(this);
		Close.add(this);

		mListView = (ListView) findViewById(R.id.flt_list);
		mListView.setOnItemClickListener(this);
		appinfo = (AppInfo) getApplication();
		textview_fltline = (TextView) findViewById(R.id.textview_fltline);

		textview_date = (TextView) findViewById(R.id.textview_date);
		// The chosen date comes back in onActivityResult under the "date" extra.
		textview_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FltListActivity.this, DateWidgetActivity.class);
				startActivityForResult(intent,
						Get_Date_Code);
				overridePendingTransition(R.anim.i_slide_in_left,
						R.anim.i_slide_out_left);
			}

		});

		fltLine = getIntent().getStringArrayExtra("fltline");
		cnfltline = getIntent().getStringExtra("cnfltline");

		textview_fltline.setText("单程：" + cnfltline);
		currentDate = getIntent().getStringExtra("currentDate");
		cabinType = getIntent().getStringExtra("cabintype");
		btn_before = (Button) findViewById(R.id.btn_before);
		btn_before.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An offset of -1 steps the date back one day. The dialog is indeterminate and not
				// cancelable, so only mhandler can dismiss it.
				currentDate = Common.getFutureDay(currentDate, -1);
				textview_date.setText(currentDate + "  "
						+ Common.getFullDateWeekTime(currentDate));
				myProgressDialog = ProgressDialog.show(FltListActivity.this,
						"获取数据中...", "正在连接网络", true, false);
				// The thread reads currentDate when it runs, so the date has to be updated before
				// start().
				new Thread(FltListActivity.this).start();
			}
		});
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDate = Common.getNextDay(currentDate);
				textview_date.setText(currentDate + "  "
						+ Common.getFullDateWeekTime(currentDate));
				myProgressDialog = ProgressDialog.show(FltListActivity.this,
						"获取数据中...", "正在连接网络", true, false);
				new Thread(FltListActivity.this).start();
			}
		});

		// The first rows come from flights already held in AppInfo; no request is sent while the
		// activity is being created.
		textview_date.setText(currentDate + "  "
				+ Common.getFullDateWeekTime(currentDate));
		OrderList();
		// The key array and the view id array pair up by position, so each row map's first four
		// keys fill the matching views.
		adapter = new SimpleAdapter(FltListActivity.this, fltlist,
				R.layout.flt_list_item, new String[] { "textview_flt",
						"textview_time", "textview_count", "txtview_price" },
				new int[] { R.id.textview_flt, R.id.textview_time,
						R.id.textview_count, R.id.txtview_price });
		mListView.setAdapter(adapter);

		// A no-argument Handler built in onCreate is tied to the main thread. Codes from run(): 1
		// means new flights were stored, -1 means an exception, -2 means an empty response or no
		// flights.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int result = msg.what;
				// Each message follows a dialog shown just before its thread started, so
				// dismissing first is always paired.
				myProgressDialog.dismiss();
				if (result == -1) {
					Common.Alert(FltListActivity.this, "错误提示", "查询航班数据失败...");
				} else if (result == 1) {
					OrderList();
					adapter.notifyDataSetChanged();
				}else if(result==-2){
			    	 Common.Alert(FltListActivity.this, "温馨提示", "没有查询到符合条件的结果，可能票已经售空，请重新查询一次或变更其他日期，谢谢！");
			    	 // Removing the list from itself empties it, so the screen shows no rows
			    	 // instead of the previous date's flights.
			    	 fltlist.removeAll(fltlist);
			    	 adapter.notifyDataSetChanged();
			     }
			}
		};

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, or any other request, leaves the current date and list unchanged.
		if (Get_Date_Code == requestCode && resultCode == RESULT_OK) {
			currentDate = data.getStringExtra("date");
			textview_date.setText(currentDate + "  "
					+ Common.getFullDateWeekTime(currentDate));
			myProgressDialog = ProgressDialog.show(FltListActivity.this,
					"获取数据中...", "正在连接网络", true, false);
			new Thread(FltListActivity.this).start();
		}
	}

	/**
	 * The adapter keeps this reference, so OrderList clears and refills it in place.
	 * "textview_productcode" and "txtview_next_product" are not bound to views; they are only
	 * passed on to the detail screen.
	 */
	private ArrayList<HashMap<String, String>> fltlist = new ArrayList<HashMap<String, String>>();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(FltListActivity.this, FltDetailActivity.class);
		// The position indexes fltlist directly, because the adapter shows rows in fltlist order.
		intent.putExtra("fltno", fltlist.get(position).get("textview_flt"));
		// substring(1) strips the "￥" prefix that OrderList adds.
		intent.putExtra("minprice", fltlist.get(position).get("txtview_price")
				.substring(1));
		intent.putExtra("date", currentDate);
		intent.putExtra("fltline", fltLine);
		intent.putExtra("cnfltline", cnfltline);
		intent.putExtra("cabintype", cabinType);
		intent.putExtra("productcode",fltlist.get(position).get("textview_productcode") );
		// This key is only present when the flight had a second fare; its value is "price,code".
		if(fltlist.get(position).get("txtview_next_product")!=null){
			intent.putExtra("nextproduct",fltlist.get(position).get("txtview_next_product") );
		}
		startActivity(intent);
	}

	/**
	 * Rebuilds fltlist from AppInfo's flights, skipping flights with null segments or no adult
	 * fares, and takes the first segment's data for each row.
	 */
	private void OrderList() {
		fltlist.clear();
		ArrayList<FlightInfo> flightList = appinfo.getFlights();
		if (flightList != null) {
			for (int i = 0; i < flightList.size(); i++) {
				FlightInfo flt = flightList.get(i);
				if(flt.getSegments()!=null){
				ArrayList<ProductOffer> productList = Common
						.getAllAdultFares(flt);
				// 只处理有成人票价的航班，按票价升序取最低价
				if (productList != null && productList.size() > 0) {
					// Fares are compared as integers, so the price strings must parse. For
					// example, "680" and "450" sort as 450 then 680, which leaves index 0 as the
					// cheapest.
					Collections.sort(productList,
							new Comparator<ProductOffer>() {
								@Override
								public int compare(ProductOffer obj1,
										ProductOffer obj2) {
									Integer compare_data_left = Integer
											.parseInt(obj1.getAdultFare()
													.getFarePrice());
									Integer compare_data_right = Integer
											.parseInt(obj2.getAdultFare()
													.getFarePrice());
									return compare_data_left
											.compareTo(compare_data_right);
								}

							});

					// Finds the cabin matching the cheapest price so its inventory can be
					// described in the row.
					Cabin tempcabin = Common.getCabinByPrice(flt, productList
							.get(0).getAdultFare().getFarePrice());
					HashMap<String, String> map = new HashMap<String, String>();
					// Carrier code and flight number are joined with no separator; this joined
					// value is the "fltno" passed to the detail screen.
					map.put("textview_flt", flt.getSegments().get(0)
							.getCarrier()
							+ flt.getSegments().get(0).getFlightNo());
					map.put("textview_time", flt.getSegments().get(0)
							.getDepartureTime()
							+ "--"
							+ flt.getSegments().get(0).getArriveTime());
					map.put("textview_count",
							Common.getTicketDesc(tempcabin.getInventory()));
					map.put("txtview_price", "￥"
							+ productList.get(0).getAdultFare().getFarePrice());
					map.put("textview_productcode", productList.get(0).getCode());
					// Keeps the second-cheapest fare as "price,code" for the detail screen.
					if(productList.size()>1){
						map.put("txtview_next_product", productList.get(1).getAdultFare().getFarePrice()+","+productList.get(1).getCode());
					}
					fltlist.add(map);
				}
			}
		 }
		}
		// Sorts rows across flights by their cheapest fare, parsing the price after the "￥"
		// prefix.
		Collections.sort(fltlist, new  Comparator<HashMap<String, String>>() {
			public int compare(HashMap<String, String> obj1,
					HashMap<String, String> obj2) {
				Integer compare_data_left = Integer
						.parseInt(obj1.get("txtview_price").substring(1));
				Integer compare_data_right = Integer
						.parseInt(obj2.get("txtview_price").substring(1));
				return compare_data_left.compareTo(compare_data_right);
			}

		});

	}

	@Override
	public void run() {
		String METHOD_NAME = "SearchFlights";
		String orgCity = fltLine[0];
		String dstCity = fltLine[1];
		// The empty strBackDate makes this a one-way query; FiOrEm carries the cabin type from the
		// intent.
		String postXml = "<TjInterface><strSysCodeKey>SYSCODE</strSysCodeKey>"
				+ "<strSysCodeValue>GS</strSysCodeValue>" + "<strOrgCity>"
				+ orgCity + "</strOrgCity>" + "<strDstCity>" + dstCity
				+ "</strDstCity>" + "<strDate>" + currentDate + "</strDate>"
				+ "<FiOrEm>" + cabinType + "</FiOrEm>"
				+ "<strBackDate></strBackDate>" + "</TjInterface>";
		// Escaping the angle brackets turns the request into text, so it travels as escaped
		// content rather than as child elements.
		postXml = postXml.replace("<", "&lt;").replace(">", "&gt;");

		Message msg = Message.obtain();

		try {
			String post = NetConnector.getFltNewsDataXml(postXml,
					METHOD_NAME);
			String result = NetConnector.post2FltInfo(post, METHOD_NAME,
					"http://203.0.113.10:8026/GS_Android/Android/WebService/WebServiceForFlight_Andrid.asmx");

			// An empty response and a response that parses to no flights both lead to the same
			// "-2" notice.
			if (Common.isEmpty(result)) {
				msg.what = -2;
			} else {
				ArrayList<FlightInfo> flights = Common.getFlightList(result);
				if (flights.size() == 0) {
					msg.what = -2;
				} else {
					// The new list replaces AppInfo's flights on this worker thread, before the
					// handler calls OrderList to read them.
					msg.what = 1;
					((AppInfo) getApplication()).setFlights(null);
					((AppInfo) getApplication()).setFlights(flights);
				}
			}

		} catch (Exception e) {
			// Any exception from the network call or the parsing is reported as -1.
			msg.what = -1;
		}
		// Sent on every path that finishes normally or through an Exception, so the dialog is
		// dismissed.
		mhandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

}
