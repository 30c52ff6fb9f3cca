/*
 * Finds the device's position on a map, reverse-geocodes it to a district and address, and lets
 * the user geocode a chosen airport or search places in the current city before handing the data
 * to RoutePlan. onCreate starts the map manager held by the application object, registers a
 * location listener and arms a 30-second timeout message. The first fix, gated by the
 * application's move key "NO1", cancels that timeout, centres the map and starts a reverse
 * geocode. MySearchListener, attached in onResume, reads each address result according to the
 * field type, which is "reverseCity" until the first address arrives and "city" afterwards.
 * Results are drawn through OverItemT, and tapping one of its items opens a popup bubble that
 * leads to jump2RouteActivity.
 */
package com.drabera.tianjinair.baidumap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.PoiOverlay;
import com.baidu.mapapi.Projection;
import com.drabera.tianjinair.R;
import com.drabera.tianjinair.activity.AirStationListActivity;
import com.drabera.tianjinair.activity.AppInfo;
import com.drabera.tianjinair.bean.AirPortInfo;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.XLog;

import java.util.ArrayList;
import java.util.List;

public class MyLocation extends MapActivity implements View.OnClickListener {

	private MapController mapController;
	private LocationListener mLocationListener = null;
	private MyLocationOverlay mLocationOverlay = null;
	private MKSearch mSearch = null;
	/**
	 * Decides how onGetAddrResult reads a result: the first address is the device's own position,
	 * and after that each result is an airport geocode to plot.
	 */
	private String type = "reverseCity";
	/**
	 * Stays "dontShow" until an address result arrives, and the timeout message 0 only dismisses
	 * the dialog and alerts while it still holds that value.
	 */
	private String isShow = "dontShow";

	/**
	 * Refreshed on every location fix in microdegrees, and passed to RoutePlan through the
	 * application object rather than as an intent extra.
	 */
	private GeoPoint myLocationPt;//转移至RoutePlan
	private String myLocationCity;//转移至RoutePlan
	private String myLocationAddrName;//转移至RoutePlan
	private String mySearchCityAirport;//转移至RoutePlan
	private String mySearchAddr;//转移至RoutePlan
	private String mySearchCity;//转移至RoutePlan

	private Button button_location_search;
	private Button button_location_route;
	private Button button_location_cleartext;
	private Button button_location_city;
	private EditText edittext_lacation_addr;
	private ProgressDialog myProgressDialog;
	/**
	 * Degrees of the last geocoded point, used only in the toast text.
	 */
	private double mLat1;
	private double mLon1;
	/**
	 * City for POI searches and airport geocodes; it comes from the reverse-geocoded district or
	 * from the chosen airport, and the route button refuses to continue while it is empty.
	 */
	private String mCity;
	/**
	 * Airport name that message 1 geocodes within mCity.
	 */
	private String mAirport;
	private Drawable marker;
	private MapView mMapView = null;

	private Handler mhandler;

	/**
	 * Bubble view added to the map once and kept hidden until an item tap moves it over that item.
	 */
	View mPopView = null;
	private AppInfo myApp;
	private TextView textview_popview_text;
	/**
	 * Extra key under which onActivityResult reads the chosen AirPortInfo.
	 */
	public static final String STATIONNAME = "com.drabera.ecabin.ser";
	/**
	 * Request code that pairs the airport-list launch with its result.
	 */
	public static final int Get_From_Code = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lacation);

		myApp = (AppInfo) this.getApplication();
		// The manager is shared through the application object, so it is created and initialised
		// only once, but it is started on every onCreate before being handed to initMapActivity.
		if (myApp.mBMapMan == null) {
			myApp.mBMapMan = new BMapManager(getApplication());
			myApp.mBMapMan.init(myApp.mStrKey,
					new BMapApiDemoApp.MyGeneralListener());
		}
		myApp.mBMapMan.start();
		super.initMapActivity(myApp.mBMapMan);

		button_location_city = (Button) findViewById(R.id.button_location_city);
		button_location_cleartext = (Button) findViewById(R.id.button_location_cleartext);
		button_location_search = (Button) findViewById(R.id.button_location_search);
		button_location_route = (Button) findViewById(R.id.button_location_route);
		edittext_lacation_addr = (EditText) findViewById(R.id.edittext_lacation_addr);
		button_location_city.setOnClickListener(this);
		button_location_cleartext.setOnClickListener(this);
		button_location_search.setOnClickListener(this);
		button_location_route.setOnClickListener(this);

		// Results for this search object arrive only after onResume attaches MySearchListener
		// through init.
		mSearch = new MKSearch();
		mMapView = (MapView) findViewById(R.id.bmapView);

		// 设置启用内置的缩放控件
		mMapView.setBuiltInZoomControls(true); // 放大，缩小的默认控件
		// 设置在缩放动画过程中也显示overlay
		mMapView.setDrawOverlayWhenZooming(true);
		mLocationOverlay = new MyLocationOverlay(this, mMapView); 
		mMapView.getOverlays().add(mLocationOverlay);
		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mapController = mMapView.getController();

		mLocationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				if (location != null) {
					// Degrees become integer microdegrees, so a latitude of 39.1 becomes 39100000
					// after multiplying by 1E6 and truncating.
					myLocationPt = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));

					String moveKey = myApp.getMoveKey();
					// Only the first fix does the one-time work; switching the key to "noMore"
					// stops later fixes from re-centring or re-geocoding, although myLocationPt
					// keeps updating.
					if ("NO1".equals(moveKey)) {
						if (myProgressDialog != null)
							myProgressDialog.dismiss();
						// Cancels the pending 30-second timeout so no failure alert follows a
						// successful fix.
						mhandler.removeMessages(0);
						moveKey = "noMore";
						myApp.setMoveKey(moveKey);
						mapController.animateTo(myLocationPt);
						// The answer arrives in onGetAddrResult while type is still "reverseCity".
						mSearch.reverseGeocode(myLocationPt);
					}
				}
			}
		};

		// The dialog is indeterminate and not cancelable, so it stays up until the first fix, an
		// address result or the timeout dismisses it.
		myProgressDialog = ProgressDialog.show(MyLocation.this, "正在连接网络",
				"正在确定您的位置...", true, false);

		myApp.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		// Arms the first-fix branch of the listener.
		myApp.setMoveKey("NO1");

		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();

		mapController.setZoom(13);// 设置地图zoom级别
		// 创建保泡
		mPopView = super.getLayoutInflater()
				.inflate(R.layout.popview, null);
		//添加保泡到地图View中
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));
		//将弹出在点击标注后显示
		mPopView.setVisibility(View.GONE);
		textview_popview_text = (TextView) mPopView
				.findViewById(R.id.textview_popview_text);
		// Explicit bounds are required before the drawable can be drawn; this visible marker is
		// the default for single-item overlays.
		marker = getResources().getDrawable(R.drawable.iconmarka);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 1 follows an airport choice and geocodes mAirport inside mCity; message
				// 0 is the timeout.
				switch (msg.what) {
				case 1:
					myProgressDialog = ProgressDialog.show(MyLocation.this,
							"正在连接网络", "正在定位城市...", true, false);
					mSearch.geocode(mAirport, mCity);// 搜索
					break;
				case 0:
					if ("dontShow".equals(isShow)) {
						myProgressDialog.dismiss();
						Common.Alert(MyLocation.this, "错误提示", "网络故障");
					}
					break;
				default:
					break;
				}
			}
		};
		// No fix within half a minute: message 0 tells of the network failure.
		mhandler.sendEmptyMessageDelayed(0, 30 * 1000);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending timeout so it cannot touch the dialog after the activity is gone.
		mhandler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The manager is shared through the application object and may be null; updates and the
		// overlay's location are stopped before the manager itself, and onResume starts them again.
		AppInfo myApp = (AppInfo) this.getApplication();
		if (myApp.mBMapMan != null) {
			myApp.mBMapMan.getLocationManager().removeUpdates(mLocationListener);//注销定位
			mLocationOverlay.disableMyLocation();//取消mylocationoverlay的定位
			myApp.mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppInfo myApp = (AppInfo) this.getApplication();
		if (myApp.mBMapMan != null) {
			myApp.mBMapMan.start();
			myApp.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
			mLocationOverlay.enableMyLocation();
			// A new MySearchListener is attached on every resume, which is what delivers geocode
			// and POI results to this screen.
			mSearch.init(myApp.mBMapMan, new MySearchListener());
		}
		super.onResume();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public void onClick(View v) {
		//选择机场定位
		if (v == button_location_city) {
			// The airport list opens only when the application already holds a non-empty list; its
			// result returns through onActivityResult under Get_From_Code.
			if (null != myApp.getAirportList()
					&& myApp.getAirportList().size() > 0) {
				Intent intent = new Intent();
				intent.setClass(MyLocation.this, AirStationListActivity.class);
				startActivityForResult(intent, Get_From_Code);
				overridePendingTransition(R.anim.i_slide_in_left,
						R.anim.i_slide_out_left);
			} else {
				Common.Alert(MyLocation.this, "错误提示", "机场列表为空");
			}
		} else if (v == button_location_search) {
			mySearchAddr = edittext_lacation_addr.getText().toString();
			if (Common.isEmpty(mySearchAddr)) {
				Common.Alert(MyLocation.this, "温馨提示", "请输入您所需要搜索的地名");
			} else {
				myProgressDialog = ProgressDialog.show(MyLocation.this,
						"正在连接网络", "正在搜索...", true, false);
				// Records the searched city so the bubble's route path has a destination city.
				mySearchCity = mCity;
				// Answered by onGetPoiResult.
				mSearch.poiSearchInCity(mCity, mySearchAddr);
			}
		} else if (v == button_location_route) {
			if (Common.isEmpty(mCity)) {
				Common.Alert(MyLocation.this, "温馨提示", "请先定位城市");
			} else {
				// The route button sends only the device's own location and city, leaving the
				// destination extras empty.
				myApp.setMyLocationPt(null);
				myApp.setMyLocationPt(myLocationPt);
				Intent intent = new Intent();
				intent.putExtra("myLocationAddrName", myLocationAddrName);
				intent.putExtra("mySearchCityAirport", "");
				intent.putExtra("myLocationCity", myLocationCity);
				intent.putExtra("mySearchAddr", "");
				intent.putExtra("mySearchCity", mCity);
				XLog.i(mCity);

				intent.setClass(MyLocation.this, RoutePlan.class);
				startActivity(intent);
			}
		} else if (v == textview_popview_text) {
			mySearchAddr = edittext_lacation_addr.getText().toString();
			// Continues only when both the address text and the searched city are present, and
			// otherwise does nothing.
			if (Common.isEmpty(mySearchAddr) || Common.isEmpty(mySearchCity)) {
			} else {
				jump2RouteActivity();
			}
		} else if (v == button_location_cleartext) {
			edittext_lacation_addr.setText("");
		}
	}

	/**
	 * 跳转到路径规划 Activity
	 */
	private void jump2RouteActivity() {
		// Unlike the route button, this also sends the geocoded airport address and the searched
		// address and city as the destination.
		myApp.setMyLocationPt(null);
		myApp.setMyLocationPt(myLocationPt);
		Intent intent = new Intent();
		intent.putExtra("myLocationAddrName", myLocationAddrName);
		intent.putExtra("mySearchCityAirport", mySearchCityAirport);
		intent.putExtra("myLocationCity", myLocationCity);
		intent.putExtra("mySearchAddr", mySearchAddr);
		intent.putExtra("mySearchCity", mySearchCity);
		intent.setClass(MyLocation.this, RoutePlan.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Get_From_Code == requestCode) {
			if (resultCode == RESULT_OK) {
				// Setting type to "city" makes the coming geocode result get plotted as a marker,
				// and message 1 starts that geocode.
				AirPortInfo info = (AirPortInfo) data.getSerializableExtra(STATIONNAME);
				mCity = info.getCity();
				mAirport = info.getAirPortName();
				button_location_city.setText(mCity);
				type = "city";
				Message msg = new Message();
				msg.what = 1;
				mhandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onBackPressed() {
		AppInfo myApp = (AppInfo) this.getApplication();
		// Stops location updates and the overlay's own location before finishing the activity
		// directly.
		myApp.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableMyLocation();
		MyLocation.this.finish();
		System.gc();
	}

	/**
	 * Receives every result of mSearch, but only the address and POI callbacks do any work.
	 */
	public class MySearchListener implements MKSearchListener {
		public void onGetAddrResult(MKAddrInfo res, int error) {
			if (myProgressDialog != null)
				myProgressDialog.dismiss();
			// A nonzero error only shows its code, and type is left unchanged, so the next result
			// is read the same way.
			if (error != 0) {
				String str = String.format("错误号：%d", error);
				Toast.makeText(MyLocation.this, str, Toast.LENGTH_LONG).show();

			} else if ("reverseCity".equals(type)) {
				// The district serves as the city for later searches and for the route button.
				myLocationCity = res.addressComponents.district;
				myLocationAddrName = res.strAddr;
				button_location_city.setText(myLocationCity);
				mCity = myLocationCity;
				// From here on, every address result is treated as an airport geocode.
				type = "city";
				isShow = "show";
			} else if ("city".equals(type)) {
				isShow = "show";
				mapController.animateTo(res.geoPt);// 移动地图至经纬度
				// Converts microdegrees back to degrees, so 39100000 becomes 39.1.
				mLat1 = res.geoPt.getLatitudeE6() / 1E6;
				mLon1 = res.geoPt.getLongitudeE6() / 1E6;
				String strInfo = String.format("(" + res.strAddr
						+ ") 纬度：%f 经度：%f\r\n", mLat1, mLon1);
				mySearchCityAirport = res.strAddr;
				// one place shows the visible marker, also after a search of several places set the blank one
				marker = getResources().getDrawable(R.drawable.iconmarka);
				// A one-item list makes OverItemT draw the address as a red label beside the
				// marker.
				List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
				// 保存单个标注位置
				OverlayItem mPoi = new OverlayItem(res.geoPt, res.strAddr,
						res.strAddr);
				mGeoList.add(mPoi);
				Toast.makeText(MyLocation.this, strInfo, Toast.LENGTH_LONG)
						.show();
				// 下面是在mapview上的处理方式
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(
						new OverItemT(marker, MyLocation.this, mGeoList));
			}
		}

		/**
		 * Any error or a null result shows a toast and returns before the overlays are touched.
		 */
		public void onGetPoiResult(MKPoiResult res, int arg1, int error) {
			// 错误号可参考MKEvent中的定义
			myProgressDialog.dismiss();
			if (error != 0 || res == null) {
				Toast.makeText(MyLocation.this, "解析失败", Toast.LENGTH_LONG).show();
				return;
			}
			if (res != null && res.getCurrentNumPois() > 0) {

				// 保存标注位置

				List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

				// Each POI name serves as both title and snippet; tapping the item later copies
				// the snippet into the search box.
				for (int i = 0; i < res.getAllPoi().size(); i++) {
					OverlayItem mPoi = new OverlayItem(res.getAllPoi().get(i).pt,
							res.getAllPoi().get(i).name, res.getAllPoi().get(i).name);
					mGeoList.add(mPoi);
				}

				// 将结果传给PoiOverlay进行处理
				PoiOverlay poioverlay = new PoiOverlay(MyLocation.this, mMapView);

				// 设置poi检索数据
				poioverlay.setData(res.getAllPoi());

				// 添加poiOverlay到mapView中
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(poioverlay);
				// With several results a blank marker lets PoiOverlay's icons show while OverItemT
				// still takes the taps, and a single result uses the visible marker.
				if (mGeoList.size() > 1) {
					marker = getResources().getDrawable(R.drawable.icon_nothing);
				} else if (mGeoList.size() == 1) {
					marker = getResources().getDrawable(R.drawable.iconmarka);
				}
				mMapView.getOverlays().add(
						new OverItemT(marker, MyLocation.this, mGeoList));

				// 设置mapView的中心，显示第一个poi结果
				GeoPoint ptGeo = res.getAllPoi().get(0).pt;
				mMapView.getController().animateTo(ptGeo);

			} else {
				Toast.makeText(MyLocation.this, "没有数据", Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * The route and bus callbacks are empty because this screen only requests geocodes and POI
		 * searches.
		 */
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		}

		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}
	}

	/**
	 * 定位界面搜索结果内容标注类
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {

		/**
		 * Items shown by this overlay; a size of one switches on the text label in draw.
		 */
		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		private Drawable marker;
		private Context mContext;

		public OverItemT(Drawable marker, Context context,
				List<OverlayItem> mGeoList) {
			// The marker is anchored at its bottom centre, and populate runs after the list is
			// assigned because it builds items through size and createItem.
			super(boundCenterBottom(marker));
			this.marker = marker;
			mContext = context;
			this.mGeoList = mGeoList;
			populate();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {

			Projection projection = mapView.getProjection();
			// A label is drawn 30 pixels left of the point, in red at size 15, only when the list
			// holds exactly one item.
			for (int index = size() - 1; index >= 0; index--) { // 遍历mGeoList
				OverlayItem overLayItem = getItem(index); // 得到给定索引的item

				String title = overLayItem.getTitle();
				// 把经纬度变换到相对于MapView左上角的坐标
				Point point = projection.toPixels(overLayItem.getPoint(), null);
				//当mGeoList.size()=1时，显示为定位中心
				if (mGeoList.size() == 1) {
					//设置paint的各种属性
					Paint paintText = new Paint();
					paintText.setColor(Color.RED);
					paintText.setTextSize(15);
					canvas.drawText(title, point.x - 30, point.y, paintText); // 绘制文本
				}
			}

			// Markers are drawn after the labels, so they sit on top of them.
			super.draw(canvas, mapView, shadow);

			//当mGeoList.size()=1时，显示为定位中心
			if (mGeoList.size() == 1) {
				boundCenterBottom(marker);
			}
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
			// Focuses the item, moves the bubble to its point with a bottom-centre anchor and
			// shows it, then puts the item's snippet in the search box so the bubble's route click
			// uses it as the destination.
			setFocus(mGeoList.get(i));
			// 更新气泡位置,并使之显示
			GeoPoint pt = mGeoList.get(i).getPoint();
			MapView.LayoutParams layoutParams = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt,
					MapView.LayoutParams.BOTTOM_CENTER);
			mMapView.updateViewLayout(mPopView, layoutParams);
			mPopView.setVisibility(View.VISIBLE);
			String thidAddr = mGeoList.get(i).getSnippet();
			Log.i("ROM", "-------:  " + thidAddr);

			Toast.makeText(mContext, thidAddr, Toast.LENGTH_SHORT).show();
			edittext_lacation_addr.setText(thidAddr);
			String here = "去这里";
			textview_popview_text.setText(Common.getUnderline4text(here));
			textview_popview_text.setMovementMethod(LinkMovementMethod.getInstance());
			return true;
		}

		/*
		 * 点击地图时：为气泡文本设置跳转到路径规划的监听，并隐藏气泡。
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// A map tap installs the route listener on the bubble text, which reads the search box
			// and mCity at click time, and then hides the bubble; super.onTap then calls
			// onTap(int) when the tap hits an item, which shows the bubble again there.
			textview_popview_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mySearchAddr = edittext_lacation_addr.getText().toString();
					mySearchCity = mCity;
					jump2RouteActivity();
				}
			});
			mPopView.setVisibility(View.GONE);

			return super.onTap(pt, mMapView);
		}
	}
}
