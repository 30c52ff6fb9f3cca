/*
 * Lets the user pick departure and arrival cities, searches today's flights between them through a
 * web service, and shows the single flight the user follows, stored under "attention_flt" in the
 * "user_info" preferences. Network work runs on background threads that report to two handlers
 * created on the UI thread: mhandler for the city search and the airport list load,
 * attention_handler for the followed flight. Each thread reads fields set before it starts (today,
 * code_from, code_to, fltid). Each path first shows myProgressDialog, which its handler dismisses.
 * The followed flight is looked up only once the app-wide airport list exists, because its panel
 * turns station codes into names with that list.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

public class FlightQueryByPortActivity extends BaseActivity implements View.OnClickListener,Runnable {
	
	private Button btn_from, btn_to, btn_query;

	private EditText edit_from, edit_to;

	/**
	 * Airport codes found from the chosen city names when Query is pressed, then read by run on
	 * its worker thread.
	 */
	private String code_from = "", code_to = "";
	
	private Calendar c;

	/**
	 * Date as yyyy-MM-dd in UTC+8, built once in onCreate and used as both start and end of every
	 * query, so a screen left open past midnight still asks for the earlier day.
	 */
	private String  today = "";

	/**
	 * Request codes tell onActivityResult which field the station picker was opened for.
	 */
	public static final int Result_Code = 0;

	public static final int Get_From_Code = 1;

	public static final int Get_To_Code = 2;

	/**
	 * Extra key under which onActivityResult reads the picked AirPortInfo.
	 */
	public static final String STATIONNAME = "com.drabera.ecabin.ser";
	
	/**
	 * Both are built in onCreate on the UI thread, so their handleMessage runs there and may touch
	 * views.
	 */
	private Handler mhandler,attention_handler;

	/**
	 * Shared by all three network paths; each path replaces it just before starting its thread,
	 * and the matching handler dismisses it.
	 */
	private ProgressDialog myProgressDialog;
	

	private LinearLayout linelayout_fltitem;
	/*航班号*/
	private TextView textview_fltno;
	/*航线*/
	private TextView textview_airport;
	/*计划起飞*/
	private TextView textview_std;
	/*计划到达*/
	private TextView textview_sta;
	/*实际起飞*/
	private TextView textview_toff;
	private TextView textview_tdwn;
	/*航班状态*/
	private TextView textview_fltstatus;
	/*关注*/
	private Button btn_attention;
	
	/*配置文件*/
	SharedPreferences userinfo;
	
	/**
	 * Followed flight id last queried, spaces removed; onResume compares against it to skip repeat
	 * lookups, and QueryFlightThread reads it.
	 */
	private String fltid;

	private AppInfo myApp;

	/**
	 * Also read by attention_handler to turn station codes into names, so it must be set before
	 * the followed-flight panel fills.
	 */
	private ArrayList<AirPortInfo> airportlist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flt_query_port);
		ActivityStackControlUtil.add(FlightQueryByPortActivity.this);
		Close.add(FlightQueryByPortActivity.this);
		myApp = (AppInfo) getApplication();
		userinfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// the flight followed now, so onResume leaves its lookup to findView
		fltid = userinfo.getString("attention_flt", "").replace(" ", "");
		btn_from = (Button) findViewById(R.id.btn_from);
		btn_from.setOnClickListener(this);
		btn_to = (Button) findViewById(R.id.btn_to);
		btn_to.setOnClickListener(this);
		btn_query = (Button) findViewById(R.id.btn_query);
		btn_query.setOnClickListener(this);
		edit_from = (EditText) findViewById(R.id.edit_from);
		edit_from.setHint("天津");
		edit_from.setFocusable(false);
		// The field is not focusable, so no keyboard opens; lifting the finger opens the station
		// picker, and returning false lets the touch go on to default handling.
		edit_from.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent();
					intent.setClass(FlightQueryByPortActivity.this,
							AirStationListActivity.class);
					startActivityForResult(intent, Get_From_Code);
					overridePendingTransition(R.anim.i_slide_in_left,
							R.anim.i_slide_out_left);
				}
				return false;
			}
		});
		edit_to = (EditText) findViewById(R.id.edit_to);
		edit_to.setFocusable(false);
		edit_to.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent();
					intent.setClass(FlightQueryByPortActivity.this,
							AirStationListActivity.class);
					startActivityForResult(intent, Get_To_Code);
					overridePendingTransition(R.anim.i_slide_in_left,
							R.anim.i_slide_out_left);

				}
				return false;
			}
		});
		
		linelayout_fltitem = (LinearLayout) findViewById(R.id.linelayout_fltitem);
		textview_fltno = (TextView) findViewById(R.id.textview_fltno);
		textview_airport = (TextView) findViewById(R.id.textview_airport);
		textview_std = (TextView) findViewById(R.id.textview_std);
		textview_sta = (TextView) findViewById(R.id.textview_sta);
		textview_toff = (TextView) findViewById(R.id.textview_toff);
		textview_tdwn = (TextView) findViewById(R.id.textview_tdwn);
		textview_fltstatus = (TextView) findViewById(R.id.textview_fltstatus);
	
		btn_attention = (Button) findViewById(R.id.btn_attention);
		btn_attention.setOnClickListener(monClickListener);

		c =  Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		// MONTH is zero-based, hence the +1; values up to 9 get a leading zero, so month index 11
		// gives 12 as is, and day 7 gives 07.
		today = c.get(Calendar.YEAR) + "-"
				+ ((c.get(Calendar.MONTH) + 1) > 9 ? (c.get(Calendar.MONTH) + 1) : "0"+ (c.get(Calendar.MONTH) + 1)) + "-"
				+ (c.get(Calendar.DAY_OF_MONTH) > 9 ? c.get(Calendar.DAY_OF_MONTH)
						: "0" + c.get(Calendar.DAY_OF_MONTH));
		
		// Codes -1 and 2 come from run, 3 and -3 from the airport load. Code 1 from run only
		// dismisses the dialog, since run has already opened the result list.
		mhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int result = msg.what;
				myProgressDialog.dismiss();
				if (result == -1) {
					Common.Alert(FlightQueryByPortActivity.this, "错误提示", "查询航班数据失败...");	
				}else if (result == 2) {
					Common.Alert(FlightQueryByPortActivity.this, "温馨提示", "没有查询到符合条件的结果，请重新查询一次，谢谢！");
				}else if (result == 3) {
					// The airport list is now cached in AppInfo, so the followed-flight lookup can
					// start.
					findView();
				} else if(result == - 3){
					Common.Alert(FlightQueryByPortActivity.this, "错误提示", "未获取到任何信息...");	
				}
			}
		};
		// Receives QueryFlightThread's result; code 1 carries the first Flightnews found in
		// msg.obj.
		attention_handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int result = msg.what;
				myProgressDialog.dismiss();
				if (result == -1) {
					Common.Alert(FlightQueryByPortActivity.this, "错误提示", "查询关注航班数据失败...");	
				}else if (result == 2) {
					Common.Alert(FlightQueryByPortActivity.this, "温馨提示", "没有查询到符合条件的结果");
				}else if (result == 1) {
					linelayout_fltitem.setVisibility(View.VISIBLE);
					Flightnews info = (Flightnews) msg.obj;
					textview_fltno.setText("航班号：" + info.getFltid() + "    "+info.getFlightdate());
					textview_airport.setText(Common.getStationByThreecode(info.getDepstn(), airportlist) + "---"+ Common.getStationByThreecode(info.getArrstn(), airportlist));
					textview_std.setText("计划起飞：" + Common.getDateNoYearSecond(info.getStd()));
					textview_sta.setText("计划到达：" + Common.getDateNoYearSecond(info.getSta()));
					textview_toff.setText("实际起飞：" + Common.getDateNoYearSecond(info.getToff()));
					textview_tdwn.setText("实际到达：" + Common.getDateNoYearSecond(info.getTdwn()));
					textview_fltstatus.setText("航班状态：" + Common.getCnFltStatus(info.getArrstatus()));
				}
			}
		};
		/*检查是否已有机场列表，没有则从网络获取*/
		airportlist = myApp.getAirportList();
		// The airport list is fetched only once per app; if it is already cached, the followed
		// flight is looked up at once.
		if (airportlist == null) {
			getAirporList();
		} else {
			findView();
		}
	}
	
	/**
	 * Refreshes airportlist and fltid from their stores, then starts QueryFlightThread only when a
	 * followed id exists; with none, no dialog shows and the panel stays as the layout left it.
	 */
	private void findView(){
		airportlist = myApp.getAirportList();
		fltid = userinfo.getString("attention_flt", "").replace(" ", "");
		if (!Common.isEmpty(fltid)) {
			myProgressDialog = ProgressDialog.show(FlightQueryByPortActivity.this,
						"温馨提示", "正在查询您所关注的航班",
						true, false);
			/* 在新线程中查询关注的航班 */
			new QueryFlightThread().start();
		}
	}
	/**
	 * Clearing the follow: only when the button shows the cancel label are the stored id emptied,
	 * the panel hidden and fltid reset; commit runs either way.
	 */
	public View.OnClickListener monClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
        	Button btn = (Button)v;
        	SharedPreferences.Editor editor = userinfo.edit();
        	if (btn.getText().toString().trim().equals("取消")) {
        		editor.putString("attention_flt", "");
        		Toast.makeText(FlightQueryByPortActivity.this, "您已经成功取消对该航班动态的关注", Toast.LENGTH_SHORT).show();
        		linelayout_fltitem.setVisibility(View.GONE);
        		fltid = "";
			}
        	editor.commit();
        }
    };
	public void onClick(View v) {
		if (v == btn_from) {
			Intent intent = new Intent();
			intent.setClass(FlightQueryByPortActivity.this,
					AirStationListActivity.class);
			startActivityForResult(intent, Get_From_Code);
			overridePendingTransition(R.anim.i_slide_in_left,
					R.anim.i_slide_out_left);
		} else if (v == btn_to) {
			Intent intent = new Intent();
			intent
					.setClass(FlightQueryByPortActivity.this,
							AirStationListActivity.class);
			startActivityForResult(intent, Get_To_Code);
			overridePendingTransition(R.anim.i_slide_in_left,
					R.anim.i_slide_out_left);
		} else if (v == btn_query) {
			// An empty field takes its hint; only edit_from gets one here, so an empty departure
			// becomes that city, while an empty destination stays empty unless the layout gives it
			// a hint.
			if ("".equals(edit_from.getText().toString().trim())) {
				edit_from.setText(edit_from.getHint());
			}
			if ("".equals(edit_to.getText().toString().trim())) {
				edit_to.setText(edit_to.getHint());
			}
			if ("".equals(edit_from.getText().toString().trim())) {
				Common.Alert(FlightQueryByPortActivity.this, "温馨提示", "请输入起飞地");
			} else if ("".equals(edit_to.getText().toString().trim())) {
				Common.Alert(FlightQueryByPortActivity.this, "温馨提示", "请输入目的地");
			} else {
				// City names map to codes through the cached airport list; an empty code means
				// that city is not in the list.
				code_from = Common.getCodeByName(edit_from.getText().toString()
						.trim(), ((AppInfo) getApplicationContext())
						.getAirportList());
				code_to = Common.getCodeByName(edit_to.getText().toString()
						.trim(), ((AppInfo) getApplicationContext())
						.getAirportList());
				if(Common.isEmpty(code_from)){
					Common.Alert(FlightQueryByPortActivity.this, "温馨提示", "目前暂时不支持此起飞地");
				}else if (Common.isEmpty(code_to)) {
					Common.Alert(FlightQueryByPortActivity.this, "温馨提示", "目前暂时不支持此目的地");
				}else{
					myProgressDialog = ProgressDialog.show(
									FlightQueryByPortActivity.this, "获取数据中...",
									"正在连接网络", true, false);
					// Runs this activity's run on a new thread, which uses the codes just set.
					Thread thread = new Thread(this);
					thread.start();
				}
			}
			
		}
	}
	
	/**
	 * Only a RESULT_OK return changes a field; it shows the picked city, which the query later
	 * maps back to a code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Get_From_Code == requestCode) {
			if (resultCode == RESULT_OK) {
				AirPortInfo info = (AirPortInfo) data.getSerializableExtra(STATIONNAME);
				edit_from.setText(info.getCity());
			}
		} else if (Get_To_Code == requestCode && resultCode == RESULT_OK) {
			AirPortInfo info = (AirPortInfo) data.getSerializableExtra(STATIONNAME);
			edit_to.setText(info.getCity());
		}
	}
	
	/**
	 *  获取指定城市间当日航班信息列表
	 */
	public void run() {
		// Asks for today's flights between the two codes. A non-empty list replaces the app-wide
		// list, then FltNewsListActivity opens from here and 1 is reported; an empty reply or any
		// exception gives -1, an empty parse gives 2.
		String postXml = NetConnector.getFltListByCityXml(today, today, code_from, code_to,"SearchByCity");
		Message msg = Message.obtain();
		try {
			String result = NetConnector.post2FltInfo(postXml,"SearchByCity", "http://203.0.113.10:8087/SearchFlt.asmx");
			if (Common.isEmpty(result)) {
				msg.what = -1;
			} else {
				ArrayList<Flightnews> list = Common.GetFltNewsList(result);
				if (list != null && list.size() > 0) {
					msg.what = 1;
					((AppInfo) getApplication()).setFltnewslist(null);
					((AppInfo) getApplication()).setFltnewslist(list);
					Intent intent = new Intent();
					intent.setClass(FlightQueryByPortActivity.this, FltNewsListActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.i_slide_in_left,R.anim.i_slide_out_left);
				} else {
					msg.what = 2;
				}
			}
		} catch (Exception e) {
			msg.what = -1;
		}
		
		// Sent on every path, so the dialog is always dismissed.
		mhandler.sendMessage(msg);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		String attentionFlt = userinfo.getString("attention_flt", "").replace(" ", "");
		// A lookup runs only when the stored id differs from the one last queried, for example
		// after it was changed on another screen. An empty id hides the flight panel and forgets the id.
		if (!Common.isEmpty(attentionFlt) && !attentionFlt.equals(fltid)) {
			// Re-reads the stored id, which equals attentionFlt, so later resumes skip this
			// lookup.
			fltid = userinfo.getString("attention_flt", "").replace(" ", "");
			myProgressDialog = ProgressDialog.show(FlightQueryByPortActivity.this,
						"温馨提示", "正在查询您所关注的航班",
						true, false);
			/* 在新线程中查询关注的航班 */
			new QueryFlightThread().start();
		} else {
			if (Common.isEmpty(attentionFlt)) {
				linelayout_fltitem.setVisibility(View.GONE);
				fltid = "";
			}
		}
		
		
	}

	protected void onDestroy() {
		super.onDestroy();
		// Only the stack list is updated here; the Close list keeps the entry added in onCreate.
		ActivityStackControlUtil.remove(FlightQueryByPortActivity.this);
	}
	
	/**
	 * Loads the airport list from the service, builds the picker's ordering and caches it in
	 * AppInfo, then reports 3 on success or -3 on an empty reply or any exception.
	 */
	private void getAirporList(){
		myProgressDialog = ProgressDialog.show(FlightQueryByPortActivity.this,"正在连接网络", "获取机场列表...",	true, false);
		/* 在新线程中获取机场列表 */
		new Thread() {
            @Override
            public void run() {
				String postXml = NetConnector.getAriPortListXml("-10", "GetAirPort");
				Message msg = Message.obtain();
				try {
					String result = NetConnector.post2FltInfo(postXml,"GetAirPort", "http://203.0.113.20:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx");
					Log.i("ROM","结果： ("+result+")");
					if (!Common.isEmpty(result)) {
						ArrayList<AirPortInfo> airportList = new ArrayList<AirPortInfo>();
						ArrayList<AirPortInfo> list = Common.getAirportList(result);
						// Sorted ascending with ComparatorValues, so the hot group and the full
						// list below both keep that order.
						Collections.sort(list,new ComparatorValues(ComparatorValues.UP));
						// Each hot airport is copied as a new object under the letter label used
						// for the hot group, so later changes to the originals leave the copies
						// alone.
						for (int i = 0; i < list.size(); i++) {
							if ("热门".equals(list.get(i).getHot())) {
								AirPortInfo info = new AirPortInfo();
								info.setAirPortName(list.get(i).getAirPortName());
								info.setCity(list.get(i).getCity());
								info.setCityPY(list.get(i).getCityPY());
								info.setCode(list.get(i).getCode());
								info.setHot("热门");
								info.setId(list.get(i).getId());
								info.setLetter("热");
								info.setStamp(list.get(i).getStamp());
								airportList.add(info);
							}
						}
						// Every airport is then appended with hot set to "0", so a hot airport
						// shows twice: sorted A, B (hot), C gives B copy, A, B, C.
						for (int j = 0; j < list.size(); j++) {
							list.get(j).setHot("0");
							airportList.add(list.get(j));
						}
						// Cached app-wide before code 3 is sent, so findView, called from the
						// handler, finds it.
						myApp.setAirportList(airportList);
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
	/*查询关注的航班*/
	class QueryFlightThread extends Thread {
		@Override
		public void run() {
			// Queries today's flights for fltid as read when the thread runs; only the first
			// flight returned is shown, and -1 covers both an empty reply and any exception.
			String postXml = NetConnector.getFltListByFltIdXml(fltid,today, today,"SearchFltByFltId");
			Message msg = Message.obtain();
			try {
				String result = NetConnector.post2FltInfo(postXml,"SearchFltByFltId", "http://203.0.113.10:8087/SearchFlt.asmx");
				if (Common.isEmpty(result)) {
					msg.what = -1;
				} else {
					ArrayList<Flightnews> list = Common.GetFltNewsList(result);
					if (list != null && list.size() > 0) {
						msg.what = 1;
						msg.obj = list.get(0);
					} else {
						msg.what = 2;
					}
				}
			} catch (Exception e) {
				msg.what = -1;
			}
			attention_handler.sendMessage(msg);
		}
	}
	
}
