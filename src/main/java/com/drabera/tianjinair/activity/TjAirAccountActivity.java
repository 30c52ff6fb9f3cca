/*
 * Shows a list of three notice entries, each with an icon and a label, and opens the matching
 * notice screen when one is tapped. Each row is a map built from the same index of the IMAGE and
 * MES arrays, SimpleAdapter binds it to the row layout, and the click handler picks the screen
 * from the row position.
 */
package com.drabera.tianjinair.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *须知列表：值机须知、订票须知、订票协议<br>
 */
public class TjAirAccountActivity extends BaseActivity {
	private ListView mListView;
	private List<Map<String,Object>>mData;
	private Map<String,Object>mMap;
	private Map<String,Object>mMap1;
	private Map<String,Object>mMap2;
	/**
	 * IMAGE and MES are parallel: index i gives the icon and the label of row i, and the switch in
	 * onItemClick follows the same order.
	 */
	private static final int[] IMAGE = new int[]{
		R.drawable.zjxz,R.drawable.dpxz,R.drawable.dpxy
	};
	private static final String[]MES=new String[]{
		"值机须知","订票须知","订票协议"
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lkxz);
		ActivityStackControlUtil.add(TjAirAccountActivity.this);
		Close.add(this);
		mListView=(ListView)findViewById(R.id._list);
		mData = new ArrayList<Map<String, Object>>();
		
		mMap=new HashMap<String,Object>();
		// The keys "img" and "mse" must match the from-array given to SimpleAdapter, or the row
		// stays blank.
		mMap.put("img", IMAGE[0]);
		mMap.put("mse",MES[0]);
		
		mMap1=new HashMap<String,Object>();
		mMap1.put("img", IMAGE[1]);
		mMap1.put("mse",MES[1]);
		
		mMap2=new HashMap<String,Object>();
		mMap2.put("img", IMAGE[2]);
		mMap2.put("mse",MES[2]);
		
		mData.add(mMap);
		mData.add(mMap1);
		mData.add(mMap2);
		
		// Each key in the from-array is bound to the view ID at the same index: "img" goes to
		// R.id.img and "mse" goes to R.id.mes.
		mListView.setAdapter(new SimpleAdapter(TjAirAccountActivity.this,mData,R.layout.lkxz_list_item,
				new String[] {"img","mse"}, 
				new int[] {R.id.img,R.id.mes}));
		
		mListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Position 0 opens ZJXZAcitvity, 1 opens DPXZActivity and 2 opens
						// DPXYActivity; any other position does nothing.
						switch (position) {
							case 0:
								Intent _intent=new Intent(TjAirAccountActivity.this,ZJXZAcitvity.class);
								startActivity(_intent);
								break;

							case 1:
								Intent _intent1=new Intent(TjAirAccountActivity.this,DPXZActivity.class);
								startActivity(_intent1);
								break;
								
							case 2:
								Intent _intent2=new Intent(TjAirAccountActivity.this,DPXYActivity.class);
								startActivity(_intent2);
								break;
						}
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes the activity back out of ActivityStackControlUtil, which onCreate had added it to.
		ActivityStackControlUtil.remove(TjAirAccountActivity.this);
	}

}
