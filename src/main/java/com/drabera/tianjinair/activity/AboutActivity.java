/*
 * Shows the client version and a four-row list whose texts come from TITLE through MyAdapter.
 * Tapping a row opens, chosen by position, the company profile screen, the site page in a browser,
 * the dialer, or the feedback screen. The activity joins ActivityStackControlUtil and Close in
 * onCreate and leaves ActivityStackControlUtil in onDestroy.
 */
package com.drabera.tianjinair.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.ConstantDefine;

/**
 * 客户端版本号及关于信息显示界面
 */
public class AboutActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private TextView tvVersion;
	SalesActivity.lvAdapter adapter;
	private static final String[] TITLE = { "公司简介",
			"网址：http://www.airline.example", "联系电话：000000", "意见反馈" };
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		ActivityStackControlUtil.add(this);
		//将本类对象交由Close管理
		Close.add(this);
		mListView = (ListView) findViewById(R.id.lvAbout);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText("示例商旅客户端Android版" + " V" + ConstantDefine.SYS_VERSION);// 显示版本信息

		mListView.setAdapter(new MyAdapter());
		mListView.setOnItemClickListener(this);

	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cases follow the row order in TITLE, so reordering TITLE needs matching cases here. Any
		// other position does nothing.
		switch(position){
		case 0:
		        Intent intent = new Intent(this, GongSijianjieActivity.class);
				startActivity(intent);
				break;
		case 1:{
			Uri uri = Uri.parse("http://www.airline.example/index.jsp");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
		        break;
		case 2:{
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Uri uri = Uri.parse("tel:000000");
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
		}
		      break;
		case 3:
			Intent intent1 = new Intent();
			intent1.setClass(this, FeedBack.class);
			startActivity(intent1);
			break;
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return TITLE.length;
		}

		@Override
		public Object getItem(int position) {
			return TITLE[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when none is recycled. Its holder is kept in the tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(AboutActivity.this).inflate(
						R.layout.about_list_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.mTextView = (TextView) convertView
						.findViewById(R.id.item_about);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mTextView.setText(TITLE[position]);
			return convertView;
		}

		private class ViewHolder {
			private TextView mTextView;
		}

	}
}
