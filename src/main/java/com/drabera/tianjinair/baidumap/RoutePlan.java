/*
 * An Android map screen that turns a start name and an end name into a route drawn on a Baidu map,
 * or into a list of candidate places when a name is ambiguous. onCreate fills the two fields from
 * the intent, starts the shared BMapManager held by the application object and registers one
 * MKSearchListener, so every search answer comes back through that listener. The query button runs
 * a chain: a POI search for the start, then a handler message that starts the POI search for the
 * end, then makeAchoice, which picks showRoute or findView. The bus, driving and walk buttons skip
 * name resolution and search one mode directly. addrType, startAddrKey, endAddrKey and allList are
 * shared between these steps and reset by each query.
 */
package com.drabera.tianjinair.baidumap;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.drabera.tianjinair.R;
import com.drabera.tianjinair.activity.AppInfo;
import com.drabera.tianjinair.bean.EndAddrInfo;
import com.drabera.tianjinair.bean.StartAddrInfo;
import com.drabera.tianjinair.parcelable.EndAddrParceble;
import com.drabera.tianjinair.parcelable.StartAddrParceble;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.XLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 路线规划
 * 
 */
public class RoutePlan extends MapActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Shows the route overlay; it is hidden when a route search fails or the candidate list is
	 * shown.
	 */
	private MapView mMapView = null;
	/**
	 * Loaded in onCreate with its bounds set to the drawable's intrinsic size.
	 */
	private Drawable marker;

	/**
	 * Handles message 1 by starting the end-place POI search, so that search begins from a new
	 * message after the start result has been handled.
	 */
	private Handler mhandler;

	private Button button_route_bus; // 公交路线
	private Button button_route_driving; // 驾车路线
	private Button button_route_walk; // 步行路线
	private Button button_route_change; // 起点和终点交换
	private Button button_route_showroute; // 显示和隐藏起点终点的布局
	private Button button_route_query; // 确定查询

	private EditText edittext_route_start; // 起点
	private EditText edittext_route_end; // 终点

	private LinearLayout linearlayout_route_startandend;
	private ListView listview_route_addlist;

	private SpannableString myAddr;

	/**
	 * True while that mode's route is on screen. SearchButtonProcess skips a mode whose flag is
	 * true, so pressing the shown mode again does nothing until another result clears the flags.
	 */
	private Boolean busKey = false;
	private Boolean drivingKey = false;
	private Boolean walkKey = false;

	/**
	 * True means the start/end panel is taken as hidden; each press of button_route_showroute
	 * flips it and sets the panel's visibility to match.
	 */
	private Boolean routeKey = true;

	/**
	 * 1 once the name resolved to a single POI or matched one POI name exactly, 0 otherwise; the
	 * query button sets both keys back to 0.
	 */
	private int startAddrKey = 0;
	private int endAddrKey = 0;

	private AppInfo myApp;

	/**
	 * The initial "我的位置" makes onCreate underline the start field; later it holds the start name
	 * that showRoute searches with.
	 */
	private String startAddr = "我的位置"; // 起点地址
	private String endAddr = ""; // 终点地址

	private String myLocationCity = ""; // 我的位置所在的城市
	private String myLocationAddrName = ""; // 我的位置地址名称
	private String mySearchAddr = ""; // 所描地址名称
	private String mySearchCity = ""; // 所描地址所属城市
	private String mySearchCityAirport = ""; // 所描地址所属城市的机场名称

	/**
	 * One of "start", "end" or "findView"; onGetPoiResult uses it to tell which name a POI answer
	 * belongs to.
	 */
	private String addrType = ""; // 动作类型

	private ArrayList<StartAddrParceble> startAddrList = null; // 备选起点地址列表
	private ArrayList<EndAddrParceble> endAddrList = null; // 备选终点地址列表
	private RoutePlan_Listview adapter;

	/**
	 * Mixed list of header strings and StartAddrParceble/EndAddrParceble candidates; it backs the
	 * adapter and onItemClick and is rebuilt for each query.
	 */
	private ArrayList<Object> allList = null; // 所有点列表

	/**
	 * Replaced by each new search; the listener callbacks dismiss it.
	 */
	private ProgressDialog queryp; // 数据加载Loading

	private MKSearch mSearch = null;

	/**
	 * Taken from the application in onCreate; used as the node point when a field reads "我的位置".
	 */
	private GeoPoint myLocationPt; // 我的位置点

	/**
	 * Popup placed inside the map; it stays hidden until an OverItemT item is tapped.
	 */
	View mPopView = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_plan);

		button_route_bus = (Button) findViewById(R.id.button_route_bus);
		button_route_driving = (Button) findViewById(R.id.button_route_driving);
		button_route_walk = (Button) findViewById(R.id.button_route_walk);
		button_route_change = (Button) findViewById(R.id.button_route_change);
		button_route_showroute = (Button) findViewById(R.id.button_route_showroute);
		button_route_query = (Button) findViewById(R.id.button_route_query);
		edittext_route_start = (EditText) findViewById(R.id.edittext_route_start);
		edittext_route_end = (EditText) findViewById(R.id.edittext_route_end);
		listview_route_addlist = (ListView) findViewById(R.id.listview_route_addlist);
		linearlayout_route_startandend = (LinearLayout) findViewById(R.id.linearlayout_route_startandend);

		button_route_bus.setTag("1");
		button_route_driving.setTag("2");
		button_route_walk.setTag("3");

		button_route_change.setOnClickListener(this);

		// The three mode buttons share one listener that passes the clicked view on, so
		// SearchButtonProcess picks the mode by comparing it with each button.
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				SearchButtonProcess(v);
			}
		};
		button_route_bus.setOnClickListener(clickListener);
		button_route_driving.setOnClickListener(clickListener);
		button_route_walk.setOnClickListener(clickListener);
		button_route_query.setOnClickListener(this);
		button_route_showroute.setOnClickListener(this);

		myApp = (AppInfo) this.getApplication();

		// mySearchCity must be present in the intent, because it is dereferenced below to compare
		// cities.
		myLocationCity = this.getIntent().getStringExtra("myLocationCity"); // 我的位置所在的城市
		myLocationAddrName = this.getIntent().getStringExtra("myLocationAddrName"); // 我的位置地址名称
		mySearchAddr = this.getIntent().getStringExtra("mySearchAddr"); // 所描地址名称
		mySearchCity = this.getIntent().getStringExtra("mySearchCity"); // 所描地址所属城市
		mySearchCityAirport = this.getIntent().getStringExtra("mySearchCityAirport"); // 所描地址所属城市的机场名称
 
		myLocationPt = myApp.getMyLocationPt(); // 获取我的位置

		// startAddr still holds its initial value here, so on each create the start field shows an
		// underlined "我的位置".
		if ("我的位置".equals(startAddr)) {
			myAddr = Common.getUnderline4text(startAddr);	//设置有下划线效果的字符串
			edittext_route_start.setText(myAddr);
			startAddr = myLocationAddrName;
		}

		edittext_route_end.setText(mySearchAddr);
		// When the searched place lies in another city than the user's location, the start field
		// shows that city's airport name in place of "我的位置".
		if(!mySearchCity.equals(myLocationCity)){
			edittext_route_start.setText(mySearchCityAirport);
		}

		// Both names now match the displayed text, for example "我的位置" or the airport name.
		startAddr = edittext_route_start.getText().toString();
		endAddr = edittext_route_end.getText().toString();

		// The manager is created once and kept on the application object; start() runs on every
		// create.
		if (myApp.mBMapMan == null) { // 百度地图
			myApp.mBMapMan = new BMapManager(this.getApplication());
			myApp.mBMapMan.init(myApp.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		myApp.mBMapMan.start();

		super.initMapActivity(myApp.mBMapMan);
		
		mSearch = new MKSearch();
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true); 	// 设置启用内置的缩放控件
		mMapView.setDrawOverlayWhenZooming(true); 	// 设置在缩放动画过程中也显示overlay,默认为不绘制
		
		// Added with no GeoPoint at the top-left and hidden; OverItemT.onTap moves it to the
		// tapped point.
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		mMapView.addView(mPopView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));
		mPopView.setVisibility(View.GONE);

		marker = getResources().getDrawable(R.drawable.iconmarka);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());

		// A "我的位置" end field is searched by the location's address name. addrType is set before
		// the search so the listener treats the answer as the end place.
		mhandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String eAddr = edittext_route_end.getText().toString();
					if ("我的位置".equals(eAddr)) {
						eAddr = myLocationAddrName;
					}
					addrType = "end";
					mSearch.poiSearchInCity(mySearchCity, eAddr);	//查询终点名称
					break;
				default:
					break;
				}
			}
		};

		// All answers for this MKSearch arrive in these callbacks on the shared fields.
		mSearch.init(myApp.mBMapMan, new MKSearchListener() {
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// An address lookup answer only closes the dialog and, on a nonzero error, shows
				// the error number.
				queryp.dismiss();
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(RoutePlan.this, str, Toast.LENGTH_LONG).show();
				}
			}

			// For the start: one POI replaces the name and sets key 1; an exact name match among
			// several keeps the typed name, sets key 1 and posts the end search; otherwise every
			// POI becomes a candidate. Example: "X" returns 3 POIs, none named "X", so
			// startAddrKey stays 0 and allList gets a header plus 3 items.
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				if (queryp != null) {
					queryp.dismiss();
				}

				// A nonzero error or null result only shows a hint; the chain stops here and
				// makeAchoice is not called.
				if (error == 0 && res != null) {

					if(res != null && res.getCurrentNumPois() > 0) {//查询起始地有结果
						int poiCount = res.getAllPoi().size(); // 查询字符串个数
						if ("start".equals(addrType)) {

							// A single POI's name replaces the typed name even when the two
							// differ.
							if (poiCount == 1) {//	只找到一个结果
								startAddr = res.getAllPoi().get(0).name;
								startAddrKey = 1;
							} else if (poiCount > 1) {// 找了多个结果
								for (int i = 0; i < poiCount; i++) {
									String tempSAddr = res.getAllPoi().get(i).name;
									// Returning here skips building the candidate list, since the
									// start is already resolved.
									if (tempSAddr.equals(startAddr)) {
										startAddrKey = 1;
										Message msg = new Message();
										msg.what = 1;
										mhandler.sendMessage(msg);
										return;
									}
								}
								if (startAddrKey == 0) {
									startAddrList = new ArrayList<StartAddrParceble>();
									for (int i = 0; i < poiCount; i++) {
										StartAddrInfo addrInfo = new StartAddrInfo();
										addrInfo.setPoiInfo(res.getAllPoi().get(i));
										StartAddrParceble info = new StartAddrParceble(addrInfo);
										startAddrList.add(info);
									}
								}
							}
							// Candidates go into allList only when there are more than one, after
							// the header string that the adapter renders as a title row.
							if (startAddrKey == 0) {
								if (startAddrList.size() > 1) {
									allList.add("起始地列表");
									allList.addAll(startAddrList);
								}
							}

							// The end lookup always follows, whether the start name was resolved
							// or not; the route or the candidate list waits for its result.
							Message msg = new Message();
							msg.what = 1;
							mhandler.sendMessage(msg);
							return;
						} else if ("end".equals(addrType)) {
							// Same matching as the start step, but an exact match calls
							// makeAchoice at once, since no further lookup follows the end.
							if (poiCount == 1) {
								endAddr = res.getAllPoi().get(0).name;
								endAddrKey = 1;
							} else if (poiCount > 1) {
								for (int i = 0; i < poiCount; i++) {
									String tempEAddr = res.getAllPoi().get(i).name;
									if (tempEAddr.equals(endAddr)) {
										endAddrKey = 1;
										makeAchoice();
										return;
									}
								}
								if (endAddrKey == 0) {
									endAddrList = new ArrayList<EndAddrParceble>();
									for (int i = 0; i < poiCount; i++) {
										EndAddrInfo addrInfo = new EndAddrInfo();
										addrInfo.setPoiInfo(res.getAllPoi().get(i));
										EndAddrParceble info = new EndAddrParceble(addrInfo);
										endAddrList.add(info);
									}
								}
							}

							// No exact end match: the candidates follow the header "目的地列表", and
							// "findView" makes makeAchoice show the list.
							if (endAddrKey == 0) {
								if (endAddrList.size() > 1) {
									allList.add("目的地列表");
									allList.addAll(endAddrList);
								}
								addrType = "findView";
							}

						}
					}
					// This is reached after the end step, and after a lookup that found nothing.
					makeAchoice();

				} else {
					Toast.makeText(RoutePlan.this, "请确认地址输入正确,或者点击\"搜索\"按钮进行模糊搜索", Toast.LENGTH_LONG).show();
				}
			}

			// A null result or a missing first plan or route clears the mode highlights and hides
			// both map and list. Otherwise plan 0 is drawn as a TransitOverlay, the bus button is
			// highlighted and the map moves to the start point.
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				queryp.dismiss();
				if(res == null){
					pressAllButtonDown();
					mMapView.setVisibility(View.GONE);
					listview_route_addlist.setVisibility(View.GONE);
					Toast.makeText(RoutePlan.this, "没有公车路线存在,请确认地址是否正确,或者选择其他出行方式", Toast.LENGTH_LONG).show();
				} else if (res.getPlan(0) != null && res.getPlan(0).getRoute(0) != null) {
					pressBusButton();
					dismissPanel();
					mMapView.setVisibility(View.VISIBLE);
					TransitOverlay routeOverlay = new TransitOverlay(RoutePlan.this, mMapView);
					routeOverlay.setData(res.getPlan(0));
					// All overlays are cleared before the new one is added, so only one route
					// shows at a time.
					mMapView.clearChildFocus(mMapView); //清除所有浮点视图
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(routeOverlay);
					mMapView.invalidate();
					mMapView.getController().animateTo(res.getStart().pt);
				} else {
					pressAllButtonDown();
					mMapView.setVisibility(View.GONE);
					listview_route_addlist.setVisibility(View.GONE);
					Toast.makeText(RoutePlan.this, "没有公车路线存在,请确认地址是否正确,或者选择其他出行方式", Toast.LENGTH_LONG).show();
				}
			}

			// getNumPlan is checked before getPlan(0); route 0 of plan 0 is drawn and the driving
			// button highlighted.
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				queryp.dismiss();
				if (res != null && res.getNumPlan() != 0) {
					if (res.getPlan(0) != null && res.getPlan(0).getRoute(0) != null) {
						pressDrivingButton();
						dismissPanel();
						mMapView.setVisibility(View.VISIBLE);
						RouteOverlay routeOverlay = new RouteOverlay(RoutePlan.this, mMapView);
						routeOverlay.setData(res.getPlan(0).getRoute(0));
						mMapView.clearChildFocus(mMapView); //清除所有浮点视图
						mMapView.getOverlays().clear();
						mMapView.invalidate(); // 刷新地图
						mMapView.getOverlays().add(routeOverlay);
						mMapView.getController().animateTo(res.getStart().pt);
					}else{
						pressAllButtonDown();
						mMapView.setVisibility(View.GONE);
						listview_route_addlist.setVisibility(View.GONE);
						Toast.makeText(RoutePlan.this, "没有驾车路线存在,请确认地址是否正确,或者选择其他出行方式", Toast.LENGTH_LONG).show();
					}
				} else {
					pressAllButtonDown();
					mMapView.setVisibility(View.GONE);
					listview_route_addlist.setVisibility(View.GONE);
					Toast.makeText(RoutePlan.this, "没有驾车路线存在,请确认地址是否正确,或者选择其他出行方式", Toast.LENGTH_LONG).show();
				}
			}
 
			// Same handling as the transit answer, drawing route 0 of plan 0 with a RouteOverlay
			// and highlighting the walk button.
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
				queryp.dismiss();
				if(res == null){
					pressAllButtonDown();
					mMapView.setVisibility(View.GONE);
					listview_route_addlist.setVisibility(View.GONE);
					Toast.makeText(RoutePlan.this, "没有步行路线存在,请确认地址是否正确,或者选择其他出行方式", Toast.LENGTH_LONG).show();
				} else if (res.getPlan(0) != null && res.getPlan(0).getRoute(0) != null) {
					pressWalkButton();
					dismissPanel();
					mMapView.setVisibility(View.VISIBLE);
					RouteOverlay routeOverlay = new RouteOverlay(RoutePlan.this, mMapView);
					
					routeOverlay.setData(res.getPlan(0).getRoute(0));
					mMapView.clearChildFocus(mMapView); //清除所有浮点视图
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(routeOverlay);
					mMapView.invalidate();
					mMapView.getController().animateTo(res.getStart().pt);
				} else {
					pressAllButtonDown();
					mMapView.setVisibility(View.GONE);
					listview_route_addlist.setVisibility(View.GONE);
					Toast.makeText(RoutePlan.this, "没有步行路线存在,请确认地址是否正确,或者选择其他出行方式", Toast.LENGTH_LONG).show();
				}
			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}
			
		});


	}

	/**
	 * Stops the shared map manager while paused; onResume starts it again.
	 */
	@Override
	protected void onPause() {
		AppInfo myApp = (AppInfo)this.getApplication();
		if (myApp.mBMapMan != null) { //地图停止
			myApp.mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppInfo myApp = (AppInfo)this.getApplication();
		if (myApp.mBMapMan != null) {
			myApp.mBMapMan.start();
		}
		super.onResume();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Both keys at 1 means both names were resolved exactly, and the route is searched with the
	 * resolved names (for "我的位置", the place found for the location's address). Any key at 0
	 * switches to the candidate list. queryp must be non-null here, which holds because the query
	 * button creates it before the first POI search.
	 */
	private void makeAchoice() {
		if (startAddrKey == 1 && endAddrKey == 1) {
			queryp.dismiss(); //停止转动滚动
			showRoute();
		}
		if (startAddrKey == 0 || endAddrKey == 0) {
			addrType = "findView";
		}
		// addrType is "findView" only when a key is 0, so with both keys at 1 only showRoute runs.
		if ("findView".equals(addrType)) {
			queryp.dismiss();
			findView();
		}
	}

	private void findView() {
		// With no candidates collected, the route search is started directly from the names searched.
		if (allList != null && allList.size() > 0) {
			listview_route_addlist.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.GONE);
			// The adapter reads allList directly, so the data argument is passed as null; taps on
			// rows go to onItemClick.
			adapter = new RoutePlan_Listview(RoutePlan.this, null);
			listview_route_addlist.setAdapter(adapter);
			listview_route_addlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listview_route_addlist.setScrollbarFadingEnabled(true);
			listview_route_addlist.setCacheColorHint(Color.TRANSPARENT);
			listview_route_addlist.setOnItemClickListener(this);
			adapter.notifyDataSetChanged();
		}else{
			showRoute();
		}
	}

	/**
	 * Swaps the two fields, starts a resolved route query, or toggles the start/end panel,
	 * depending on the clicked view.
	 */
	public void onClick(View v) {
		if (v == button_route_change) { //--------------------交换起点和终点
			String tempStartAddr = edittext_route_start.getText().toString();
			String tempEndAddr = edittext_route_end.getText().toString();

			// Whichever side "我的位置" moves to, it keeps its underline. Example: start "我的位置", end
			// "A" becomes start "A" and an underlined end "我的位置".
			if ("我的位置".equals(tempStartAddr)) { //---———————设置下划线效果
				myAddr = Common.getUnderline4text(tempStartAddr);
				edittext_route_start.setText(tempEndAddr);
				edittext_route_end.setText(myAddr);
			}
			if ("我的位置".equals(tempEndAddr)) {
				myAddr = Common.getUnderline4text(tempEndAddr);
				edittext_route_start.setText(myAddr);
				edittext_route_end.setText(tempStartAddr);
			}

			if (!"我的位置".equals(tempStartAddr)
					&& !"我的位置".equals(tempEndAddr)) {
				edittext_route_start.setText(tempEndAddr);
				edittext_route_end.setText(tempStartAddr);
			}

		} else if (v == button_route_query) { //----------搜索路线
			String startAdds = edittext_route_start.getText().toString();
			String endAdds = edittext_route_end.getText().toString();
			// The same text on both sides is refused before any search starts.
			if (startAdds.equals(endAdds)) {
				Common.Alert(this, "温馨提示", "起始地和目的地不能相同");
			} else {
				Common.missKeyBoard(RoutePlan.this);
				// Created before the first POI search, so the listener and makeAchoice always find
				// a dialog to dismiss.
				queryp = ProgressDialog.show(this, "正在连接网络",
						"搜索路线中...", true, false); 

				// Keys and candidates are reset so results from an earlier query cannot decide
				// this one.
				startAddrKey = 0;	//清零
				endAddrKey = 0;
				if (allList != null) {
					allList = null;
				}
				allList = new ArrayList<Object>();

				startAddr = startAdds;
				endAddr = endAdds;

				// "我的位置" is searched by the location's address name, and the exact-match checks in
				// onGetPoiResult compare against that name.
				if ("我的位置".equals(startAddr)) {
					startAddr = myLocationAddrName;
				}
				if ("我的位置".equals(endAddr)) {
					endAddr = myLocationAddrName;
				}

				addrType = "start";
				// Both names are searched in mySearchCity, including the user's own location.
				mSearch.poiSearchInCity(mySearchCity, startAddr);

			}
		} else if (v == button_route_showroute) { //-------显示和隐藏起点终点的布局
			if (routeKey) {
				routeKey = false;
				linearlayout_route_startandend.setVisibility(View.VISIBLE);
			} else {
				routeKey = true;
				linearlayout_route_startandend.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A "我的位置" field becomes a point node at myLocationPt; any other text becomes a name node.
	 * Each mode's search runs only when that mode is not already shown.
	 */
	private void SearchButtonProcess(View v) {
		String startAdds = edittext_route_start.getText().toString();
		String endAdds = edittext_route_end.getText().toString();

		if (Common.isEmpty(startAdds)) {
			Common.Alert(RoutePlan.this, "温馨提示", "请输入起始地");
		} else if (Common.isEmpty(endAdds)) {
			Common.Alert(RoutePlan.this, "温馨提示", "请输入目的地");
		} else {
			MKPlanNode start = new MKPlanNode();
			MKPlanNode end = new MKPlanNode();

			if ("我的位置".equals(startAdds)) {
				start.pt = myLocationPt;
			} else {
				start.name = startAdds;
			}

			if ("我的位置".equals(endAdds)) {
				end.pt = myLocationPt;
			} else {
				end.name = endAdds;
			}

			// All three modes search within mySearchCity, on both ends for driving and walking.
			if (button_route_bus.equals(v)) { //-------- 公交 
				if (!busKey) {
					queryp = ProgressDialog.show(RoutePlan.this,
							"正在连接网络", "获取公车路线中...", true, false);
					XLog.i("我的城市：" + mySearchCity);
					mSearch.setTransitPolicy(MKSearch.EBUS_TRANSFER_FIRST);
					mSearch.transitSearch(mySearchCity, start, end);
				}
			} else if (button_route_driving.equals(v)) {  //-驾车
				if (!drivingKey) {
					queryp = ProgressDialog.show(RoutePlan.this,
							"正在连接网络", "获取驾车路线中...", true, false); 
					mSearch.setDrivingPolicy(MKSearch.ECAR_TIME_FIRST); // 设置驾车路线搜索策略，时间优先、费用最少或距离最短
					mSearch.drivingSearch(mySearchCity, start, mySearchCity, end);
				}
			} else if (button_route_walk.equals(v)) {  //-步行 
				if (!walkKey) {
					queryp = ProgressDialog.show(RoutePlan.this,
							"正在连接网络", "获取步行路线中...", true, false);
					mSearch.walkingSearch(mySearchCity, start , mySearchCity , end);
				}
			}
		}
	}
	

	// 坐车图片
	private void pressBusButton() { 
		// After this or the next two methods exactly one mode flag is true and only that button is
		// drawn as pressed.
		Common.getButtonBackground("1", button_route_bus, true);
		busKey = true;
		Common.getButtonBackground("2", button_route_driving, false);
		drivingKey = false;
		Common.getButtonBackground("3", button_route_walk, false);
		walkKey = false;
	}

	// 驾车图片
	private void pressDrivingButton() { 
		Common.getButtonBackground("1", button_route_bus, false);
		busKey = false;
		Common.getButtonBackground("2", button_route_driving, true);
		drivingKey = true;
		Common.getButtonBackground("3", button_route_walk, false);
		walkKey = false;
	}

	// 步行图片
	private void pressWalkButton() { 
		Common.getButtonBackground("1", button_route_bus, false);
		busKey = false;
		Common.getButtonBackground("2", button_route_driving, false);
		drivingKey = false;
		Common.getButtonBackground("3", button_route_walk, true);
		walkKey = true;
	}

	// 按钮焦点失去
	private void pressAllButtonDown() { 
		// Clears every mode flag, so after a failed search any mode can be tried again.
		Common.getButtonBackground("1", button_route_bus, false);
		busKey = false;
		Common.getButtonBackground("2", button_route_driving, false);
		drivingKey = false;
		Common.getButtonBackground("3", button_route_walk, false);
		walkKey = false;
	}

	private void dismissPanel() {
		// Called before a route is drawn: the list and input panel are hidden and the map shown.
		listview_route_addlist.setVisibility(View.GONE);
		linearlayout_route_startandend.setVisibility(View.GONE);
		mMapView.setVisibility(View.VISIBLE);
	}

	// 展示路线
	private void showRoute() {
		Log.i("ROM", "展示路线");
		// Searches by the names only and always as a bus route; the answer arrives in
		// onGetTransitRouteResult, which highlights the bus button.
		MKPlanNode start = new MKPlanNode();
		start.name = startAddr;
		MKPlanNode end = new MKPlanNode();
		end.name = endAddr;

		mSearch.setTransitPolicy(MKSearch.EBUS_TRANSFER_FIRST);
		mSearch.transitSearch(mySearchCity, start, end);
	}

	/**
	 * Draws the given OverlayItems; tapping an item moves the popup to it and shows its snippet in
	 * a toast, and tapping the map hides the popup.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

		private Drawable marker;
		private Context mContext;

		public OverItemT(Drawable marker, Context context,
				List<OverlayItem> geoList) {
			// Anchors the marker's bottom centre at each item's point.
			super(boundCenterBottom(marker));
			this.marker = marker;

			mContext = context;
			mGeoList = geoList;
			// Must run after mGeoList is set, since createItem and size read that list.
			populate();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {
			Projection projection = mapView.getProjection();
			// Titles are drawn only when there is exactly one item, in red 15-pixel text starting
			// 30 pixels left of the point; super.draw then draws the markers.
			for (int index = size() - 1; index >= 0; index--) { // traverse mGeoList
				OverlayItem overLayItem = getItem(index); // get the item at 'index' of mGeoList

				String title = overLayItem.getTitle();
				// Translate the GeoPoint to screen pixels
				Point point = projection.toPixels(overLayItem.getPoint(), null);

				if (mGeoList.size() == 1) {
					Paint paintText = new Paint();
					paintText.setColor(Color.RED);
					paintText.setTextSize(15);
					canvas.drawText(title, point.x - 30, point.y, paintText);
				}
			}

			super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		@Override
		public int size() {
			return mGeoList.size();
		}

		@Override
		protected boolean onTap(int i) {
			setFocus(mGeoList.get(i));
			GeoPoint pt = mGeoList.get(i).getPoint();
			// The popup is anchored by its bottom centre at the tapped item's point.
			mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, pt,
					MapView.LayoutParams.BOTTOM_CENTER));
			mPopView.setVisibility(View.VISIBLE);
			String thidAddr = mGeoList.get(i).getSnippet();
			Log.i("ROM", "-------:  " + thidAddr);
			Toast.makeText(mContext, thidAddr, Toast.LENGTH_SHORT).show();
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// Any map tap hides the popup first, then the base class handles the tap.
			mPopView.setVisibility(View.GONE);
			return super.onTap(pt, mapView);
		}
	}

	/**
	 * Adapter over allList: the two header strings become title rows, and each candidate becomes a
	 * row with its POI name and address.
	 */
	public class RoutePlan_Listview extends BaseAdapter {
		private LayoutInflater mInflater;
		private TextView textview_route_addrname;
		private TextView textview_route_addrdetail;

		public RoutePlan_Listview(Context context, List<? extends Map<String, ?>> data) {
			// Neither the context nor the data is kept beyond this; getView takes a fresh inflater
			// on each call.
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return allList.size();
		}

		public Object getItem(int position) {
			return allList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			mInflater = LayoutInflater.from(RoutePlan.this);

			Object object = allList.get(position);
			// Header rows are recognised by their exact text, so these strings must match the ones
			// added in onGetPoiResult.
			if (object instanceof String  && object.toString().equals("起始地列表")) {
				view = mInflater.inflate(R.layout.logmembers_title, null);
				TextView textview = (TextView)view.findViewById(R.id.logmembers_list_title);
				textview.setText("起始地列表");
			}else if (object instanceof String  && object.toString().equals("目的地列表")) {
				view = mInflater.inflate(R.layout.logmembers_title, null);
				TextView textview = (TextView)view.findViewById(R.id.logmembers_list_title);
				textview.setText("目的地列表");
			}else if (object instanceof StartAddrParceble) {
				view = mInflater.inflate(R.layout.map_route_item, null);

				textview_route_addrname = (TextView)view.findViewById(R.id.textview_route_addrname);
				textview_route_addrdetail = (TextView)view.findViewById(R.id.textview_route_addrdetail);
				StartAddrParceble startAddrParceble = (StartAddrParceble) object;
				StartAddrInfo info = startAddrParceble.getInfo();
				textview_route_addrname.setText(info.getPoiInfo().name);
				textview_route_addrdetail.setText(info.getPoiInfo().address);

			} else if (object instanceof EndAddrParceble) {
				view = mInflater.inflate(R.layout.map_route_item, null);
				textview_route_addrname = (TextView)view.findViewById(R.id.textview_route_addrname);
				textview_route_addrdetail = (TextView)view.findViewById(R.id.textview_route_addrdetail);
				EndAddrParceble endAddrParceble = (EndAddrParceble) object;
				EndAddrInfo info = endAddrParceble.getInfo();
				textview_route_addrname.setText(info.getPoiInfo().name);
				textview_route_addrdetail.setText(info.getPoiInfo().address);
			}
			return view;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A picked candidate's name is written into the matching field; a header row changes
		// nothing, and no route is searched here.
		Object object = allList.get(position);
		if (object instanceof StartAddrParceble) {
			StartAddrParceble startAddrParceble = (StartAddrParceble) object;
			StartAddrInfo info = startAddrParceble.getInfo();
			edittext_route_start.setText(info.getPoiInfo().name);
		} else if (object instanceof EndAddrParceble) {
			EndAddrParceble endAddrParceble = (EndAddrParceble) object;
			EndAddrInfo info = endAddrParceble.getInfo();
			edittext_route_end.setText(info.getPoiInfo().name);
		}
	}

	@Override
	public void onBackPressed() {
		AppInfo myApp = (AppInfo)this.getApplication();
		// The shared manager is stopped before the activity finishes; it is non-null because
		// onCreate creates it when missing.
		myApp.mBMapMan.stop(); // 百度地图停止
		this.finish();
		System.gc();
	}
	
}
