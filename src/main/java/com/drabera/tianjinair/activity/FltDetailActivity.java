/*
 * Shows one flight's details and up to three fare choices, then passes the chosen one on to
 * passenger entry. onCreate reads the flight number, date, route codes and cabin type from the
 * launching intent and looks the segment up in the app-wide flight list. It then fills the header
 * views and builds two parallel lists, cabins and product offers, in which the same index
 * describes one fare row. The three checkbox rows show the first three entries, and
 * changeCheckBoxState keeps exactly one row checked after each tap. The buy button copies the
 * checked row into an intent, and alertCabinInfo shows that cabin's refund and change rules,
 * starting the next screen only on confirmation.
 */
package com.drabera.tianjinair.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.AirPortInfo;
import com.drabera.tianjinair.bean.Cabin;
import com.drabera.tianjinair.bean.ProductOffer;
import com.drabera.tianjinair.bean.Segment;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 机票详情
 *
 */
public class FltDetailActivity extends Activity implements AdapterView.OnItemClickListener{
	/** 全局数据对象 */
	private AppInfo appinfo;
	/** 航班号 */
	private String fltno;
	/** 日期 */
	private String currentDate;
	/** 航程 */
	private String[] fltLine;
	/** 舱等 */
	private String cabinType;
	/** 航程的舱等数据 */
	private ArrayList<Cabin> cabinList = new ArrayList<Cabin>();
	/** 航程的产品数据 */
	private ArrayList<ProductOffer> offerList = new ArrayList<ProductOffer>();
	
	/** 视图 */
	private TextView textview_flttype;
	private TextView textview_fltdate;
	private TextView textview_fltweek;
	private TextView textview_fltno;
	private TextView textview_fltline;
	private TextView textview_deptime;
	private TextView textview_depairport;
	private TextView textview_arrtime;
	private TextView textview_arrairport;
	private TextView textview_actype;
	private TextView textview_stop;
	private Button btn_phone;
	/**
	 * First fare row's checkbox. Rows one to three map to indices 0 to 2 of cabinList and
	 * offerList, and the buy button tests them in that order.
	 */
	private CheckBox checkbox_ticket;
	private TextView textview_cabin;
	private TextView textview_tickettype;
	private TextView textview_ticketcount;
	private TextView textview_ticketprice;
	private CheckBox checkbox_ticket2;
	private TextView textview_cabin2;
	private TextView textview_tickettype2;
	private TextView textview_ticketcount2;
	private TextView textview_ticketprice2;
	private CheckBox checkbox_ticket3;
	private TextView textview_cabin3;
	private TextView textview_tickettype3;
	private TextView textview_ticketcount3;
	private TextView textview_ticketprice3;
	private Button btn_buy;
	
	/** scroll */
	private ScrollView scroll;
	/**
	 * Content child of scroll. scrollToBottom takes its measured height minus the scroll view's
	 * height as the scroll offset.
	 */
	private LinearLayout inner;
	
	
	/**
	 * 启动此界面的方法，访问入口
	 * 
	 * @param context 上下文 	 
	 * 
	 */
	public static void actionFltDetailActivity(Context context) {
		// The intent carries no extras. A caller wanting a filled screen must put fltno, date,
		// fltline (departure code at index 0, arrival at index 1), cabintype and cnfltline on the
		// intent itself.
		Intent intent = new Intent(context, FltDetailActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flt_detail);
		// Both registrations happen before the early return below, so even an activity that
		// finishes at once has been added to them.
		ActivityStackControlUtil.add(this);
		Close.add(this);
		
		
		// The cast requires the application object to be an AppInfo; it supplies the flight and
		// airport lists used throughout.
		appinfo = (AppInfo)getApplication();
		fltno = getIntent().getStringExtra("fltno");
		if (fltno == null) { // opened with no flight, as actionFltDetailActivity does: nothing to show
			finish();
			return;
		}
		// The first two characters of the flight number are dropped before the lookup, while
		// getAllTicketType below gets the full string. A flight number shorter than two characters
		// throws here.
		Segment seg = Common.getSegmentByFltNo(appinfo.getFlights(),fltno.substring(2));
		
		currentDate = getIntent().getStringExtra("date");
		fltLine = getIntent().getStringArrayExtra("fltline");
		cabinType = getIntent().getStringExtra("cabintype");
		
		scroll = (ScrollView)findViewById(R.id.scroll);
		inner = (LinearLayout)findViewById(R.id.inner);
		//航班类型
		textview_flttype = (TextView)findViewById(R.id.textview_flttype);
		textview_flttype.setText("单程");
		//航班日期
		textview_fltdate = (TextView)findViewById(R.id.textview_fltdate);
		textview_fltdate.setText(currentDate);
		//星期
		textview_fltweek = (TextView)findViewById(R.id.textview_fltweek);
		textview_fltweek.setText(Common.getFullDateWeekTime(currentDate));
		//航班号
		textview_fltno = (TextView)findViewById(R.id.textview_fltno);
		textview_fltno.setText("航班号：" + seg.getCarrier() + seg.getFlightNo());
		//航线
		textview_fltline = (TextView)findViewById(R.id.textview_fltline);
		textview_fltline.setText(getIntent().getStringExtra("cnfltline"));
		//出发时间
		textview_deptime = (TextView)findViewById(R.id.textview_deptime);
		textview_deptime.setText("起飞：" + seg.getDepartureTime());
		//出发机场
		textview_depairport = (TextView)findViewById(R.id.textview_depairport);
		// fltLine must hold at least two entries; index 0 is the departure code and index 1 the
		// arrival code.
		textview_depairport.setText(getStationByThreecode(fltLine[0]));
		//到达时间
		textview_arrtime = (TextView)findViewById(R.id.textview_arrtime);
		textview_arrtime.setText("降落：" + seg.getArriveTime());
		//到达机场
		textview_arrairport = (TextView)findViewById(R.id.textview_arrairport);
		textview_arrairport.setText(getStationByThreecode(fltLine[1]));
		//机型
		textview_actype = (TextView)findViewById(R.id.textview_actype);
		textview_actype.setText("机型：" + seg.getAircraftStyle());
		//经停
		textview_stop = (TextView)findViewById(R.id.textview_stop);
		// Only the exact string "0" shows 否; any other value, null included, shows 是.
		textview_stop.setText("经停：" + ("0".equals(seg.getStops()) ? "否" : "是"));
		//咨询电话
		btn_phone = (Button)findViewById(R.id.btn_phone);
		btn_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent myIntentDial = new Intent();
		         myIntentDial.setAction(Intent.ACTION_CALL);
		         myIntentDial.setData(Uri.parse("tel:000000"));
		         startActivity(myIntentDial);
			}
		});
		
		//舱等1
		checkbox_ticket = (CheckBox)findViewById(R.id.checkbox_ticket);
		// A click listener rather than a checked-change listener, so only user taps run
		// changeCheckBoxState and its own setChecked calls do not re-enter it.
		checkbox_ticket.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeCheckBoxState(checkbox_ticket);
			}
		});
		textview_cabin = (TextView)findViewById(R.id.textview_cabin);
		textview_tickettype = (TextView)findViewById(R.id.textview_tickettype);
		textview_ticketcount = (TextView)findViewById(R.id.textview_ticketcount);
		textview_ticketprice = (TextView)findViewById(R.id.textview_ticketprice);
		//舱等2
		checkbox_ticket2 = (CheckBox)findViewById(R.id.checkbox_ticket2);
		checkbox_ticket2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				changeCheckBoxState(checkbox_ticket2);
			}
		});
		textview_cabin2 = (TextView)findViewById(R.id.textview_cabin2);
		textview_tickettype2 = (TextView)findViewById(R.id.textview_tickettype2);
		textview_ticketcount2 = (TextView)findViewById(R.id.textview_ticketcount2);
		textview_ticketprice2 = (TextView)findViewById(R.id.textview_ticketprice2);
		//舱等3
		checkbox_ticket3 = (CheckBox)findViewById(R.id.checkbox_ticket3);
		checkbox_ticket3.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				changeCheckBoxState(checkbox_ticket3);
			}
		});
		textview_cabin3 = (TextView)findViewById(R.id.textview_cabin3);
		textview_tickettype3 = (TextView)findViewById(R.id.textview_tickettype3);
		textview_ticketcount3 = (TextView)findViewById(R.id.textview_ticketcount3);
		textview_ticketprice3 = (TextView)findViewById(R.id.textview_ticketprice3);
		
		//通过舱等类型判断是只查一个舱等，还是查询所有舱等
		if("0".equals(cabinType)){
			//只查FClass舱等
			HashMap<String,Object> map = Common.getCabinByCode(seg,"FClass");
			// With no FClass match both lists stay empty, no fare row is filled and the buy button
			// returns without doing anything.
			if(map != null){
				Cabin cabin = (Cabin)map.get("cabin");
				ProductOffer offer = (ProductOffer)map.get("product");
				
				cabinList.add(cabin);
				offerList.add(offer);
			}
		}else{
			//查询它的所有舱等
			HashMap<String,Object> object =  Common.getAllTicketType(appinfo.getFlights(), fltno);
			// Both lists are replaced by the ones in the returned map; they are indexed in step,
			// so cabinList.get(i) and offerList.get(i) form one fare.
			cabinList = (ArrayList<Cabin>)object.get("cabinList");
			offerList = (ArrayList<ProductOffer>)object.get("productList");
		}
		
		//显示前三个舱等的信息
		if(cabinList.size() >= 3){
			initCabin(cabinList.get(0),offerList.get(0));
			initCabin2(cabinList.get(1),offerList.get(1));
			initCabin3(cabinList.get(2),offerList.get(2));
		}else if(cabinList.size() == 2){
			initCabin(cabinList.get(0),offerList.get(0));
			initCabin2(cabinList.get(1),offerList.get(1));
		}else if(cabinList.size() == 1){
			initCabin(cabinList.get(0),offerList.get(0));
		}
		
		//购买
		btn_buy = (Button)findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards the case where no fare was found, including a map that lacks the
				// cabinList key.
				if(cabinList == null || cabinList.size() <= 0)return;
				
				Intent intent = new Intent();
				intent.putExtra("fltno", fltno);
				intent.putExtra("date", currentDate);
				// Because changeCheckBoxState leaves exactly one box checked, at most one branch
				// applies; the first checked row wins.
				if(checkbox_ticket.isChecked()){
					intent.putExtra("cabin", cabinList.get(0));
					intent.putExtra("productoffer", offerList.get(0));
					alertCabinInfo(cabinList.get(0),intent);
				}else if(checkbox_ticket2.isChecked()){
					intent.putExtra("cabin", cabinList.get(1));
					intent.putExtra("productoffer", offerList.get(1));
					alertCabinInfo(cabinList.get(1),intent);
				}else if(checkbox_ticket3.isChecked()){
					intent.putExtra("cabin", cabinList.get(2));
					intent.putExtra("productoffer", offerList.get(2));
					alertCabinInfo(cabinList.get(2),intent);
				}else{
					// Returning here means no dialog is shown and no target screen is set.
					Common.Alert(FltDetailActivity.this, "温馨提示", "请选择一个舱位");
					return;
				}
				
				//对话框确认后才启动，此时目标界面已设置
				intent.setClass(FltDetailActivity.this, PeopleListActivity.class);
			}
		});
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
	
	//通过三字码获取对应的名称
	private String getStationByThreecode(String threecode){
		// Stays empty when no airport matches, so the view then shows a blank name.
		String station = "";
		
		ArrayList<AirPortInfo> arraylist = appinfo.getAirportList();
		for(int i=0;i<arraylist.size();i++){
			AirPortInfo temp = arraylist.get(i);
			// Only the stored code is trimmed; for example, a stored "XYZ " matches the argument
			// "XYZ", but an argument with spaces would not match. The first match ends the search.
			if(threecode.equals(temp.getCode().trim())){
				station = temp.getAirPortName();
				break;
			}
		}
		
		return station;
	}
	
	//舱等1
	private void initCabin(final Cabin cabin,final ProductOffer offer){
		checkbox_ticket.setVisibility(View.VISIBLE);
		textview_cabin.setText(cabin.getCabinCode());
		textview_tickettype.setText(offer.getName());
		textview_ticketcount.setText(Common.getTicketDesc(cabin.getInventory()));
		textview_ticketprice.setText("￥"+offer.getAdultFare().getFarePrice());
		
	}
	//舱等2
	private void initCabin2(final Cabin cabin,final ProductOffer offer){
		checkbox_ticket2.setVisibility(View.VISIBLE);
		textview_cabin2.setText(cabin.getCabinCode());
		textview_tickettype2.setText(offer.getName());
		textview_ticketcount2.setText(Common.getTicketDesc(cabin.getInventory()));
		textview_ticketprice2.setText("￥"+offer.getAdultFare().getFarePrice());
		
	}
	
	//舱等3
	private void initCabin3(final Cabin cabin,final ProductOffer offer){
		checkbox_ticket3.setVisibility(View.VISIBLE);
		textview_cabin3.setText(cabin.getCabinCode());
		textview_tickettype3.setText(offer.getName());
		textview_ticketcount3.setText(Common.getTicketDesc(cabin.getInventory()));
		textview_ticketprice3.setText("￥"+offer.getAdultFare().getFarePrice());
		
	}
	/**
	 * 改变各舱位复选框的事件
	 * 
	 * */
	public void changeCheckBoxState(CheckBox box){
		
		// Clearing all three and then checking the tapped box makes the rows act like a radio
		// group. A tap on an already checked box, which the CheckBox has just unchecked itself,
		// checks it again.
		checkbox_ticket.setChecked(false);
		checkbox_ticket2.setChecked(false);
		checkbox_ticket3.setChecked(false);
		
		box.setChecked(true);
		
		//给出提示
		if(checkbox_ticket.isChecked()){
			// "JMJP" must match exactly, while "JJJJ" is compared after upper-casing, so "jjjj"
			// also triggers its notice but "jmjp" does not.
			if(offerList.get(0).getCode().equals("JMJP")){
				Common.Alert(FltDetailActivity.this, "温馨提示", "您选择的是津门乐产品，请确认您是天津籍人士，即身份证是以120开头!");
			} else if(offerList.get(0).getCode().toUpperCase().equals("JJJJ")){
				Common.Alert(FltDetailActivity.this, "温馨提示", "先从始发地至天津机场，再到北京南站，可享受免费提供的天津机场至天津东站的机场大巴券及津京城际高铁兑换券");
			}
		}else if(checkbox_ticket2.isChecked()){
			if(offerList.get(1).getCode().equals("JMJP")){
				Common.Alert(FltDetailActivity.this, "温馨提示", "您选择的是津门乐产品，请确认您是天津籍人士，即身份证是以120开头!");
			} else if(offerList.get(1).getCode().toUpperCase().equals("JJJJ")){
				Common.Alert(FltDetailActivity.this, "温馨提示", "先从始发地至天津机场，再到北京南站，可享受免费提供的天津机场至天津东站的机场大巴券及津京城际高铁兑换券");
			}
		}else if(checkbox_ticket3.isChecked()){
			if(offerList.get(2).getCode().equals("JMJP")){
				Common.Alert(FltDetailActivity.this, "温馨提示", "您选择的是津门乐产品，请确认您是天津籍人士，即身份证是以120开头!");
			} else if(offerList.get(2).getCode().toUpperCase().equals("JJJJ")){
				Common.Alert(FltDetailActivity.this, "温馨提示", "先从始发地至天津机场，再到北京南站，可享受免费提供的天津机场至天津东站的机场大巴券及津京城际高铁兑换券");
			}
		}
		
		//自动滑动到底部
		scrollToBottom(scroll,inner);
	}
	
	private void scrollToBottom(final ScrollView scroll, final LinearLayout inner) {

	     // The Handler binds to the calling thread's looper, the UI thread for these click
	     // handlers. The post defers the scroll until current event handling ends, so it uses the
	     // sizes from the latest layout.
	     Handler mHandler = new Handler();
	     mHandler.post(new Runnable() {
	         public void run() {
	        	if(scroll == null || inner == null) return;
	            // 内层高度超过外层
	            int offset = inner.getMeasuredHeight() - scroll.getHeight();
	            if (offset < 0) {
	                offset = 0;
	            } 
	             
	            scroll.scrollTo(0, offset);
	         }
	     });
	}
	
	/**
	 * 提示该舱位的退改签说明信息
	 * @param cabin 舱位
	 * @param intent 确认后启动的意图
	 * 
	 * */
	private void alertCabinInfo(Cabin cabin,final Intent intent){
		String title = "退改签说明";//标题
		String msg = "";//内容
		
		// The cabin code is matched exactly against single letters. Any code outside these groups
		// leaves msg empty, so the dialog shows only the title.
		String code = cabin.getCabinCode();
		//国内的头等舱
		if("F".equals(code) || "C".equals(code) || "D".equals(code)){
			msg = "1、航班起飞时间前（含）免费改期、不限次数，免收退票费;\n" +
						"2、航班起飞时间后改期，每次收取票面价5%改期费，自愿退票收取票面价10%退票费；\n" +
						"3、可自愿签转";
		}else if( "Y".equals(code)){
			//国内的经济舱
			msg = "1、航班起飞时间前（含）免费改期、不限次数，自愿退票收取票面价5%退票费；\n" +
					"2、航班起飞时间后改期，每次收取票面价5%改期费，自愿退票收取票面价10%退票费；\n" +
					"3、可自愿签转";
		}else if("B".equals(code) || "H".equals(code) || "K".equals(code)){
			//国内的折扣1
			msg = "1、航班起飞时间前（含）免费同舱位改期、不限次数，自愿退票收取票面价5%退票费；\n" +
					"2、航班起飞时间后同舱位改期，每次收取票面价5%改期费，自愿退票收取票面价10%退票费；\n" +
					"3、不可自愿签转";
			
		}else if("M".equals(code) || "Q".equals(code) || "L".equals(code)){
			//国内的折扣2
			msg = "1、航班起飞时间前（含）同舱位改期，每次收取票面价5%改期费，自愿退票收取票面价10%退票费；\n" +
					"2、航班起飞时间后同舱位改期，每次收取票面价10%改期费，自愿退票收取票面价20%退票费；\n" +
					"3、不可自愿签转";
		}else if("X".equals(code) || "U".equals(code) || "E".equals(code)){
			//折扣3
			msg = "1、航班起飞时间前（含）同舱位改期，每次收取票面价10%改期费，自愿退票收取票面价30%退票费；\n" +
					"2、航班起飞时间后同舱位改期，每次收取票面价20%改期费，自愿退票收取票面价40%退票费；\n" +
					"3、不可自愿签转";
		}else if("Z".equals(code) || "T".equals(code) || "I".equals(code) || "W".equals(code)){
			//国内折扣4
			msg = "1、航班起飞时间前后均不得改期和升舱；\n" +
					"2、航班起飞时间前后自愿退票，只退机建和燃油费；\n" +
					"3、不可自愿签转；";
		}else if("A".equals(code)){
			//国际
			msg = "1、航班起飞时间前后均可免费改期，不限次数；\n" +
					"2、航班起飞时间前后自愿退票收取票面价5%退票费；\n" +
					"3、不可自愿签转至外航头等舱，可自愿签转至外航经济舱";
		}
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setMessage(msg).create();
		//确定
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Launches whichever screen the buy handler set on this intent, with the cabin,
				// product offer, flight number and date extras it added.
				startActivity(intent);
			}
		});
		
		//取消
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling leaves the current selection in place and launches nothing, so the
				// user can pick another row or confirm again.
				dialog.dismiss();
			}
		});
		
		//显示
		builder.show();
	}
	
}
