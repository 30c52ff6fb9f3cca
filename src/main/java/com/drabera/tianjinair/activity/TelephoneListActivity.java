/*
 * Shows phone numbers grouped by type in an expandable list and, when a number is tapped, opens a
 * dialog with a button that opens the dialer for it. onCreate runs init, loadData and findView in
 * that order: init takes the type and phone lists from the application object, loadData splits the
 * phones into per-type groups, and findView attaches the adapter. groupData and childrenData share
 * one index per group. A child click rebuilds listForKick, which telPhoneAdapter2 reads while the
 * dialog is on screen.
 */
package com.drabera.tianjinair.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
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
 * Registers itself as the child click listener in findView, so onChildClick receives every tap on
 * a number row.
 */
public class TelephoneListActivity extends BaseActivity implements ExpandableListView.OnChildClickListener{
	
	private ExpandableListView listview;
	
	/** 全局变量 */
	private AppInfo myApp;	
	/**
	 * All phone entries from the application object; loadData only reads it and places copies into
	 * childrenData.
	 */
	private ArrayList<TelPhoneInfo> list;
	/**
	 * Phone types from the application object; their order sets the order of the groups.
	 */
	private ArrayList<TypeTableInfo> typeInfoList;
	
	/**
	 * Group headings; groupData.get(i) is the heading for the phones in childrenData.get(i).
	 */
	private List<String> groupData;	
	private List<List<TelPhoneInfo>> childrenData;
	
	//弹出框
	private AlertDialog phoneDialog;
	/**
	 * Numbers for the current dialog, replaced on every child click and read by telPhoneAdapter2;
	 * it holds at most one entry.
	 */
	private ArrayList<String> listForKick;
	private telPhoneAdapter2 adapter2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tel_phone);
		
		// Registers the activity with both helper collections before any views are filled.
		ActivityStackControlUtil.add(this);
		Close.add(this);
		
		// init must fill the lists before loadData groups them, and loadData must finish before
		// findView sets the adapter that reads them.
		init();
		loadData();
		findView();
		
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		listview = (ExpandableListView) findViewById(R.id.listview_telphone_list);
		
		myApp = (AppInfo) getApplication();
		list = myApp.getTelphoneList();	
		typeInfoList = myApp.getTelTypeList();
		groupData = new ArrayList<String>();
		childrenData = new ArrayList<List<TelPhoneInfo>>();
	}
	
	/**
	 * 读取各种号码信息，并分配到一级菜单与二级菜单中
	 */
	private void loadData(){
		// For each type, adds its heading and then every phone with the same type ID, in list
		// order. Example: types A, B and phones with IDs B, A, B give group A the second phone and
		// group B the first and third. A type with no phones gives an empty group.
		for (int i = 0; i < typeInfoList.size(); i++) {
			groupData.add(typeInfoList.get(i).getTypeName());
			ArrayList<TelPhoneInfo> telList = new ArrayList<TelPhoneInfo>();
			for (int j = 0; j < list.size(); j++) {
				if(typeInfoList.get(i).getTypeID().equals(list.get(j).getTypeID())){
					TelPhoneInfo info = list.get(j);
					// Each field is copied into a new object, so childrenData holds its own
					// entries instead of references to the application list.
					TelPhoneInfo info4richang = new TelPhoneInfo();
					info4richang.setID(info.getID());
					info4richang.setPhoneAll(info.getPhoneAll());
					info4richang.setPhoneLocal(info.getPhoneLocal());
					info4richang.setPhoneName(info.getPhoneName());
					info4richang.setStamp(info.getStamp());
					info4richang.setTypeID(info.getTypeID());
					info4richang.setTypeName(info.getTypeName());
					telList.add(info4richang);
				}
			}
			childrenData.add(telList);
		}
	}
	
	/**
	 * 设置父节点的布局显示
	 */
	private void findView(){
	
		
		listview.setAdapter(new ExpandableAdapter());
		listview.setCacheColorHint(Color.TRANSPARENT);//设置缓存背景色为透明
	
	
		listview.setOnChildClickListener(this);//设置子列表点击事件
	}

	/**
	 * 子列表点击事件
	 */
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		// The click positions index childrenData directly, because the adapter builds its rows
		// from the same lists.
		String strName = childrenData.get(groupPosition).get(childPosition).getPhoneName();
		String strTel = childrenData.get(groupPosition).get(childPosition).getPhoneAll();
		
		//弹出的选择对话框
		listForKick = new ArrayList<String>();		
	
		// When Common.isEmpty rejects the number, listForKick stays empty and the dialog shows
		// only the title and the cancel button.
		if (!Common.isEmpty(strTel)) {
			listForKick.add(strTel);
		}

		// The dialog is built first so the row click listener and the call button can dismiss it
		// through phoneDialog.
		phoneDialog = new AlertDialog.Builder(this)
						.setTitle(strName)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();

		View dialog_multicheck_view = LayoutInflater.from(this).inflate(R.layout.dialog_multicheck_view, null);

		ListView choiceList = (ListView) dialog_multicheck_view.findViewById(R.id.choiceList);
		// The adapter reads listForKick when it draws rows, so the list is filled above before
		// this point.
		adapter2 = new telPhoneAdapter2(this, null);

		choiceList.setItemsCanFocus(false);
		choiceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		choiceList.setAdapter(adapter2);
		choiceList.setScrollbarFadingEnabled(true);
		choiceList.setCacheColorHint(Color.TRANSPARENT);//设置缓存背景色为透明
		
		// 列表点击事件
		choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			// Tapping a row only closes the dialog; dialing happens through the button inside each
			// row.
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				phoneDialog.dismiss();
			}
		});

		// The view is attached before show so the dialog opens with the number list in place.
		phoneDialog.setView(dialog_multicheck_view);
		phoneDialog.show();
			
		return false;		
	}
	
	/**
	 *  系统返回键
	 */
	public void onBackPressed() {
		// Closes this screen and then asks the runtime to run garbage collection.
		finish();
		System.gc();
	}
	
	/**
	 * Reads groupData and childrenData on every call, so group and child counts always follow the
	 * sizes of those lists.
	 */
	private class ExpandableAdapter extends BaseExpandableListAdapter{

		/**
		 * 返回特定的子项数据
		 */
		public Object getChild(int groupPosition, int childPosition) {
			return childrenData.get(groupPosition).get(childPosition);
		}

		/**
		 * 返回子项ID
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		/**
		 * 返回子项的视图
		 */
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			// A recycled row already has its holder in its tag, so findViewById runs only when a
			// new row is inflated.
			View view = convertView;
			ViewHolder holder;
		
			if(view == null){
				view = LayoutInflater.from(TelephoneListActivity.this).inflate(R.layout.tel_phone_item, null);
				
				holder = new ViewHolder();

				holder.textview_telphone_name = (TextView) view.findViewById(R.id.textview_telphone_name);
				holder.textview_telphone_no = (TextView) view.findViewById(R.id.textview_telphone_no);
				
				//view与holder相关联
				view.setTag(holder);
			}else{
				//holder与view相关联
				holder = (ViewHolder) view.getTag();
			}
            //设置布局里面控件的内容
			holder.textview_telphone_name.setText(childrenData.get(groupPosition).get(childPosition).getPhoneName());
			
			holder.textview_telphone_no.setText(childrenData.get(groupPosition).get(childPosition).getPhoneAll());
			
			return view;
		}

		/**
		 * 子项的数目
		 */
		public int getChildrenCount(int groupPosition) {
			// An empty group returns 0 and expands to no rows.
			return childrenData.get(groupPosition).size();
		}

		/**
		 * 取给定位置的父数据项(组数据)
		 */
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		/**
		 * 获取分组的数目
		 */
		public int getGroupCount() {
			return groupData.size();
		}

		/**
		 *  取得父节点的ID
		 */
		public long getGroupId(int groupPosition) {
			return 0;
		}

		/**
		 * 返回父节点的视图 
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// The cast of convertView works because createView builds every group view as a plain
			// TextView.
			TextView textView = null;
			
			if(convertView != null){
				textView = (TextView)convertView;
				textView.setText(groupData.get(groupPosition));
			}else{
				textView = createView(groupData.get(groupPosition));
				
			}
			//设置字体大小
			textView.setTextSize(17);
			//设置字体缩进位置
			textView.setPadding(60, 0, 0, 0);			
			//设置字体颜色
			textView.setTextColor(getResources().getColor(R.color.black));
			textView.setBackgroundResource(R.drawable.bg_login_or_register);
			
			return textView;
		}

		/**
		 * 组和子项的ID不稳定，返回false
		 */
		public boolean hasStableIds() {			
			return false;
		}

		/**
		 * 是否将指定位置上的子项视为可选的(即可点击的)
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {			
			return true;
		}
		
		//返回控件的实现
		private TextView createView(String content){
			
			// The row fills the parent's width and is fixed at 50 pixels high.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 50);
			TextView textview = new TextView(TelephoneListActivity.this);
			
			textview.setLayoutParams(layoutParams);
			textview.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textview.setPadding(40, 0, 0, 0);
			textview.setText(content);
			
			return textview;
		}
		
		//对服务名称与号码控件的定义
		public final class ViewHolder{
			TextView textview_telphone_name;
			TextView textview_telphone_no;
		}
		
	}
	
	/**
	 * 分配到二级菜单的样式
	 */
	public class telPhoneAdapter2 extends BaseAdapter {

		private LayoutInflater mInflater2;

		/**
		 * Draws one row for each entry of listForKick, showing the number and a call button.
		 */
		public telPhoneAdapter2(Context context,List<? extends Map<String, ?>> data) {
			mInflater2 = LayoutInflater.from(context);

		}

		public int getCount() {
			return listForKick.size();
		}

		public Object getItem(int position) {
			return listForKick.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;

			if (view == null) {
				view = mInflater2.inflate(R.layout.telphone_kick_item,null);

				holder = new ViewHolder();				
				holder.textview_telphone_no = (TextView) view.findViewById(R.id.textview_telphone_kick_no);
				holder.button_telphone_call = (Button) view.findViewById(R.id.button_telphone_kick_call);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			holder.textview_telphone_no.setText(listForKick.get(position));

			// 二级菜单中button的点击事件
			holder.button_telphone_call.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in, for example "tel:"
					// followed by the number, and leaves placing the call to the user.
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + listForKick.get(position)));
					startActivity(intent);
	
					// Closes the dialog after the dialer is started.
					phoneDialog.dismiss();
				}
			});
			return view;
		}

		//号码与拨号按钮控件
		public final class ViewHolder {
			public TextView textview_telphone_no;
			public Button button_telphone_call;
		}
	}
	
	
	

}
