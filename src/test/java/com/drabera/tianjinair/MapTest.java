/*
 * Robolectric tests cover the two map screens built on the Baidu map library: MyLocation, which
 * locates the user and searches places, and RoutePlan, which plans bus, driving and walking
 * routes. The map service refuses the app's key, so no search ever answers. The tests therefore
 * build result objects themselves and pass them straight to the screens' search listeners.
 * MyLocation's listener is reached as an inner class, and RoutePlan's through reflection on its
 * mSearch field. Helpers simulate a GPS location through the shadow LocationManager, start
 * RoutePlan with the extras MyLocation's route button sends, and build POI and route results.
 * idle() runs the main looper so that queued callbacks take effect before the assertions.
 */
package com.drabera.tianjinair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKEvent;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKRoutePlan;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.RouteResult;
import com.baidu.mapapi.TransitOverlay;
import com.drabera.tianjinair.activity.HomePageActivity;
import com.drabera.tianjinair.baidumap.MyLocation;
import com.drabera.tianjinair.baidumap.RoutePlan;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The map screens behind the refused key: the tests hand the screens' search listeners the results they build. */
public class MapTest extends AppTest {

	/**
	 * The toast a search shows when the map service answers with ERROR_PERMISSION_DENIED. Tests
	 * compare it with the latest toast after each lookup.
	 */
	private static final String REFUSED = "错误号：" + MKEvent.ERROR_PERMISSION_DENIED;

	/** The map screen as the home page's map row starts it, the airport list loaded. */
	private static ActivityController<MyLocation> map() throws Exception {
		HomePageActivity home = start(HomePageActivity.class);
		// The airport list must be loaded before the home page's map row is tapped, as the map
		// screen reads it.
		waitFor(() -> app().getAirportList() != null);
		((ListView) home.findViewById(R.id.list)).performItemClick(null, 5, 5);
		// setup() takes the activity through create, start and resume. Returning the controller
		// lets a test pause and resume the same instance later.
		return Robolectric.buildActivity(MyLocation.class, next(home)).setup();
	}

	/**
	 * Longitude stays at 117.2, and the latitude in degrees reaches the app as latitudeE6, so
	 * 39.12 becomes 39120000.
	 */
	private static void fix(MyLocation map, double latitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(117.2);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The simulated location is delivered through the looper, so it is idled before the screen
		// reacts.
		idle();
	}

	/** The route screen as MyLocation's route button starts it, for a user located in Tianjin. */
	private static RoutePlan route() {
		// The extras match what MyLocation's route button puts. The airport and search address are
		// empty, and the start is the user's street in Tianjin.
		return start(RoutePlan.class, new Intent(app(), RoutePlan.class).putExtra("myLocationAddrName", "南京路")
				.putExtra("mySearchCityAirport", "").putExtra("myLocationCity", "天津").putExtra("mySearchAddr", "")
				.putExtra("mySearchCity", "天津"));
	}

	private static MKSearchListener listener(RoutePlan r) throws Exception {
		// RoutePlan holds its MKSearch in the private field mSearch, and MKSearch holds the
		// listener from init in a private field named listener. Renaming either field breaks every
		// test that uses this helper.
		Field search = RoutePlan.class.getDeclaredField("mSearch"), listener = MKSearch.class.getDeclaredField("listener");
		search.setAccessible(true);
		listener.setAccessible(true);
		return (MKSearchListener) listener.get(search.get(r));
	}

	private static MKPoiResult places(String... names) {
		MKPoiResult found = new MKPoiResult();
		for (int i = 0; i < names.length; i++) {
			MKPoiInfo p = new MKPoiInfo();
			p.name = names[i];
			p.address = "天津市" + names[i];
			// POI i sits at latitudeE6 39130000 + i*1000 on one longitude, so two names give
			// 39130000 and 39131000. Each address is the name with the city prefix.
			p.pt = new GeoPoint(39130000 + i * 1000, 117200000);
			found.getAllPoi().add(p);
		}
		return found;
	}

	/** A route result of one plan of one route, from the start given. */
	private static <P extends MKRoutePlan, R extends RouteResult<P>> R found(R result, P plan, MKPlanNode start) {
		// The result holds exactly one plan with one empty route, so index 0 of its plans and of
		// that plan's routes both exist, and the start node is set on the result.
		plan.addRoute(new MKRoute());
		result.addPlan(plan);
		result.setStart(start);
		return result;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mapScreenChecksBeforeAnyCity() throws Exception {
		MyLocation map = start(MyLocation.class);
		// The startup toast is posted through the looper and shows only after idling.
		idle();
		assertEquals("地图授权未通过，地图服务不可用", ShadowToast.getTextOfLatestToast());
		click(map, R.id.button_location_city);
		// This screen was started directly, without loadAirports, so the city button finds no
		// airport list.
		assertEquals("机场列表为空", lastAlert());
		click(map, R.id.button_location_route);
		// The route button needs a located city, and the search button needs a place name.
		assertEquals("请先定位城市", lastAlert());
		click(map, R.id.button_location_search);
		assertEquals("请输入您所需要搜索的地名", lastAlert());
		// no fix in half a minute: the network alert
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("网络故障", lastAlert());
		// the older map screen opens with its own layout
		assertTrue(shown(start(com.drabera.tianjinair.activity.MapActivity.class)).contains("地图"));
	}

	@Test
	public void locationFixFindsCityAndPlaces() throws Exception {
		ActivityController<MyLocation> screen = map();
		MyLocation map = screen.get();
		// The location sets off a reverse address lookup, which the service refuses.
		fix(map, 39.12);
		assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());

		// A fresh MySearchListener bound to this screen stands in for the answer the refused
		// service never gives.
		MyLocation.MySearchListener listener = map.new MySearchListener();
		MKAddrInfo here = new MKAddrInfo();
		here.strAddr = "南京路";
		here.addressComponents.district = "天津";
		listener.onGetAddrResult(here, 0);
		// The district of the address answer becomes the city shown on the city button.
		assertEquals("天津", text(map, R.id.button_location_city));

		type(map, R.id.edittext_lacation_addr, "天津站");
		click(map, R.id.button_location_search);
		// Before any result arrives, the place search shows the parse-failure toast.
		assertEquals("解析失败", ShadowToast.getTextOfLatestToast());
		listener.onGetPoiResult(places("天津站", "天津西站"), 0, 0);
		MapView view = map.findViewById(R.id.bmapView);
		// The place marks are overlay 1, one item per POI in result order.
		ItemizedOverlay<?> marks = (ItemizedOverlay<?>) view.getOverlays().get(1);
		assertEquals(2, marks.size());
		assertEquals("天津西站", marks.getItem(1).getTitle());

		click(map, R.id.button_location_route);
		Intent plan = next(map);
		assertEquals(RoutePlan.class.getName(), plan.getComponent().getClassName());
		// The route intent carries the located city and street, and the app keeps the location as
		// E6 degrees: 39.12 becomes 39120000.
		assertEquals("天津", plan.getStringExtra("mySearchCity"));
		assertEquals("南京路", plan.getStringExtra("myLocationAddrName"));
		assertEquals(39120000, app().getMyLocationPt().getLatitudeE6());
		// away and back, the screen follows the fixes again
		screen.pause().resume();
		// After pause and resume the screen must take location updates again, so the new latitude
		// 39.13 reaches the app as 39130000.
		fix(map, 39.13);
		click(map, R.id.button_location_route);
		next(map);
		assertEquals(39130000, app().getMyLocationPt().getLatitudeE6());
	}

	@Test
	public void pickedAirportIsFoundOnTheMap() throws Exception {
		MyLocation map = map().get();
		click(map, R.id.button_location_city);
		// Picking Beijing from the city picker sets the button text and starts a lookup, which is
		// refused.
		pick(map, "北京");
		assertEquals("北京", text(map, R.id.button_location_city));
		assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());

		MKAddrInfo airport = new MKAddrInfo();
		airport.strAddr = "北京首都国际机场";
		airport.geoPt = new GeoPoint(40080000, 116580000);
		map.new MySearchListener().onGetAddrResult(airport, 0);
		// The toast gives the point in degrees with six decimals: 40080000 E6 becomes 40.080000.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("(北京首都国际机场) 纬度：40.080000 经度：116.580000"));
		MapView view = map.findViewById(R.id.bmapView);
		// The airport mark is the first overlay's first item.
		assertEquals("北京首都国际机场", ((ItemizedOverlay<?>) view.getOverlays().get(0)).getItem(0).getTitle());
	}

	@Test
	public void routesByBusCarAndWalk() throws Exception {
		RoutePlan r = route();
		// The start field opens as the "my location" placeholder, taken from the located street.
		assertEquals("我的位置", text(r, R.id.edittext_route_start));
		click(r, R.id.button_route_bus);
		assertEquals("请输入目的地", lastAlert());

		type(r, R.id.edittext_route_end, "天津站");
		click(r, R.id.button_route_bus);
		// The bus search is refused, so the screen reports no bus route and hides the map.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有公车路线存在"));
		MapView view = r.findViewById(R.id.bmapView);
		assertEquals(View.GONE, view.getVisibility());

		MKPlanNode start = new MKPlanNode();
		start.pt = new GeoPoint(39120000, 117200000);
		// A transit result with one plan makes the map visible and puts a TransitOverlay first.
		listener(r).onGetTransitRouteResult(found(new MKTransitRouteResult(), new MKTransitRoutePlan(), start), 0);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertTrue(view.getOverlays().get(0) instanceof TransitOverlay);

		click(r, R.id.button_route_driving);
		// A driving result replaces the first overlay with a RouteOverlay.
		listener(r).onGetDrivingRouteResult(found(new MKDrivingRouteResult(), new MKRoutePlan(), start), 0);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertTrue(view.getOverlays().get(0) instanceof RouteOverlay);

		click(r, R.id.button_route_walk);
		// A walking result with no plan hides the map again and shows the no-walking-route toast.
		listener(r).onGetWalkingRouteResult(new MKWalkingRouteResult(), 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有步行路线存在"));
		assertEquals(View.GONE, view.getVisibility());
	}

	@Test
	public void unclearPlaceNamesOfferCandidates() throws Exception {
		RoutePlan r = route();
		type(r, R.id.edittext_route_end, "我的位置");
		click(r, R.id.button_route_query);
		// Ending at the same placeholder as the start is refused before any lookup.
		assertEquals("起始地和目的地不能相同", lastAlert());

		type(r, R.id.edittext_route_end, "天津站");
		click(r, R.id.button_route_query);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请确认地址输入正确"));
		listener(r).onGetPoiResult(places("南京路步行街", "南京路地铁站"), 0, 0);
		assertEquals(View.GONE, r.findViewById(R.id.listview_route_addlist).getVisibility()); // the list waits for the end lookup
		// Running the looper between the two answers lets work queued by the first answer finish
		// before the second arrives.
		idle();
		listener(r).onGetPoiResult(places("天津站东广场", "天津站后广场"), 0, 0);
		String s = shown(r);
		assertTrue(s, s.contains("起始地列表") && s.contains("南京路地铁站") && s.contains("目的地列表") && s.contains("天津站后广场"));
		((ListView) r.findViewById(R.id.listview_route_addlist)).performItemClick(null, 2, 0);
		((ListView) r.findViewById(R.id.listview_route_addlist)).performItemClick(null, 4, 0);
		// The candidate list reads: 0 start header, 1 and 2 start places, 3 end header, 4 and 5
		// end places. Clicking 2 and 4 therefore picks the second start place and the first end
		// place.
		assertEquals("南京路地铁站", text(r, R.id.edittext_route_start));
		assertEquals("天津站东广场", text(r, R.id.edittext_route_end));

		// names found once each: the bus route is asked only after both lookups, from the place found for 我的位置
		r = route();
		// A one-element array lets the anonymous subclass record the start node it was asked with.
		final MKPlanNode[] asked = new MKPlanNode[1];
		MKSearch spy = new MKSearch() {
			@Override
			public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
				asked[0] = start;
				return super.transitSearch(city, start, end);
			}
		};
		// The spy is bound to the screen's own listener, so the answers given below still reach
		// the screen.
		spy.init(null, listener(r));
		Field search = RoutePlan.class.getDeclaredField("mSearch");
		search.setAccessible(true);
		search.set(r, spy);
		type(r, R.id.edittext_route_end, "天津站");
		click(r, R.id.button_route_query);
		listener(r).onGetPoiResult(places("南京路步行街"), 0, 0);
		idle();
		// After only the start lookup has answered, no bus search has been made.
		assertEquals(null, asked[0]);
		listener(r).onGetPoiResult(places("天津站"), 0, 0);
		// Once the single end place arrives, the bus search starts from the single place found for
		// the placeholder.
		assertEquals("南京路步行街", asked[0].name);
	}
}
