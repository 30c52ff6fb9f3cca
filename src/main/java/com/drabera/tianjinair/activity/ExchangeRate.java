/*
 * Fetches exchange rates for three banks on a worker thread and shows one bank's rates at a time
 * in a list. run() downloads the JSON, keeps each bank's list in hashMapExchange under the bank
 * name from the reply, and records those names in thName, zhName and ghName. It then posts a
 * result code to mhandler, which runs on the main thread. On success the handler selects the
 * tonghui tab and calls findView, which copies the selected bank's entries into display rows for
 * the exchange adapter. The three bank buttons later switch the tab the same way, and refresh
 * repeats the fetch.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.ExchangeInfo;
import com.drabera.tianjinair.bean.ExchangeShowListInfo;
import com.drabera.tianjinair.bean.GongHangInfo;
import com.drabera.tianjinair.bean.TonghuiInfo;
import com.drabera.tianjinair.bean.ZhongHangInfo;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ConstantDefine;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRate extends BaseActivity implements View.OnClickListener,Runnable  {
	private ListView listview_exchange_list;
	private Button 	button_exchange_refresh,
					button_exchange_tonghui,
					button_exchange_zhonghang,
					button_exchange_gonghang;
	/**
	 * Exactly one of these flags is true once a bank is selected; SearchButtonProcess checks them
	 * so that pressing the already selected bank's button does nothing.
	 */
	private Boolean  	tongHuiKey = false,
						zhongHangKey = false,
						gongHangKey = false;
	private ProgressDialog 		myProgressDialog	=	 	null;
	private Handler 			mhandler   			= 		null;
	private ExchangeInfo		exchangeInfo		=		null;
	/**
	 * Maps each bank name from the last good reply to that bank's list. The element types differ
	 * per bank, so findView casts according to which stored name matched.
	 */
	private HashMap<String,Object> hashMapExchange			=		null;
	private exchange 			adapter;
	/**
	 * pressName is the name of the selected bank; the other three are copied from the reply in
	 * run().
	 */
	private String 				pressName,
								thName,
								zhName,
								ghName;
	private ArrayList<ExchangeShowListInfo> list;
	
	 public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			setContentView(R.layout.exchange_rate);
			ActivityStackControlUtil.add(this);//加入到管理Activity的堆栈里
			Close.add(this);//添加到关闭组
			initView();
			// The handler is created before the first thread starts, so run() always finds
			// mhandler set when it sends its message.
			mhandler = new Handler(){
				public void handleMessage(Message msg) {//为系统主线程注册，网址访问使用另一个线程，无法操作视图，只能通过发送消息的形式
					int result=msg.what;
					// The dialog is dismissed for every result code, so a failed fetch never
					// leaves it on screen.
					myProgressDialog.dismiss();
					if(result==-1){
						Common.Alert(ExchangeRate.this,"错误提示", (String) msg.obj);
					}else if(result==1){
						// After any successful fetch, including a refresh started from another
						// bank's tab, the view returns to the tonghui tab.
						pressTongHuiButton();
						findView(pressName);
					}
				}
			};
			// The dialog is indeterminate and cannot be cancelled; only the handler's dismiss
			// closes it.
			myProgressDialog=ProgressDialog.show(ExchangeRate.this,"正在连接网络","获取汇率中...",true,false);
			new Thread(this).start();
	    }
	 /**
	  * 初始化视图
	  */
	 private void initView(){
		 button_exchange_refresh = (Button) findViewById(R.id.button_exchange_refresh);//刷新
		 button_exchange_tonghui = (Button) findViewById(R.id.button_exchange_tonghui);//通汇
		 button_exchange_zhonghang = (Button) findViewById(R.id.button_exchange_zhonghang);//中行
		 button_exchange_gonghang = (Button) findViewById(R.id.button_exchange_gonghang);//工行
		 
		 listview_exchange_list = (ListView) findViewById(R.id.listview_exchange_list);
		 View.OnClickListener onClickListener = new View.OnClickListener(){
				public void onClick(View v){
					SearchButtonProcess(v);
				}
			};
		 // Refresh is routed through the activity's own onClick, while the bank buttons share the
		 // anonymous listener that forwards to SearchButtonProcess.
		 button_exchange_refresh.setOnClickListener(this);
		 button_exchange_tonghui.setOnClickListener(onClickListener);
		 button_exchange_zhonghang.setOnClickListener(onClickListener);
		 button_exchange_gonghang.setOnClickListener(onClickListener);
	 }
	 /**
	  * 通过不同的银行加载不同的视图
	  */
	private void findView(String pressName) 
	{
		if(list!=null){
			list = null;
		}
		// Each call builds a new row list and, below, a new adapter, so no rows carry over from
		// the previously shown bank.
		list = new ArrayList<ExchangeShowListInfo>();
		// The branches compare against the names taken from the last successful fetch. If
		// pressName matches none of them, or no fetch has succeeded yet, the list stays empty and
		// the view shows no rows.
		if(hashMapExchange == null){
		}else if(thName.equals(pressName))
		{
			// The value is cast to the list type of the bank whose name matched; all three
			// branches copy the same four fields (buy, code, name, sell) into
			// ExchangeShowListInfo.
			ArrayList<TonghuiInfo> tongHuiList = (ArrayList<TonghuiInfo>)hashMapExchange.get(pressName);
			for (int i = 0; i < tongHuiList.size(); i++) {
				ExchangeShowListInfo info1 = new ExchangeShowListInfo();
				info1.setBuy(tongHuiList.get(i).getBuy());
				info1.setCode(tongHuiList.get(i).getCode());
				info1.setName(tongHuiList.get(i).getName());
				info1.setSell(tongHuiList.get(i).getSell());
				list.add(info1);
			}
		}else if(ghName.equals(pressName))
		{
			ArrayList<GongHangInfo> gongHangList = (ArrayList<GongHangInfo>)hashMapExchange.get(pressName);
			for (int i = 0; i < gongHangList.size(); i++) {
				ExchangeShowListInfo info1 = new ExchangeShowListInfo();
				info1.setBuy(gongHangList.get(i).getBuy());
				info1.setCode(gongHangList.get(i).getCode());
				info1.setName(gongHangList.get(i).getName());
				info1.setSell(gongHangList.get(i).getSell());
				list.add(info1);
			}
		}else if(zhName.equals(pressName))
		{
			ArrayList<ZhongHangInfo> zhongHangList = (ArrayList<ZhongHangInfo>)hashMapExchange.get(pressName);
			for (int i = 0; i < zhongHangList.size(); i++) {
				ExchangeShowListInfo info1 = new ExchangeShowListInfo();
				info1.setBuy(zhongHangList.get(i).getBuy());
				info1.setCode(zhongHangList.get(i).getCode());
				info1.setName(zhongHangList.get(i).getName());
				info1.setSell(zhongHangList.get(i).getSell());
				list.add(info1);
			}
		}
		adapter = new exchange(ExchangeRate.this, list);
		listview_exchange_list.setAdapter(adapter);
		listview_exchange_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview_exchange_list.setScrollbarFadingEnabled(true);
		listview_exchange_list.setCacheColorHint(Color.TRANSPARENT);
	}

	public void onClick(View v) {
		// Only the refresh button is registered with this listener; the bank buttons never reach
		// it.
		if(v==button_exchange_refresh){
			refreshExchange();
		}
	}
	
	//定义一个响应的动作
	private void SearchButtonProcess(View v) {
		// Each branch first updates the tab state and pressName, then rebuilds the list, because
		// findView reads the pressName that the press method has just set.
		if (v==button_exchange_tonghui){
			if(!tongHuiKey){
				Log.i("ROM","展示通汇");
				pressTongHuiButton();
				findView(pressName);
			}
		}else if(v==button_exchange_zhonghang){
			if(!zhongHangKey){
				Log.i("ROM","展示中行");
				pressZhongHangButton();
				findView(pressName);
			}
		}else if(v==button_exchange_gonghang){
			if(!gongHangKey){
				Log.i("ROM","展示工行");
				pressGongHangButton();
				findView(pressName);
			}
		}
	}

	//响应通汇按钮的动作
	private void pressTongHuiButton(){
		// The pressed bank's button is passed true and the other two false, together with the
		// flags below, so only one tab reads as selected.
		Common.getButtonBackground("1", button_exchange_tonghui, true);
		Common.getButtonBackground("2", button_exchange_zhonghang, false);
		Common.getButtonBackground("3", button_exchange_gonghang, false);
		tongHuiKey = true;
		zhongHangKey = false;
		gongHangKey = false;
		// thName is set only by a successful fetch; before the handler reports what == 1 it is
		// null, and findView shows no rows.
		pressName = thName;
	}
	
	//响应中行按钮的动作
	private void pressZhongHangButton(){
		Common.getButtonBackground("1", button_exchange_tonghui, false);
		Common.getButtonBackground("2", button_exchange_zhonghang, true);
		Common.getButtonBackground("3", button_exchange_gonghang, false);
		tongHuiKey = false;
		zhongHangKey = true;
		gongHangKey = false;
		pressName = zhName;
	}
	
	//响应工行按钮的动作
	private void pressGongHangButton(){
		Common.getButtonBackground("1", button_exchange_tonghui, false);
		Common.getButtonBackground("2", button_exchange_zhonghang, false);
		Common.getButtonBackground("3", button_exchange_gonghang, true);
		tongHuiKey = false;
		zhongHangKey = false;
		gongHangKey = true;
		pressName = ghName;
	}
	/**
	 * 刷新实时汇率
	 */
	private void refreshExchange(){
		// Each press shows a new dialog and starts another fetch thread on this same Runnable.
		myProgressDialog=ProgressDialog.show(ExchangeRate.this,"正在连接网络","获取汇率中...",true,false);
		new Thread(this).start();
	}
	
	/**
	 * 获取数据
	 */
	public void run() {
		// Runs on a worker thread, so it only fills fields and a Message; all view work waits for
		// the handler.
		Message msg = new Message();
		String strResult = Common.connServerForResult(ConstantDefine.URL_EXCHANGE);  
		try {
			if (!Common.isEmpty(strResult)) {  
				exchangeInfo=Common.getJsonExchange(strResult);
				JSONObject jsonObject = new JSONObject(strResult);
				JSONObject resultObject = jsonObject.getJSONObject("result");
				String message = resultObject.getString("message");
				String resultCode = resultObject.getString("resultCode");
				// The reply counts as a success only when both message and resultCode are empty;
				// otherwise both values are shown in the error alert.
				if(Common.isEmpty(message)&&Common.isEmpty(resultCode)){
					exchangeInfo=Common.getJsonExchange(strResult);
					// A new map replaces the previous one, so rates from an older fetch are
					// dropped once a new reply succeeds.
					hashMapExchange = new HashMap<String, Object>();
					thName=exchangeInfo.getExchangeTongHuiInfo().getName();
					zhName = exchangeInfo.getExchangeZhongHangInfo().getName();
					ghName = exchangeInfo.getExchangeGongHangInfo().getName();
					// The keys are the same names just stored in thName, zhName and ghName, so
					// findView's lookups find these lists. If two banks came back with the same
					// name, the later put would replace the earlier list.
					hashMapExchange.put(exchangeInfo.getExchangeTongHuiInfo().getName(), exchangeInfo.getExchangeTongHuiInfo().getThList());
					hashMapExchange.put(exchangeInfo.getExchangeZhongHangInfo().getName(), exchangeInfo.getExchangeZhongHangInfo().getThList());
					hashMapExchange.put(exchangeInfo.getExchangeGongHangInfo().getName(), exchangeInfo.getExchangeGongHangInfo().getThList());
					msg.what=1;
				}else {
					msg.obj="错误码："+resultCode+"\n"+"错误信息："+message;
					msg.what=-1;
				}
			}else{  
				// An empty reply sets an error message and leaves the map and names from any
				// earlier fetch untouched.
				msg.what = -1;
				msg.obj = "未获取到任何数据";
			} 
		} catch (JSONException e) {
			msg.what=-1;
			msg.obj="解析错误";
			e.printStackTrace();
		}
		// The handler was created on the main thread, so handleMessage runs there, where the
		// dialog and views can be touched.
		mhandler.sendMessage(msg);
	}
	

	/**
	 * Adapter over the rows built by findView; it keeps the list it is given, and findView creates
	 * a new adapter for each rebuild.
	 */
	public class exchange extends BaseAdapter {// 每项显示国旗、币种名称和代码、买入价、卖出价
		private ArrayList<ExchangeShowListInfo>			list;
		private LayoutInflater mInflater;
		public exchange(Context context,ArrayList<ExchangeShowListInfo> list)
		{
			mInflater			=			LayoutInflater.from(context);
			this.list			=			list;
		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return this.list.get(position);
		}

		/**
		 * The row id is its position; the list has no separate key.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null; 
			// A row view is inflated only when none is passed in for reuse; its four TextViews are
			// cached in a ViewHolder tag so later reuse skips findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.exchange_item, null);
				viewHolder = new ViewHolder();
				viewHolder.textview_exchange_country_pic = (TextView) convertView.findViewById(R.id.textview_exchange_country_pic);
				viewHolder.textview_exchange_country = (TextView) convertView
				.findViewById(R.id.textview_exchange_country);
				viewHolder.textview_exchange_buy = (TextView) convertView
				.findViewById(R.id.textview_exchange_buy);
				viewHolder.textview_exchange_sell = (TextView) convertView
				.findViewById(R.id.textview_exchange_sell);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ExchangeShowListInfo info = list.get(position);
			// The lowercased currency code is the key passed to Common.getCountryPic to choose the
			// flag drawable.
			String countryPic = info.getCode().toLowerCase();
			viewHolder.textview_exchange_country_pic.setBackgroundResource(Common.getCountryPic(countryPic));
			// Name and code are joined without a separator; for example, name "美元" and code "USD"
			// display as "美元USD".
			viewHolder.textview_exchange_country.setText(info.getName()+info.getCode());//币种名称和代码
			viewHolder.textview_exchange_buy.setText(info.getBuy());//买入价
			viewHolder.textview_exchange_sell.setText(info.getSell());//卖出
			return convertView;//返回具体的视图
		}
		
		public final class ViewHolder {
			public TextView textview_exchange_country_pic;
			public TextView textview_exchange_country;
			public TextView textview_exchange_buy;
			public TextView textview_exchange_sell;
		}
	}
	@Override
	public void onBackPressed() {
		finish();
		System.gc();
	}
}
