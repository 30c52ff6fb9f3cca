/*
 * Shows the flight-status entries held in AppInfo as cards sorted by scheduled departure, with
 * station codes turned into names through the airport list, and lets the user follow one flight.
 * If AppInfo has no airport list yet, a background thread fetches it, stores it with hot airports
 * placed first, and sends 3 to mhandler, which then builds the cards; otherwise the cards are
 * built at once. The followed flight id is stored in SharedPreferences "user_info" under
 * "attention_flt", and the click listener keeps at most one card labelled "取消".
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.AirPortInfo;
import com.drabera.tianjinair.bean.Flightnews;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ComparatorValues;
import com.drabera.tianjinair.util.NetConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FltNewsListActivity extends BaseActivity {

	private AppInfo myApp;
	private ArrayList<AirPortInfo> airportlist;
	/**
	 * Sorted in onCreate before any card is built, so card i and the button tagged i both refer to
	 * fltList.get(i).
	 */
	private ArrayList<Flightnews> fltList;
	private LayoutInflater minflater;
	private LinearLayout linelayout_flt;
	// 显示控件
	private TextView textview_fltno, textview_airport, textview_std, textview_sta,
			textview_toff, textview_tdwn, textview_fltstatus;

	private ProgressDialog myProgressDialog;
	private Button btn_attention;
	private Handler mhandler;
	SharedPreferences userinfo;
	private String fltid;

	public static void actionFltNewsListActivity(Context context) {
		Intent intent = new Intent(context, FltNewsListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flt_news_list);
		ActivityStackControlUtil.add(this);
		Close.add(this);
		myApp = (AppInfo) getApplication();
		fltList = myApp.getFltnewslist();
		// Compares std as strings; this matches time order only when all values share one
		// fixed-width, most-significant-first format.
		Collections.sort(fltList, new Comparator<Flightnews>() {
			public int compare(Flightnews obj1, Flightnews obj2) {

				String compare_data_left = obj1.getStd();

				String compare_data_right = obj2.getStd();

				return compare_data_left.compareTo(compare_data_right);

			}

		});

		userinfo = this.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// Spaces are removed so the comparison in findView ignores spacing; the empty default
		// means no flight is followed.
		fltid = userinfo.getString("attention_flt", "").replace(" ", "");

		minflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linelayout_flt = (LinearLayout) findViewById(R.id.linelayout_flt);

		// Codes sent by getAirporList: 3 after the airport list was stored, which builds the
		// cards, and -3 for an empty response or an exception.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int result = msg.what;
				// Messages only come from getAirporList, which shows this dialog before starting
				// its thread.
				myProgressDialog.dismiss();
				if (result == -1) {
					Common.Alert(FltNewsListActivity.this, "错误提示",
							"查询航班数据失败...");
				} else if (result == 2) {
					Common.Alert(FltNewsListActivity.this, "温馨提示",
							"没有查询到符合条件的结果，请重新查询一次，谢谢！");
				} else if (result == 3) {
					findView();
				} else if (result == -3) {
					Common.Alert(FltNewsListActivity.this, "错误提示", "未获取到任何信息...");
				}
			}
		};

		// A null list means the airports have not been loaded; the cards wait for the fetch,
		// because station names depend on the list.
		airportlist = myApp.getAirportList();
		if (airportlist == null) {
			getAirporList();
		} else {
			findView();
		}
	}

	/**
	 * Appends one card per fltList entry to linelayout_flt; it runs once per creation, either
	 * directly or after the airport fetch.
	 */
	private void findView() {
		airportlist = myApp.getAirportList();
		for (int i = 0; i < fltList.size(); i++) {
			Flightnews info = fltList.get(i);
			LinearLayout view = (LinearLayout) minflater.inflate(
					R.layout.flt_news_list_item, null);
			textview_fltno = (TextView) view.findViewById(R.id.textview_fltno);
			textview_airport = (TextView) view
					.findViewById(R.id.textview_airport);
			textview_std = (TextView) view.findViewById(R.id.textview_std);
			textview_sta = (TextView) view.findViewById(R.id.textview_sta);
			textview_toff = (TextView) view.findViewById(R.id.textview_toff);
			textview_tdwn = (TextView) view.findViewById(R.id.textview_tdwn);
			textview_fltstatus = (TextView) view
					.findViewById(R.id.textview_fltstatus);

			btn_attention = (Button) view.findViewById(R.id.btn_attention);
			btn_attention.setOnClickListener(monClickListener);
			// The button's tag is the card index, and the card's tag is the button, so the click
			// listener can reach every card's button by child position.
			btn_attention.setTag(i);
			view.setTag(btn_attention);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 5dp vertical margins are converted to pixels for the current screen density.
			param.topMargin = Common.dip2px(FltNewsListActivity.this, 5);
			param.bottomMargin = Common.dip2px(FltNewsListActivity.this, 5);
			view.setLayoutParams(param);

			textview_fltno.setText("航班号：" + info.getFltid() + "    "
					+ info.getFlightdate());
			textview_airport.setText(Common.getStationByThreecode(
					info.getDepstn(), airportlist)
					+ "---"
					+ Common.getStationByThreecode(info.getArrstn(),
							airportlist));
			textview_std.setText("计划起飞："
					+ Common.getDateNoYearSecond(info.getStd()));
			textview_sta.setText("计划到达："
					+ Common.getDateNoYearSecond(info.getSta()));
			// ATA shows both actual times, SCH and CNL show neither, and any other status shows
			// only the takeoff time.
			if (info.getArrstatus().equals("ATA")) {
				textview_toff.setText("实际起飞："
						+ Common.getDateNoYearSecond(info.getToff()));
				textview_tdwn.setText("实际到达："
						+ Common.getDateNoYearSecond(info.getTdwn()));
			} else if (info.getArrstatus().equals("SCH")
					|| info.getArrstatus().equals("CNL")) {
				textview_toff.setText("实际起飞：----");
				textview_tdwn.setText("实际到达：----");
			} else {
				textview_toff.setText("实际起飞："
						+ Common.getDateNoYearSecond(info.getToff()));
				textview_tdwn.setText("实际到达：" + "----");
			}
			textview_fltstatus.setText("航班状态："
					+ Common.getCnFltStatus(info.getArrstatus()));

			// The follow button is hidden for arrived flights; upper-casing also catches a
			// lower-case status.
			if (info.getArrstatus().toUpperCase().equals("ATA")) {
				btn_attention.setVisibility(View.INVISIBLE);
			}

			// Marks the already followed flight, whose button then acts as unfollow.
			if (info.getFltid().replace(" ", "").equals(fltid))
				btn_attention.setText("取消");
			linelayout_flt.addView(view);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

	// 获取机场列表
	private void getAirporList() {
		myProgressDialog = ProgressDialog.show(FltNewsListActivity.this,
				"正在连接网络", "获取机场列表...", true, false);
		new Thread() {
			public void run() {
				String post = NetConnector.getAriPortListXml("-10",
						"GetAirPort");
				Message msg = Message.obtain();

				try {
					String result = NetConnector.post2FltInfo(post, "GetAirPort",
							"http://203.0.113.10:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx");
					Log.i("ROM", "结果：" + " (" + result + ")");
					if (!Common.isEmpty(result)) {
						ArrayList<AirPortInfo> temp = new ArrayList<AirPortInfo>();
						ArrayList<AirPortInfo> airportlist = Common
								.getAirportList(result);
						// Sorted with ComparatorValues.UP before the hot entries are copied, so
						// the copies keep that order.
						Collections.sort(airportlist, new ComparatorValues(ComparatorValues.UP));
						// Each hot airport is copied with letter "热" and placed first. The copy is
						// needed because the next loop sets every original's hot field to "0", so
						// hot airports appear twice: once at the top and once in sorted position.
						for (int i = 0; i < airportlist.size(); i++) {
							if ("热门".equals(airportlist.get(i).getHot())) {

								AirPortInfo info = new AirPortInfo();
								info.setAirPortName(airportlist.get(i)
										.getAirPortName());
								info.setCity(airportlist.get(i).getCity());
								info.setCityPY(airportlist.get(i).getCityPY());
								info.setCode(airportlist.get(i).getCode());
								info.setHot("热门");
								info.setId(airportlist.get(i).getId());
								info.setLetter("热");
								info.setStamp(airportlist.get(i).getStamp());

								temp.add(info);
							}
						}

						for (int i = 0; i < airportlist.size(); i++) {
							airportlist.get(i).setHot("0");
							temp.add(airportlist.get(i));
						}
						// findView reads this list back through myApp.getAirportList().
						myApp.setAirportList(temp);

						msg.what = 3;
					} else {
						msg.what = -3;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -3;
				}
				mhandler.sendMessage(msg);
			}
		}.start();
	}

	public View.OnClickListener monClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag set in findView is the card's index in fltList.
			int index = (Integer) v.getTag();
			// Visits every card: the clicked one toggles and all others are reset to "关注",
			// matching the single saved id.
			for (int i = 0; i < linelayout_flt.getChildCount(); i++) {
				LinearLayout view = (LinearLayout) linelayout_flt
						.getChildAt(i);
				if (i == index) {
					Button btn = (Button) view.getTag();
					SharedPreferences.Editor editor = userinfo.edit();

					if (btn.getText().toString().trim().equals("取消")) {
						btn.setText("关注");
						// Saving an empty string gives the same value as the default read in
						// onCreate, meaning no flight is followed.
						editor.putString("attention_flt", "");
						Toast.makeText(FltNewsListActivity.this,
								"您已经成功取消对该航班动态的关注", Toast.LENGTH_SHORT)
								.show();

					} else {
						btn.setText("取消");
						// Stores the id with its spaces; findView strips spaces on both sides
						// before comparing.
						editor.putString("attention_flt",fltList.get(index).getFltid());
						Toast.makeText(FltNewsListActivity.this,
								"您已经成功添加对该航班动态的关注", Toast.LENGTH_SHORT)
								.show();
					}
					// commit() writes the preference synchronously before the value is printed
					// below.
					editor.commit();
					System.out.println(userinfo.getString("attention_flt", ""));
				} else {
					Button btn = (Button) view.getTag();
					btn.setText("关注");
				}

			}
		}
	};

}
