/*
 * Provides a screen for looking up flight status by flight number and for showing one followed
 * flight stored in preferences. A typed query runs off the UI thread and, on success, hands the
 * matching flights to a list screen through the shared application object. The followed flight is
 * read from the "attention_flt" preference and queried by a QueryFlightThread, whose first result
 * fills the item panel. Before that query can run, the airport list must be loaded into the
 * application object, because the panel maps station codes to names with it. Workers report back
 * only through the two handlers, using small integer codes in Message.what.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class FlightQueryByNoActivity extends BaseActivity implements View.OnClickListener,Runnable{
	private Button btn_query;
	private EditText edit_no;
	private ProgressDialog myProgressDialog;
	/**
	 * Handles codes from the typed query and the airport download: -1, 2 and -3 raise alerts, 3
	 * means airports are loaded, and 1 only closes the dialog.
	 */
	private Handler mhandler;
	/**
	 * Handles codes from QueryFlightThread: 1 carries a Flightnews in obj, and -1 and 2 raise
	 * alerts.
	 */
	private Handler attention_handler;
	private Calendar c;
	/**
	 * Today's date as yyyy-MM-dd in GMT+8; both queries use it as the start and end of their
	 * range.
	 */
	private String today = "";
	private LinearLayout linelayout_fltitem;
	private TextView textview_fltno;
	private TextView textview_airport;
	private TextView textview_std;
	private TextView textview_sta;
	private TextView textview_toff;
	private TextView textview_tdwn;
	private TextView textview_fltstatus;
	private Button btn_attention;
	SharedPreferences userinfo;
	private ArrayList<AirPortInfo> airportlist;
	private AppInfo myApp;
/**
 * Last followed flight number with spaces removed; onResume compares against it so an unchanged
 * preference does not trigger a second query.
 */
String fltid = "";
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flt_query_no);
		ActivityStackControlUtil.add(this);
		Close.add(this);
		userinfo = getSharedPreferences("user_info", MODE_PRIVATE);
   		fltid = userinfo.getString("attention_flt", "").replace(" ", "");
		myApp = (AppInfo)getApplication();
		btn_query = (Button) findViewById(R.id.btn_query);
		btn_query.setOnClickListener(this);
		edit_no = (EditText) findViewById(R.id.edit_no);
		
		linelayout_fltitem = (LinearLayout)findViewById(R.id.linelayout_fltitem);
		textview_fltno = (TextView)findViewById(R.id.textview_fltno);
		textview_airport = (TextView)findViewById(R.id.textview_airport);
		textview_std = (TextView)findViewById(R.id.textview_std);
		textview_sta = (TextView)findViewById(R.id.textview_sta);
		textview_toff = (TextView)findViewById(R.id.textview_toff);
		textview_tdwn = (TextView)findViewById(R.id.textview_tdwn);
		textview_fltstatus = (TextView)findViewById(R.id.textview_fltstatus);
		btn_attention = (Button)findViewById(R.id.btn_attention);
		btn_attention.setOnClickListener(monClickListener);
		
		
		c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		// Pads month and day to two digits, e.g. a zero-based month of 2 becomes "03" and day 5
		// becomes "05".
		today = new StringBuilder().append(c.get(Calendar.YEAR)).append("-").append((c.get(Calendar.MONTH) + 1) > 9 ? (c.get(Calendar.MONTH) + 1) : "0"+ (c.get(Calendar.MONTH)+1)).append("-").append(c.get(Calendar.DAY_OF_MONTH) > 9 ? c.get(Calendar.DAY_OF_MONTH) : "0" + c.get(Calendar.DAY_OF_MONTH)).toString();
		
		mhandler = new Handler(){
			public void handleMessage(Message msg){
				int result = msg.what;
				// Every reply closes the dialog opened before the worker started, whatever its
				// code.
				myProgressDialog.dismiss();
				if (result == -1) {
					Common.Alert(FlightQueryByNoActivity.this, "错误提示", "查询航班数据失败...");
				}else if(result == 2){
					Common.Alert(FlightQueryByNoActivity.this, "温馨提示","没有查询到符合条件的结果，请重新查询一次，谢谢！");
				}else if(result == 3){
					findView();
				}else if (result == -3) {
					Common.Alert(FlightQueryByNoActivity.this, "错误提示", "未获取到任何信息...");
				}
			}
		};
		attention_handler = new Handler() {
			public void handleMessage(Message msg) {
				int result = msg.what;
				myProgressDialog.dismiss();
				if (result == -1) {
					Common.Alert(FlightQueryByNoActivity.this, "错误提示", "查询航班数据失败...");
				}else if(result == 2){
					Common.Alert(FlightQueryByNoActivity.this, "温馨提示","没有查询到符合条件的结果，请重新查询一次，谢谢！");
				}else if(result == 1){
					// Station names are looked up in airportlist, so this branch depends on the
					// airport list having been loaded first.
					linelayout_fltitem.setVisibility(View.VISIBLE);
					Flightnews info = (Flightnews)msg.obj;
					textview_fltno.setText("航班号："+info.getFltid()+"    "+info.getFlightdate());
					textview_airport.setText(Common.getStationByThreecode(info.getDepstn(), airportlist)+"---"+Common.getStationByThreecode(info.getArrstn(), airportlist));
					textview_std.setText("计划起飞："+Common.getDateNoYearSecond(info.getStd()));
					textview_sta.setText("计划到达："+Common.getDateNoYearSecond(info.getSta()));
					textview_toff.setText("实际起飞："+Common.getDateNoYearSecond(info.getToff()));
					textview_tdwn.setText("实际到达："+Common.getDateNoYearSecond(info.getTdwn()));
					textview_fltstatus.setText("航班状态："+Common.getCnFltStatus(info.getArrstatus()));
				}
			}
		};
		// the workers answer through the handlers above, so they start once both exist
		airportlist = myApp.getAirportList();
		// On a first run the list is fetched, and its handler code 3 calls findView; otherwise the
		// followed flight is queried straight away.
		if(airportlist == null){
			getAirporList();
		}else{
			findView();
		}
	}
	
/**
 * Reloads airportlist from the application object, since the download stores it there rather than
 * in this field, then queries the followed flight only if the preference is non-empty.
 */
private void findView(){
	airportlist = myApp.getAirportList();
	String fltid = userinfo.getString("attention_flt", "").replace(" ", "");
	if(!Common.isEmpty(fltid)){
		myProgressDialog = ProgressDialog.show(this, "温馨提示",
		"正在查询您所关注的航班", true,
		false);
	QueryFlightThread qurthread = new QueryFlightThread();
	qurthread.start();
	}
}
	
   /**
    * Handles the follow button; only a button whose trimmed text is "取消" clears the preference,
    * hides the panel and resets fltid.
    */
   public View.OnClickListener monClickListener = new View.OnClickListener(){
    	
    	public void onClick(View v){
    		Button btn = (Button)v;
    		SharedPreferences.Editor editor = userinfo.edit();
    		if (btn.getText().toString().trim().equals("取消")) {
    			editor.putString("attention_flt", "");
    			Toast.makeText(FlightQueryByNoActivity.this, "您已经成功取消对该航班动态的关注", Toast.LENGTH_SHORT).show();
    			linelayout_fltitem.setVisibility(View.GONE);
    			fltid = "";
    		}
    		// Commits in every case; when no cancel happened the editor holds no changes.
    		editor.commit();
    	}
    };
	/**
	 * Blank or whitespace-only input stops with an alert, so no dialog or thread is started.
	 */
	public void onClick(View v) {//点击事件
		if(v==btn_query){ //查询
			if("".equals(edit_no.getText().toString().trim())){
				Common.Alert(FlightQueryByNoActivity.this, "温馨提示", "请输入航班号");
				return;
			}
			myProgressDialog = ProgressDialog.show(this,"获取数据中...", "正在连接网络", true,false);
			new Thread(this).start();
		}
	}
	
	/**
	 * Runs on a worker thread started from onClick; reads the typed flight number and queries a
	 * range of today only.
	 */
	public void run() {//跳到list
		String fltnoQuery = edit_no.getText().toString();//输入的航班号
		String postXml = NetConnector.getFltListByFltIdXml(fltnoQuery, today,today,"SearchFltByFltId");
		Message msg = Message.obtain();
		try {
			String result = NetConnector.post2FltInfo(postXml, "SearchFltByFltId", "http://203.0.113.1:8087/SearchFlt.asmx");
			if(Common.isEmpty(result)){
				msg.what = -1;
			}else{
				ArrayList<Flightnews> list = Common.GetFltNewsList(result);
				if(list!=null&&list.size()>0){
					// The list is handed to FltNewsListActivity through the application object,
					// which that screen is expected to read when it starts.
					msg.what = 1;
					((AppInfo)this.getApplication()).setFltnewslist(null);
					((AppInfo)this.getApplication()).setFltnewslist(list);
					Intent intent = new Intent();
		            intent.setClass(FlightQueryByNoActivity.this, FltNewsListActivity.class);
		            startActivity(intent);
		            overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
				}
				else
					msg.what = 2;
			}
		} catch (Exception e) {
			msg.what = -1;
		}
		// Sent on every path, including after navigation, so the progress dialog is always
		// dismissed.
		mhandler.sendMessage(msg);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		String fltid = userinfo.getString("attention_flt", "").replace(" ", "");
		// Starts a new query only when the followed flight differs from the one already shown; an
		// empty preference instead hides the panel and clears fltid.
		if(!Common.isEmpty(fltid)&&!fltid.equals(this.fltid)){
			this.fltid = userinfo.getString("attention_flt", "").replace(" ", "");
   			myProgressDialog = ProgressDialog.show(FlightQueryByNoActivity.this, "温馨提示",
				"正在查询您所关注的航班", true,
				false);
   			QueryFlightThread qurthread = new QueryFlightThread();
   			qurthread.start();
   		}else if(Common.isEmpty(fltid)){
   			linelayout_fltitem.setVisibility(View.GONE);
   			this.fltid = "";
   		}
	}

	
	@Override
	protected void onDestroy() {//销毁当前activity
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
	
	/**
	 * Downloads airports on a worker thread, stores them in the application object and answers
	 * mhandler with 3 on success or -3 on an empty result or exception.
	 */
	private void getAirporList(){
		myProgressDialog = ProgressDialog.show(this, "正在连接网络","获取机场列表...",true,false);
		new Thread(){
			public void run(){
				String postXml = NetConnector.getAriPortListXml("-10", "GetAirPort");
				Message msg = Message.obtain();
				try{
					String result = NetConnector.post2FltInfo(postXml, "GetAirPort", "http://203.0.113.2:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx");
					Log.i("ROM", "结果： (" + result + ")");
					
					if(!Common.isEmpty(result)){//热门城市在前   
						// Builds a list with hot airports first, then every airport in sorted
						// order.
						ArrayList<AirPortInfo> airportlist = new ArrayList<AirPortInfo>();
						ArrayList<AirPortInfo> list = Common.getAirportList(result);
						Collections.sort(list, new ComparatorValues(ComparatorValues.UP));
						for(int i=0;i<list.size();i++){
							// Hot entries are copied rather than shared, so resetting the
							// originals' hot flag below leaves these copies marked "热门" with
							// letter "热".
							if("热门".equals(list.get(i).getHot())){
								AirPortInfo temp = new AirPortInfo();
								temp.setAirPortName(list.get(i).getAirPortName());
								temp.setCity(list.get(i).getCity());
								temp.setCityPY(list.get(i).getCityPY());
								temp.setCode(list.get(i).getCode());
								temp.setHot("热门");
								temp.setId(list.get(i).getId());
								temp.setLetter("热");
								temp.setStamp(list.get(i).getStamp());
								airportlist.add(temp);
							}
						}
						// Each airport, hot or not, is appended again with hot set to "0"; e.g.
						// sorted [A(hot), B, C] becomes [A copy, A, B, C].
						for(int i=0;i<list.size();i++){
							list.get(i).setHot("0");
							airportlist.add(list.get(i));
						}
						myApp.setAirportList(airportlist);
						msg.what = 3;
					}else
						msg.what = -3;
				}catch(Exception e){
					e.printStackTrace();
					msg.what = -3;
				}
				mhandler.sendMessage(msg);
			}
		}.start();
		
	}

	/**
	 * Queries the followed flight in fltid for today and posts to attention_handler; only the
	 * first matching flight is shown.
	 */
	class QueryFlightThread extends Thread{
		public void run(){
			// Reads the outer fltid field, which onCreate or onResume sets before starting this
			// thread.
			String postXml = NetConnector.getFltListByFltIdXml(fltid, today,today,"SearchFltByFltId");
			Message msg = Message.obtain();
			try {
				String result = NetConnector.post2FltInfo(postXml, "SearchFltByFltId", "http://203.0.113.1:8087/SearchFlt.asmx");
				if(Common.isEmpty(result)){
					msg.what = -1;
				}else{
					ArrayList<Flightnews> list = Common.GetFltNewsList(result);
					if(list!=null&&list.size()>0){
						msg.what = 1;
						msg.obj = list.get(0);
					}
						else
						msg.what = 2;
				}
			} catch (Exception e) {
				msg.what = -1;
			}
			attention_handler.sendMessage(msg);
		}
	}
}
