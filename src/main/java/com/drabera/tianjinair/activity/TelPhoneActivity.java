/*
 * Shows a phone directory as one flat list in which each type's name is a header row followed by
 * that type's entries. onCreate reads the phone list and the type list from the AppInfo
 * application object and merges them into allList. findView then attaches telPhoneAdapter, which
 * picks a header or an entry layout from each element's class. Tapping an entry opens a dialog
 * that lists its number through telPhoneAdapter2, whose call button opens the dialer. The dialog
 * and that adapter both read the activity fields listForKick and phoneDialog, which onItemClick
 * sets before showing the dialog.
 */
package com.drabera.tianjinair.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.TelPhoneInfo;
import com.drabera.tianjinair.bean.TypeTableInfo;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 *  电话簿
 */
public class TelPhoneActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView listview;
	private telPhoneAdapter adapter;
	private telPhoneAdapter2 adapter2;
	private AppInfo myApp;
	private ArrayList<TelPhoneInfo> list = null;
	/**
	 * Numbers shown in the dialog for the entry tapped last; replaced on each tap and read by
	 * telPhoneAdapter2.
	 */
	private ArrayList<String> listForKick;
	private ArrayList<TypeTableInfo> typeInfoList;
	private AlertDialog phoneDialog;// 手机号码对话框

	/**
	 * Mixed list in which String elements are type headers and TelPhoneInfo elements are entries;
	 * adapter positions and onItemClick both index into it.
	 */
	ArrayList<Object> allList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tel_phone's list is the grouped screen's ExpandableListView; this flat list needs a plain one
		listview = new ListView(this);
		setContentView(listview);
		ActivityStackControlUtil.add(this);
		Close.add(this);
		// 获取视图
		myApp = (AppInfo) getApplication();
		list = myApp.getTelphoneList();
		typeInfoList = myApp.getTelTypeList();

		// Groups entries by type in typeInfoList order, scanning the whole phone list once per
		// type. Example: types A (id 1) and B (id 2) with phones p1 (1), p2 (2) and p3 (1) give
		// [A, p1, p3, B, p2]. A type with no phones still gets a header, and a phone whose type ID
		// matches no type is left out.
		allList = new ArrayList<Object>();
		for (int j = 0; j < typeInfoList.size(); j++) {
			allList.add(typeInfoList.get(j).getTypeName());
			for (int i = 0; i < list.size(); i++) {

				if (typeInfoList.get(j).getTypeID()
						.equals(list.get(i).getTypeID())) {
					TelPhoneInfo info = list.get(i);

					// Each listed entry is a new object copied field by field, so allList does not
					// hold the application's own instances.
					TelPhoneInfo info4richang = new TelPhoneInfo();
					info4richang.setID(info.getID());
					info4richang.setPhoneAll(info.getPhoneAll());
					info4richang.setPhoneLocal(info.getPhoneLocal());
					info4richang.setPhoneName(info.getPhoneName());
					info4richang.setStamp(info.getStamp());
					info4richang.setTypeID(info.getTypeID());
					info4richang.setTypeName(info.getTypeName());

					allList.add(info4richang);

				}
			}
		}
		findView();
	}

	/**
	 * 查找视图
	 */
	private void findView() {
		// The adapter ignores its data argument and reads allList directly, so null is passed.
		adapter = new telPhoneAdapter(this, null);
		listview.setAdapter(adapter);
		// 设置点击状态
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// 渐隐效果
		listview.setScrollbarFadingEnabled(true);
		// 滑动
		listview.setCacheColorHint(Color.TRANSPARENT);
		// 监听事件
		listview.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = allList.get(position);

		// Header rows are strings, so tapping them does nothing.
		if (!(object instanceof String)) {
			TelPhoneInfo info = (TelPhoneInfo) object;

			listForKick = new ArrayList<String>();
			// Only a non-empty full number is listed; with none, the dialog shows just the title
			// and the cancel button.
			if (!Common.isEmpty(info.getPhoneAll())) {
				listForKick.add(info.getPhoneAll());
			}

			// Kept in a field so that the row click and the call button inside the dialog can both
			// dismiss it.
			phoneDialog = new AlertDialog.Builder(this)
					.setTitle(info.getPhoneName()).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();

			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.dialog_multicheck_view,
					null);
			ListView choiceList = (ListView) layout
					.findViewById(R.id.choiceList);
			// Built after listForKick is filled, because its count and rows come from that field.
			adapter2 = new telPhoneAdapter2(this, null);
			choiceList.setItemsCanFocus(false);
			choiceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			choiceList.setAdapter(adapter2);
			// 渐隐效果
			choiceList.setScrollbarFadingEnabled(true);
			choiceList.setCacheColorHint(Color.TRANSPARENT);
			// Tapping a number row only closes the dialog; dialing happens through the row's
			// button.
			choiceList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							phoneDialog.dismiss();
						}
					});
			phoneDialog.setView(layout);
			phoneDialog.show();
		}

	}

	/**
	 * 
	 * 电话簿adapter
	 * 
	 */
	public class telPhoneAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private TextView textview_telphone_name;
		private TextView textview_telphone_no;

		public telPhoneAdapter(Context context,
				List<? extends Map<String, ?>> data) {
			super();
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return allList.size();
		}

		@Override
		public Object getItem(int position) {
			return allList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a fresh view on every call and ignores convertView, so a header view is never
		 * reused for an entry row or the other way round.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Object object = allList.get(position);

			View view;
			if (object instanceof String) {
				view = mInflater.inflate(R.layout.telphone_title, null);
				TextView textview = (TextView) view
						.findViewById(R.id.textview_telphone_title);
				textview.setBackgroundResource(R.drawable.bg_login_or_register);
				// 自定义一个类型标题

				textview.setText(object.toString());
			} else {

				TelPhoneInfo info = (TelPhoneInfo) object;

				view = mInflater.inflate(R.layout.tel_phone_item, null);

				textview_telphone_name = (TextView) view
						.findViewById(R.id.textview_telphone_name);
				textview_telphone_no = (TextView) view
						.findViewById(R.id.textview_telphone_no);
				textview_telphone_name.setText(info.getPhoneName());
				textview_telphone_no.setText(info.getPhoneAll());
			}
			return view;

		}

	}

	/**
	 * 电话簿中手机号码使用adapter
	 * 
	 */
	public class telPhoneAdapter2 extends BaseAdapter {

		private LayoutInflater mInflater2;

		public telPhoneAdapter2(Context context,
				List<? extends Map<String, ?>> data) {
			super();
			mInflater2 = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listForKick.size();
		}

		@Override
		public Object getItem(int position) {
			return listForKick.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Uses the holder pattern: a recycled view keeps its widgets in its tag, so only the text
		 * and the listeners are reset for each position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			View view;
			if (convertView == null) {

				view = mInflater2.inflate(R.layout.telphone_kick_item, null);
				holder = new ViewHolder();
				holder.textview_telphone_no = (TextView) view
						.findViewById(R.id.textview_telphone_kick_no);
				holder.button_telphone_call = (Button) view
						.findViewById(R.id.button_telphone_kick_call);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Listeners are set again on every bind so the captured position matches the row's
			// current content after recycling.
			holder.textview_telphone_no.setText(listForKick.get(position));
			// 拨打
			holder.button_telphone_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call itself; the dialog closes after handing off.
					Intent it = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + listForKick.get(position)));
					startActivity(it);
					phoneDialog.dismiss();
				}
			});

			// 短信
			if (holder.button_telphone_msg != null) {
				// ACTION_SENDTO with an smsto URI opens a messaging app addressed to the number,
				// with an empty sms_body extra.
				holder.button_telphone_msg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse("smsto:" + listForKick.get(position));
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						it.putExtra("sms_body", "");
						startActivity(it);
						phoneDialog.dismiss();
					}
				});
			}

			return view;

		}

		/**
		 * Widgets found once per inflated row and stored as the row's tag.
		 */
		public final class ViewHolder {
			public TextView textview_telphone_no;
			public Button button_telphone_call;
			public Button button_telphone_msg;
		}
	}

}
