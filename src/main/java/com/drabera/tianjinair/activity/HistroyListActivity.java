/*
 * Shows one day's one-way flights for a route, each row priced at its cheapest adult fare and the
 * rows sorted by that price, and lets the user step to the previous or next day. Flight data lives
 * in the shared application object: OrderList copies it into fltlist, which backs the
 * SimpleAdapter. A date change shows a progress dialog and runs run() on a new thread, which posts
 * the search, stores the parsed flights on success and messages mhandler. The handler, on the main
 * thread, dismisses the dialog and either alerts (what -1) or rebuilds the rows and refreshes the
 * list (what 1).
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
 * @Description 航班列表
 */
public class HistroyListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, Runnable {

	private ListView mListView;
	private TextView textview_fltline, textview_date;
	/**
	 * fltLine must hold the origin at index 0 and the destination at index 1, as run() reads both;
	 * currentDate is the day shown and the day searched.
	 */
	private String fltLine[], cnfltline, currentDate;
	private Button btn_before, btn_next;

	/**
	 * The adapter keeps a reference to this list, so OrderList refills it in place rather than
	 * replacing it.
	 */
	private ArrayList<HashMap<String, String>> fltlist = new ArrayList<HashMap<String, String>>();

	SimpleAdapter adapter;

	/**
	 * Created on each date change and dismissed by mhandler, which assumes it has been set.
	 */
	private ProgressDialog myProgressDialog;
	private Handler mhandler;
	private AppInfo appinfo;

	/**
	 * @Title: actionHistroyListActivity
	 * @Description: activity启动客户端类
	 * @param context
	 * @return void
	 */
	public static void actionHistroyListActivity(Context context) {
		Intent intent = new Intent(context, HistroyListActivity.class);
		context.startActivity(intent);
	}

	@SuppressWarnings("deprecation")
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
		fltLine = getIntent().getStringArrayExtra("fltline");
		cnfltline = getIntent().getStringExtra("cnfltline");
		textview_fltline.setText("单程：" + cnfltline);
		currentDate = getIntent().getStringExtra("currentDate");

		btn_before = (Button) findViewById(R.id.btn_before);
		btn_before.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is updated before the fetch starts, so it already shows the new day
				// while the dialog is up.
				currentDate = Common.getFutureDay(currentDate, -1);
				textview_date.setText(currentDate + "  "
						+ Common.getFullDateWeekTime(currentDate));
				myProgressDialog = ProgressDialog.show(HistroyListActivity.this,
						"获取数据中...", "正在连接网络", true, false);
				// The activity itself is the Runnable, so each press starts a fresh thread running
				// run().
				new Thread(HistroyListActivity.this).start();
			}
		});

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDate = Common.getNextDay(currentDate);
				textview_date.setText(currentDate + "  "
						+ Common.getFullDateWeekTime(currentDate));
				myProgressDialog = ProgressDialog.show(HistroyListActivity.this,
						"获取数据中...", "正在连接网络", true, false);
				new Thread(HistroyListActivity.this).start();
			}
		});
		textview_date.setText(currentDate + "  "
				+ Common.getFullDateWeekTime(currentDate));

		// Builds rows from flights already held by the application, so the first screen needs no
		// request.
		OrderList();
		adapter = new SimpleAdapter(this, fltlist, R.layout.flt_list_item,
				new String[] { "textview_flt", "textview_time",
						"textview_count", "txtview_price" }, new int[] {
						R.id.textview_flt, R.id.textview_time,
						R.id.textview_count, R.id.txtview_price });
		mListView.setAdapter(adapter);
		// Created on the main thread in onCreate, so handleMessage runs there and may touch views
		// while run() does not.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int result = msg.what;
				// Dismissed first, so any result, including one other than -1 or 1, closes the
				// dialog.
				myProgressDialog.dismiss();
				if (result == -1) {
					Common.Alert(HistroyListActivity.this, "错误提示", "查询航班数据失败...");
				} else if (result == 1) {
					OrderList();
					adapter.notifyDataSetChanged();
				}
			}
		};
	}

	/**
	 * @Title: onItemClick
	 * @Description: listview的item单击事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 * @return void
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(HistroyListActivity.this, FltDetailActivity.class);
		intent.putExtra("fltno", fltlist.get(position).get("textview_flt"));
		// Drops the leading currency sign added in OrderList, e.g. "￥560" becomes "560".
		intent.putExtra("minprice", fltlist.get(position).get("txtview_price")
				.substring(1));
		intent.putExtra("date", currentDate);
		intent.putExtra("fltline", fltLine);
		intent.putExtra("cnfltline", cnfltline);
		intent.putExtra("productcode",
				fltlist.get(position).get("textview_productcode"));

		// Present only when the flight has at least two adult fares; its value is "price,code".
		if (fltlist.get(position).get("txtview_next_product") != null) {
			intent.putExtra("nextproduct",
					fltlist.get(position).get("txtview_next_product"));
		}
		startActivity(intent);
	}

	/**
	 * @Title: OrderList
	 * @Description: 获得航班数据集
	 * @return void
	 */
	private void OrderList() {
		// Cleared first so repeated calls after each fetch do not duplicate rows.
		fltlist.clear();
		ArrayList<FlightInfo> flightList = appinfo.getFlights();
		if (flightList != null) {
			for (int i = 0; i < flightList.size(); i++) {
				FlightInfo flt = flightList.get(i);
				ArrayList<ProductOffer> productList = Common
						.getAllAdultFares(flt);
				// Flights with no adult fares produce no row at all.
				if (productList != null && productList.size() > 0) {
					// Sorts fares by price as an integer ascending; a price that is not an integer
					// string makes parseInt throw NumberFormatException.
					Collections.sort(productList,
							new Comparator<ProductOffer>() {
								@Override
								public int compare(ProductOffer left,
										ProductOffer right) {
									Integer price1 = Integer.parseInt(left
											.getAdultFare().getFarePrice());
									Integer price2 = Integer.parseInt(right
											.getAdultFare().getFarePrice());
									return price1.compareTo(price2);
								}
							});
					// The cabin matching the cheapest price supplies the seat-availability text
					// below.
					Cabin tempcabin = Common.getCabinByPrice(flt, productList
							.get(0).getAdultFare().getFarePrice());
					HashMap<String, String> map = new HashMap<String, String>();
					// 组装数据
					map.put(
							"textview_flt",
							flt.getSegments().get(0).getCarrier()
									+ flt.getSegments().get(0).getFlightNo()); // 航班号
					map.put("textview_time", flt.getSegments().get(0)
							.getDepartureTime()
							+ "--"
							+ flt.getSegments().get(0).getArriveTime()); // 时间
					map.put("textview_count",
							Common.getTicketDesc(tempcabin.getInventory())); // 余票状态
					map.put("txtview_price",
							"￥"
									+ productList.get(0).getAdultFare()
											.getFarePrice()); // 最便宜价格
					map.put("textview_productcode", productList.get(0).getCode());

					// E.g. fares 560, 680 and 900 give txtview_price "￥560" and
					// txtview_next_product "680,<code of the 680 fare>".
					if (productList.size() > 1) {
						map.put("txtview_next_product", productList.get(1)
								.getAdultFare().getFarePrice()
								+ ","
								+ productList.get(1).getCode() // 第二便宜的代码
						);
					}
					fltlist.add(map);
				}
			}
		}
		// 排序
		Collections.sort(fltlist, new Comparator<HashMap<String, String>>() {
			@Override
			public int compare(HashMap<String, String> left,
					HashMap<String, String> right) {
				Integer price1 = Integer
						.parseInt(left.get("txtview_price").substring(1));
				Integer price2 = Integer
						.parseInt(right.get("txtview_price").substring(1));
				return price1.compareTo(price2);
			}
		});
	}

	@Override
	public void run() {
		// Origin and destination come from fltLine, the date from currentDate; the return date is
		// left empty for a one-way search.
		String flightXml = "<TjInterface><strSysCodeKey>SYSCODE</strSysCodeKey><strSysCodeValue>GS</strSysCodeValue><strOrgCity>"
				+ fltLine[0]
				+ "</strOrgCity><strDstCity>"
				+ fltLine[1]
				+ "</strDstCity><strDate>" + currentDate + "</strDate><strBackDate></strBackDate></TjInterface>";
		// 请求内容转义后嵌入外层报文
		flightXml = flightXml.replace("<", "&lt;").replace(">", "&gt;");
		Message msg = Message.obtain();
		try {
			String xml = NetConnector.getFltNewsDataXml(flightXml,
					"SearchFlights");
			String result = NetConnector.post2FltInfo(xml, "SearchFlights",
					"http://203.0.113.10:8026/GS_Android/Android/WebService/WebServiceForFlight_Andrid.asmx");
			// An empty response counts as failure and leaves the stored flights unchanged.
			if (Common.isEmpty(result)) {
				msg.what = -1;
			} else {
				// The stored flights are replaced only on a non-empty response; the handler then
				// rebuilds rows from them.
				msg.what = 1;
				((AppInfo) getApplication()).setFlights(null);
				((AppInfo) getApplication()).setFlights(Common
						.getFlightList(result));
			}
		} catch (Exception e) {
			msg.what = -1;
		}
		// Sent from the worker thread; the handler processes it on the main thread.
		mhandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity from the stack it joined in onCreate.
		ActivityStackControlUtil.remove(this);
	}
}
