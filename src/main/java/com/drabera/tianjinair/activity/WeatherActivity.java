/*
 * Shows a three-day weather forecast for a city the user picks from an airport list. On first
 * entry, if the application holds no airport list, a worker thread downloads and caches it and
 * answers with code 3, which sets up the city field; otherwise the field is set up at once.
 * Tapping the field opens the station picker, and its result becomes the query city. The query
 * button runs a second worker that posts the request, parses the XML reply into Weather entries
 * and answers with a result code. mhandler, on the main thread, turns each code into an alert or a
 * view update, and onResume redraws any forecast the application has cached.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.AirPortInfo;
import com.drabera.tianjinair.bean.Weather;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ComparatorValues;
import com.drabera.tianjinair.util.NetConnector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeatherActivity extends BaseActivity implements View.OnClickListener, Runnable {

	private TextView textview_weather_city=null;
	
	private TextView textview_weather_img_24=null;
	private TextView textview_weather_date_24=null;
	private TextView textview_weather_describe_24=null;
	private TextView textview_weather_temperature_24=null;
	
	private TextView textview_weather_img_48= null;
	private TextView textview_weather_date_48= null;
	private TextView textview_weather_describe_48= null;
	private TextView textview_weather_temperature_48=null;
	
	private TextView textview_weather_img_72= null;
	private TextView textview_weather_date_72= null;
	private TextView textview_weather_describe_72= null;
	private TextView textview_weather_temperature_72=null;

	private EditText editText_changecity;
	
	private Button button_query;
	
	private AppInfo myApp;
	
	/**
	 * Holds one entry per weather24, weather48 or weather72 block, in reply order. The worker in
	 * run() writes it and showWeather reads indexes 0 to 2 as today, tomorrow and the day after.
	 */
	ArrayList<Weather> weatherList = null;
	
	private ProgressDialog myProgressDialog;
	private Handler mhandler;
	/**
	 * Holds the text of the reply's flag tag, set while parsing; run() treats "0" as no forecast
	 * for the city.
	 */
	String weatherFlag;
	/**
	 * Holds the city text of the current query; the parser copies it into every entry that has a
	 * description.
	 */
	String queryCity;
	
	/**
	 * Extra key under which the station picker returns the chosen AirPortInfo.
	 */
	public static final String STATIONNAME="com.drabera.ecabin.ser";
	private ArrayList<AirPortInfo> airportlist;
	/**
	 * Request code that onActivityResult checks before it reads the picker's result.
	 */
	public static final int Get_From_Code = 1;
	/**
	 * Holds the chosen city; onClick starts a query only when it is non-empty.
	 */
	String mCity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);
		
		textview_weather_city = (TextView)findViewById(R.id.textview_weather_city);
		
		textview_weather_img_24 = (TextView)findViewById(R.id.textview_weather_img_24);
		textview_weather_img_48 = (TextView)findViewById(R.id.textview_weather_img_48);
		textview_weather_img_72 = (TextView)findViewById(R.id.textview_weather_img_72);
		
		textview_weather_date_24 = (TextView)findViewById(R.id.textview_weather_date_24);
		textview_weather_date_48 = (TextView)findViewById(R.id.textview_weather_date_48);
		textview_weather_date_72 = (TextView)findViewById(R.id.textview_weather_date_72);
		
		textview_weather_describe_24 = (TextView)findViewById(R.id.textview_weather_describe_24);
		textview_weather_describe_48 = (TextView)findViewById(R.id.textview_weather_describe_48);
		textview_weather_describe_72 = (TextView)findViewById(R.id.textview_weather_describe_72);
		
		textview_weather_temperature_24 = (TextView)findViewById(R.id.textview_weather_temperature_24);
		textview_weather_temperature_48 = (TextView)findViewById(R.id.textview_weather_temperature_48);
		textview_weather_temperature_72 = (TextView)findViewById(R.id.textview_weather_temperature_72);
		
		button_query = (Button)findViewById(R.id.btnWeatherGo);
		editText_changecity = (EditText)findViewById(R.id.editChangeCity);
		
		button_query.setOnClickListener(this);
		
		Close.add(this);
		myApp=(AppInfo)this.getApplication();
		// Result codes from the worker threads: -1 request failed, 0 no forecast, 1 forecast
		// ready, 3 airport list loaded, -3 no data. The dialog is dismissed before any branch, so
		// every code, known or not, ends the wait.
		mhandler = new Handler(){
			public void handleMessage(Message msg){
				int result=msg.what;
				myProgressDialog.dismiss();
				if(result==-1){
					Common.Alert(WeatherActivity.this, "错误提示", "登陆失败，请查看网络设置...");
				}else if(result==0){
					Common.Alert(WeatherActivity.this, "温馨提示", "抱歉,您所查询天气预报不存在！");
				}else if(result==1){
					showWeather();
				}else if(result==3){
					findView();
				}else if(result==-3){
					Common.Alert(WeatherActivity.this, "错误提示", "未查询到任何数据...");
				}
			}
		};
		// the worker answers through mhandler, so it starts once mhandler exists
		airportlist = myApp.getAirportList();
		// With a cached airport list the field is set up now; otherwise setup waits for the
		// download's code 3.
		if(airportlist==null){
			getAirporList();//获得机场列表
		}else {
			findView();
		}
	}
	
    /**
     * Restores the last chosen city from the application and makes the city field a tap target for
     * the station picker. It also creates the progress dialog that onClick shows.
     */
    private void findView() {
    	// A missing or empty saved city leaves mCity unset and prompts the user to pick one.
    	if(((AppInfo)getApplication()).getCity()!= null &&((AppInfo)getApplication()).getCity().length()>0){
    		editText_changecity.setText(((AppInfo)getApplication()).getCity());
    		mCity = ((AppInfo)getApplication()).getCity();
		}else{
			Common.Alert(this, "温馨提示", "请选择城市,然后后点击\"查询\"按钮即可获得您所关注的城市天气信息!");
			editText_changecity.setText("");
		}
		// The field is not focusable, so a touch never opens the keyboard; the listener below is
		// the only way to change the city.
		editText_changecity.setFocusable(false);
		editText_changecity.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release opens the picker, so one tap starts one activity; returning
				// false lets the view still handle the event.
				if(event.getAction()==MotionEvent.ACTION_UP){
					Intent intent=new Intent();
					intent.setClass(WeatherActivity.this, AirStationListActivity.class);
					startActivityForResult(intent,Get_From_Code);
					overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
				}
				return false;
			}});
		myProgressDialog=new ProgressDialog(this);
		myProgressDialog.setTitle("获取数据中...");  
		myProgressDialog.setCancelable(false);  
		myProgressDialog.setMessage("正在连接网络");  
		myProgressDialog.setIndeterminate(true);
	}
    /**
     * Only an OK result for the picker's request code is used. The city goes into the field, into
     * mCity and into the application, so findView restores it on the next visit.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	if(Get_From_Code == requestCode){
    	    if(resultCode==RESULT_OK){
        	    AirPortInfo myairportinfo = (AirPortInfo)data.getSerializableExtra(STATIONNAME);
        	    editText_changecity.setText(myairportinfo.getCity());
        	    mCity = editText_changecity.getText().toString().trim();
        	    ((AppInfo)getApplication()).setCity(mCity);
    	    }	
    	}
    }
	/**
	 * With no city chosen, the hint appears only while no forecast is shown; if a forecast is
	 * shown, the tap does nothing.
	 */
	@Override
	public void onClick(View v) {
		if(mCity != null && mCity.length()>0){
			myProgressDialog.show();
			new Thread(this).start();
		}else if(weatherList==null||weatherList.size()==0){
			Common.Alert(this, "温馨提示", "请选择城市");
		}
	}

	/**
	 * Runs on a worker thread. An empty reply or any exception gives -1, flag "0" gives 0, and a
	 * non-empty list is cached in the application and gives 1. When the flag is not "0" but no
	 * entries were parsed, what keeps the 0 from Message.obtain, so the user sees the no-forecast
	 * alert.
	 */
	@Override
	public void run() {
		if(weatherList!=null && weatherList.size()>0)
			weatherList.clear();
		// The query reads the field text, which findView and onActivityResult keep equal to mCity.
		queryCity = editText_changecity.getText().toString().trim();
		String postXml = NetConnector.getWeatherXml(queryCity, "Weather");
		Message msg = Message.obtain();
		try {
			String result=NetConnector.post2FltInfo(postXml,"Weather","http://3g.weather.example:8091/WebService3.asmx");
			if(Common.isEmpty(result)){
				msg.what=-1;
			}else {
				weatherList = getWeatherXML(result);
				if(weatherFlag.equals("0")){
					msg.what = 0;
				}else if (weatherList != null && weatherList.size() > 0){
					((AppInfo)getApplication()).setWeatherList(weatherList);
					msg.what = 1;
				}
			}
		} catch (Exception e) {
			msg.what=-1;	
		} 
		mhandler.sendMessage(msg);
	}
	
	/**
	 * Pull-parses the reply. Each weather24, weather48 or weather72 tag opens a new Weather entry,
	 * and description, tempHigh, tempLow and wind fill the most recently opened one, so those tags
	 * must follow such a tag. I/O and parse errors are printed, and the entries built so far are
	 * returned.
	 */
	private ArrayList<Weather> getWeatherXML(String result){
		ArrayList<Weather> weatherListTemp = new ArrayList<Weather> ();
		weatherListTemp.clear();
		Weather weatherInfo = null;
		
		try {
			byte[] data = result.getBytes("UTF-8");
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			KXmlParser parser = new KXmlParser();
			parser.setInput(bais, "UTF-8");
		    int type = -1;
		    int oldType = -1;
		        
		    // The parser advances at the top of a pass only when the event has not changed since
		    // the last pass, so an event that a branch already reached with next() is not skipped.
		    // Example: at the START_TAG of flag, next() moves to TEXT; getEventType gives TEXT,
		    // which differs from START_TAG, so the next pass keeps TEXT and only the pass after
		    // advances.
		    while(type!=XmlPullParser.END_DOCUMENT){
		            
		        if (type == oldType)
		            type = parser.next();
		        oldType = type;
		            
		        if(type == XmlPullParser.START_TAG){
	                String name= parser.getName();
		            if ("flag".equals(name)) {
		                // Steps onto the text event to read the element's content.
		                parser.next();
		                weatherFlag = parser.getText();
		            }else if ("weather24".equals(name)) {
						weatherInfo = new Weather();
						weatherListTemp.add(weatherInfo);
					}else if ("weather48".equals(name)) {
						weatherInfo = new Weather();
						weatherListTemp.add(weatherInfo);
					}else if ("weather72".equals(name)) {
						weatherInfo = new Weather();
						weatherListTemp.add(weatherInfo);
					}
		            else if ("description".equals(name)) {
		                // The city comes from queryCity, not from the reply.
		                parser.next();
						weatherInfo.setCity(queryCity);
		                weatherInfo.setDescription(parser.getText());
		            }else if ("tempHigh".equals(name)) {
		                parser.next();
		                weatherInfo.setTempHigh(parser.getText());
		            }else if ("tempLow".equals(name)) {
		                parser.next();
		                weatherInfo.setTempLow(parser.getText());
		            }else if ("wind".equals(name)) {
		                parser.next();
		                weatherInfo.setWind(parser.getText());
		            }
		        }
		        type= parser.getEventType();
		    }
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return weatherListTemp;
	}

	/**
	 * Runs on the main thread for code 1. All views are cleared first and then filled from indexes
	 * 0 to 2 of weatherList, so a forecast needs at least three entries; only today's row also
	 * shows the wind.
	 */
	private void showWeather(){
		textview_weather_img_24.setText("");
		textview_weather_img_48.setText("");
		textview_weather_img_72.setText("");
		
		textview_weather_date_24.setText("");
		textview_weather_date_48.setText("");
		textview_weather_date_72.setText("");
		
		textview_weather_describe_24.setText("");
		textview_weather_describe_48.setText("");
		textview_weather_describe_72.setText("");
		
		textview_weather_temperature_24.setText("");
		textview_weather_temperature_48.setText("");
		textview_weather_temperature_72.setText("");
		
		// Builds today's date in GMT+8 as yyyy-MM-dd by hand. Calendar months start at 0, so month
		// index 2 becomes 3, and the ternaries pad it to 03; day 5 likewise becomes 05.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		String today = (new StringBuilder().append(c.get(Calendar.YEAR)).append("-").append(c.get(Calendar.MONTH)+1>9?(c.get(Calendar.MONTH) + 1):("0"+(c.get(Calendar.MONTH) + 1))).append("-").append(c.get(Calendar.DAY_OF_MONTH)>9?(c.get(Calendar.DAY_OF_MONTH)):("0"+(c.get(Calendar.DAY_OF_MONTH))))).toString();
		
		// Tomorrow is the current time plus one day, formatted in the same GMT+8 zone so it
		// matches today's string.
		Date date1 = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date1);
        calendar.add(Calendar.DATE,1);
        date1 = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.setTimeZone(c.getTimeZone());
        String tomorrow = formatter.format(date1);
        
        // Same as tomorrow, with two days added.
        Date date2 = new Date();
        Calendar calendar1 = new GregorianCalendar();
        calendar1.setTime(date2);
        calendar1.add(Calendar.DATE,2);
        date2 = calendar1.getTime();
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
        formatter1.setTimeZone(c.getTimeZone());
        String dayAfterTomorrow = formatter1.format(date2);
        
		
		// The heading uses the first entry's city, which the parser set to queryCity.
		textview_weather_city.setText(weatherList.get(0).getCity());
		
		
		editText_changecity.setText(((AppInfo)getApplication()).getCity());
		textview_weather_describe_24.setText(weatherList.get(0).getDescription()+"   "+weatherList.get(0).getWind());
		textview_weather_describe_48.setText(weatherList.get(1).getDescription());
		textview_weather_describe_72.setText(weatherList.get(2).getDescription());
		
		
		// The yyyy-MM-dd strings built above are the input for Common.getFullDateWeekTime.
		textview_weather_date_24.setText(today+"  "+Common.getFullDateWeekTime(today));
		textview_weather_date_48.setText(tomorrow+"  "+Common.getFullDateWeekTime(tomorrow));
		textview_weather_date_72.setText(dayAfterTomorrow+"  "+Common.getFullDateWeekTime(dayAfterTomorrow));
		
		// Each row shows the low temperature, then the high, each followed by ℃.
		textview_weather_temperature_24.setText(weatherList.get(0).getTempLow()+"℃～"+weatherList.get(0).getTempHigh()+"℃");
		textview_weather_temperature_48.setText(weatherList.get(1).getTempLow()+"℃～"+weatherList.get(1).getTempHigh()+"℃");
		textview_weather_temperature_72.setText(weatherList.get(2).getTempLow()+"℃～"+weatherList.get(2).getTempHigh()+"℃");
		
		// The loop indexes this three-slot array by list position, so it needs at most three
		// entries.
		TextView[] wTextViews={textview_weather_img_24,textview_weather_img_48, textview_weather_img_72};
		
		for(int i=0;i<weatherList.size();i++){
			weatherImg(wTextViews[i], weatherList.get(i).getDescription());
		}
	}
	
	/**
	 * Picks an icon from characters in the description. A default image is set first, and each
	 * later check that matches overwrites it, so the last match wins: 雨 (with or without 晴), then
	 * 云 (with or without 晴), then 雷, then 阴. Example: 多云转阴 matches 云 and then 阴, so it ends with
	 * the 阴 image.
	 */
	private void weatherImg(TextView textView , String descrption){
		
		textView.setBackgroundResource(R.drawable.yahoo_weather_021);
		
		Pattern p1 = Pattern.compile("雨"); 
		Matcher m1 = p1.matcher(descrption);  
		if(m1.find()){
			Pattern p2 = Pattern.compile("晴"); 
		    Matcher m2 = p2.matcher(descrption);
		    if(m2.find()){
		    	textView.setBackgroundResource(R.drawable.yahoo_weather_012);
		    }else{
		    	textView.setBackgroundResource(R.drawable.yahoo_weather_004);
		    }
		}

		Pattern p3 = Pattern.compile("云"); 
		Matcher m3 = p3.matcher(descrption);  
		if(m3.find()){
			Pattern p4 = Pattern.compile("晴"); 
		    Matcher m4 = p4.matcher(descrption);
		    if(m4.find()){
		    	textView.setBackgroundResource(R.drawable.yahoo_weather_010);
		    }else{
		    	textView.setBackgroundResource(R.drawable.yahoo_weather_002);
		    }
		}
		
		Pattern p5 = Pattern.compile("雷"); 
		Matcher m5 = p5.matcher(descrption);  
		if(m5.find()){
			textView.setBackgroundResource(R.drawable.yahoo_weather_022);
		}
		
		Pattern p6 = Pattern.compile("阴"); 
		Matcher m6 = p6.matcher(descrption);  
		if(m6.find()){
			textView.setBackgroundResource(R.drawable.yahoo_weather_006);
		}
		
	}
	
	/**
	 * When the application holds a forecast, it is reloaded and redrawn by posting code 1. Like
	 * any other message, that code also dismisses the progress dialog.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		if(((AppInfo)getApplication()).getWeatherList()!= null &&((AppInfo)getApplication()).getWeatherList().size()>0){
			weatherList = ((AppInfo)getApplication()).getWeatherList();
			Message message = new Message();
			message.what = 1;
			mhandler.sendMessage(message);
		}
	}
	/**
	 * 获得机场列表
	 */
	private void getAirporList() {
		// A non-cancelable dialog covers the download; mhandler dismisses it for either result.
		myProgressDialog= ProgressDialog.show(this, "正在连接网络", "获取机场列表...", true, false);
		new Thread(){
			public void run(){
				String postXml= NetConnector.getAriPortListXml("-10","GetAirPort");
				Message msg =Message.obtain();
				try {
					String result=NetConnector.post2FltInfo(postXml,"GetAirPort",
							"http://203.0.113.10:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx");
					Log.i("ROM", "结果： ("+result+")");
					if(!Common.isEmpty(result)){
						// The final list puts copies of the hot airports first, each with letter
						// 热, then every airport with hot reset to "0". Copies are needed because
						// the second loop overwrites the originals' hot field. Example: sorted
						// [A(hot), B, C(hot)] becomes [A', C', A, B, C].
						ArrayList<AirPortInfo> airportList= new ArrayList<AirPortInfo>();
						ArrayList<AirPortInfo> list= Common.getAirportList(result);
						// Sorting happens before the split, so both sections keep the
						// ComparatorValues.UP order.
						Collections.sort(list, new ComparatorValues(ComparatorValues.UP));
						
						for(int i=0;i<list.size();i++){
							if("热门".equals(list.get(i).getHot())){
								AirPortInfo info= new AirPortInfo();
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
						for(int j=0;j<list.size();j++){
							list.get(j).setHot("0");
							airportList.add(list.get(j));
						}
						// The list is cached in the application, so later visits skip the
						// download.
						myApp.setAirportList(airportList);
						// 3: airport list loaded, set up the city field
						msg.what=3;
					}else{
						msg.what=-1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=-1;
				}
				mhandler.sendMessage(msg);
			}
		}.start();
		
	}	
}
