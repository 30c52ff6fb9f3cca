/*
 * Shows a list of promotions fetched from a SOAP web service. onCreate shows a progress dialog
 * that cannot be cancelled, creates mhandler on the UI thread, and then starts a worker thread
 * that runs run(). run() posts the request, parses the XML reply into proArrayList through
 * getPromotionData, and sends one result code to mhandler. mhandler dismisses the dialog and, on
 * success, calls findView to bind titles and times to the list. Tapping a row opens
 * PromotionActivity with that promotion's title and content.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.PromotionInfo;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ConstantDefine;
import com.drabera.tianjinair.util.NetConnector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SalesActivity extends BaseActivity implements Runnable {

	private ListView mListView;
	/**
	 * Raw XML reply, written by run() on the worker thread and read by getPromotionData on that
	 * same thread.
	 */
	String result;
	private ProgressDialog myProgressDialog;

	Handler mhandler;
	/**
	 * Row maps for the adapter, rebuilt from proArrayList by findView, so row i always matches
	 * proArrayList entry i.
	 */
	private ArrayList<HashMap<String, Object>> listItem = null;
	private ArrayList<PromotionInfo> proArrayList = null;
	/**
	 * Entry being filled while parsing; every field tag that follows an info tag writes into it.
	 */
	PromotionInfo promotionInfo = null;
	lvAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airsales);
		ActivityStackControlUtil.add(this);
		Close.add(this);
		mListView = (ListView) findViewById(R.id.sale_list);
		proArrayList = new ArrayList<PromotionInfo>();
		listItem = new ArrayList<HashMap<String, Object>>();
		myProgressDialog = new ProgressDialog(SalesActivity.this);
		// 用户不能从外部取消
		myProgressDialog.setCancelable(false);
		myProgressDialog.setMessage("获取数据中...");
		myProgressDialog.setIndeterminate(true);
		myProgressDialog.show();
		// Created on the UI thread inside onCreate, so handleMessage runs there and may touch the
		// dialog and the list view. Code -1 (empty reply) only dismisses the dialog, -2 (reply
		// parsed to no entries) shows an alert, and 1 binds the list.
		mhandler = new Handler() {
			public void handleMessage(Message msg) {
				int result = msg.what;
				myProgressDialog.dismiss();
				switch (result) {
				case -1:
					break;
				case -2:

					Common.Alert(SalesActivity.this, "错误提示", "抱歉,未能正确获得促销信息");
					break;
				case 1:
					findView();
					break;
				}
			}
		};
		// the worker answers through mhandler, so it starts once mhandler exists
		Thread t = new Thread(SalesActivity.this);
		t.start();
	}

	@Override
	public void run() {
		Message msg = Message.obtain();

		// This is a blocking network call, which is why it runs off the UI thread; an empty reply
		// ends in code -1.
		result = NetConnector.postWSDL(ConstantDefine.PROMOTION,
				"getDatabaseInfo", "http://203.0.113.10:8023/wsdltjticket/soap/yy_webservice.php?wsdl");

		if (Common.isEmpty(result)) {
			msg.what = -1;
		} else {
			this.getPromotionData();
			if (proArrayList == null || proArrayList.size() == 0) {
				msg.what = -2;
			} else {
				// On success the list is also stored on the AppInfo application object before the
				// UI thread is told.
				msg.what = 1;
				((AppInfo) getApplication()).setPromotionInfolist(proArrayList);

			}
		}
		// Each branch ends here with a single message, and that message is what dismisses the
		// progress dialog.
		mhandler.sendMessage(msg);
	}

	/**
	 * Parses result as UTF-8 XML into proArrayList. Each info start tag appends a new
	 * PromotionInfo, and each recognized field tag steps onto its text and stores it in the latest
	 * entry. Parse errors are printed, and entries read before the error are kept.
	 */
	private void getPromotionData() {
		proArrayList.clear();
		try {
			byte[] data = result.getBytes("UTF-8");
			ByteArrayInputStream inread = new ByteArrayInputStream(data);
			KXmlParser parser = new KXmlParser();
			parser.setInput(inread, "UTF-8");
			// Example with <info><prom_id>7</prom_id></info>: the first pass advances to the info
			// START_TAG and adds an entry. Type still equals oldType, so the next pass advances to
			// the prom_id START_TAG, whose branch steps to TEXT and stores 7. TEXT now differs
			// from oldType, so the following pass handles TEXT without skipping past it and then
			// advances normally.
			int oldType = -1;
			int type = -1;
			while (type != XmlPullParser.END_DOCUMENT) {
				// only advance when the previous pass did not already move the parser
				if (type == oldType)
					type = parser.next();
				oldType = type;
				switch (type) {

				case XmlPullParser.START_TAG:

					String tag = parser.getName();
					if ("info".equals(tag)) {
						promotionInfo = new PromotionInfo();
						proArrayList.add(promotionInfo);
						
					} else if ("prom_id".equals(tag)) {
						parser.next();
						promotionInfo.setProm_id(parser.getText());
					} else if ("prom_title".equals(tag)) {
						parser.next();
						promotionInfo.setProm_title(parser.getText());
					} else if ("prom_type".equals(tag)) {
						parser.next();
						promotionInfo.setProm_type(parser.getText());
					} else if ("prom_release".equals(tag)) {
						parser.next();
						promotionInfo.setProm_release(parser.getText());
					} else if ("prom_content".equals(tag)) {
						parser.next();
						promotionInfo.setProm_content(parser.getText());
					} else if ("prom_time".equals(tag)) {
						parser.next();
						promotionInfo.setProm_time(parser.getText());
					} else if ("prom_intime".equals(tag)) {
						parser.next();
						promotionInfo.setProm_intime(parser.getText());
					}
					break;
				}
				// Re-reading the event type here lets the loop notice when a field branch has
				// already called next().
				type = parser.getEventType();
			}
		} catch (IOException ex) {

			ex.printStackTrace();
		} catch (XmlPullParserException ex) {

			ex.printStackTrace();
		}
	}

	/**
	 * Copies each promotion's title and time into a row map; the from keys must match these map
	 * keys, and the to ids pair with them in order.
	 */
	private void findView() {
		listItem.clear();
		for (int i = 0; i < proArrayList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", proArrayList.get(i).getProm_title());
			map.put("time", proArrayList.get(i).getProm_time());
			listItem.add(map);
		}

		adapter = new lvAdapter(this, listItem, R.layout.sales_list_item,
				new String[] { "title", "time" }, new int[] {
						R.id.sales_text, R.id.sales_data });
		mListView.setAdapter(adapter);

	}

	/**
	 * SimpleAdapter that binds the rows and also installs the list's click handler while
	 * rendering.
	 */
	public class lvAdapter extends SimpleAdapter {

		public lvAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// The listener is set on the ListView itself and replaced on every row render;
			// position indexes proArrayList because the rows were built in the same order.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent it = new Intent();
					it.setClass(SalesActivity.this, PromotionActivity.class);
					it.putExtra("pTitle", proArrayList.get(position).getProm_title());
					it.putExtra("pContent", proArrayList.get(position).getProm_content());
					
					startActivity(it);//执行意图
				}
			});
			return view;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the stack registration made in onCreate.
		ActivityStackControlUtil.remove(this);
	}

}
