/*
 * Lets the user pick an airport from the list AppInfo holds, with a letter index beside it, and
 * returns the choice to the caller. initIndexList builds the index entries and initShowList builds
 * one city row per airport, both walking airportList in order, so list positions map straight to
 * airports. A TextView added to the window as an overlay shows the letter of the first visible row
 * while scrolling, or of a tapped index entry. mReady limits scroll updates to the time the
 * activity is resumed, and onDestroy removes the overlay.
 */
package com.drabera.tianjinair.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.AirPortInfo;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AirStationListActivity extends BaseActivity {
	
	private SimpleAdapter mSchedule;
	private ListView contentList;
	private ListView index;

	private ArrayList<AirPortInfo> airportList;
	private ArrayAdapter<String> indexAdapter;
	private ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
	private TextView mDialogText;
	private boolean mShowing;
	private boolean mReady;
	private WindowManager mWindowManager;
	Handler mHandler = new Handler();

	private char mPrevLetter = Character.MIN_VALUE;

	private List<String> indexList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.station_list);
		ActivityStackControlUtil.add(this);
		//将本类对象交由Close管理
		Close.add(this);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDialogText = (TextView) inflater.inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		
		contentList = (ListView) findViewById(R.id.listView);
		airportList = ((AppInfo) getApplicationContext()).getAirportList();

		initIndexList();
		initShowList();

		contentList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mReady) {
					// The letter shown is the first character of the first visible row's airport
					// letter.
					char firstLetter = airportList.get(firstVisibleItem)
							.getLetter().charAt(0);
					// mShowing is only ever set to true, so the overlay is made visible once, on
					// the first change of letter, and after that only its text changes.
					if (!mShowing && firstLetter != mPrevLetter) {
						mShowing = true;
						mDialogText.setVisibility(View.VISIBLE);
					}
					String temp = Character.valueOf(firstLetter).toString();
					mDialogText.setText(temp);
					mPrevLetter = firstLetter;

				}
			}
		});

		index = (ListView) findViewById(R.id.listViewIndex);
		index.setDividerHeight(0);
		index.setVerticalScrollBarEnabled(false);
		index.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				// Shows the first character of the tapped index entry and jumps the list to the
				// row that getSelectPosition picks.
				char firstLetter = indexList.get(position).charAt(0);
				contentList.setSelection(getSelectPosition(position));
				if (!mShowing && firstLetter != mPrevLetter) {
					mShowing = true;
					mDialogText.setVisibility(View.VISIBLE);
				}
				String temp = Character.valueOf(firstLetter).toString();
				mDialogText.setText(temp);
				mPrevLetter = firstLetter;
			}

			
		});
		indexAdapter = new ArrayAdapter<String>(AirStationListActivity.this,
				R.layout.my_simple_expandable_list_item, indexList);
		index.setAdapter(indexAdapter);
		
		// Posting defers adding the overlay until the launch steps finish and the activity window
		// exists to host a TYPE_APPLICATION view. The flags let touches and focus pass through to
		// the activity.
		mHandler.post(new Runnable() {
			public void run() {
				mReady = true;
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,

						PixelFormat.TRANSLUCENT);
				lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
				lp.x = Common.dip2px(AirStationListActivity.this, 90);

				mWindowManager.addView(mDialogText, lp);

			}
		});

		mSchedule = new SimpleAdapter(this, mylist, R.layout.stationlist_style,
				new String[] { "ItemText", "ItemCode" }, new int[] {
						R.id.ItemText, R.id.ItemCode });
		contentList.setAdapter(mSchedule);
		
		
		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				AirPortInfo info = airportList.get(position);
				intent.putExtra(FlightQueryActivity.STATIONNAME, info);
				setResult(RESULT_OK, intent);
				overridePendingTransition(R.anim.i_slide_in_right, R.anim.i_slide_out_right);
				finish();
			}
		});
	}

	protected void onResume() {
		super.onResume();

		mReady = true;

	}

	protected void onPause() {
		super.onPause();

		mReady = false;

	}

	protected void onDestroy() {
		super.onDestroy();
		// Removes the overlay that the posted Runnable added to the window manager.
		mWindowManager.removeView(mDialogText);
		mReady = false;

		ActivityStackControlUtil.remove(this);
	}

	public void onBackPressed() {
		// 返回键
		((AppInfo) getApplication()).setMoveKey("noMore");
		overridePendingTransition(R.anim.i_slide_in_right, R.anim.i_slide_out_right);
		finish();
	}

	private int getSelectPosition(int index){
		// Index entry 0 always maps to the top row. Otherwise the first airport whose upper-cased
		// letter starts with the entry wins: for entries 热门, B, A, tapping A scans for the first
		// letter starting with A. No match also gives 0.
		if(index==0)return 0;
		for (int i = 0; i < airportList.size(); i++) {
			if(airportList.get(i).getLetter().toUpperCase().startsWith(indexList.get(index)))
				return i;
		}
		return 0;
	}
	
	private void initIndexList() {
		for(int i=0;i<airportList.size();i++){
			// Adds the hot entry once, first, if any airport's hot field starts with 热门. The
			// contains check stops duplicates.
			if(airportList.get(i).getHot().startsWith("热门")&&!indexList.contains("热门"))
				indexList.add("热门");
		}
		
		for (int i = 0; i < airportList.size(); i++) {
			// Letters of the other airports are added in first-seen order without sorting, so
			// letters B, A, B give entries B, A.
			if(!airportList.get(i).getHot().startsWith("热门")){
				char startChar = airportList.get(i).getLetter().charAt(0);
				String startstr = Character.valueOf(startChar).toString();
				if (!indexList.contains(startstr)) {
					indexList.add(startstr);
				}
				
			}
		}
	}

	private void initShowList() {

		for (int i = 0; i < airportList.size(); i++) {

			HashMap<String, Object> map = new HashMap<String, Object>();

			// Only ItemText is filled, so SimpleAdapter shows empty text in the ItemCode view.
			map.put("ItemText", airportList.get(i).getCity());

			mylist.add(map);

		}

	}

}
