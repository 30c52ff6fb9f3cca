// Stand-in of the outside map SDK com.baidu.mapapi (no map, key always refused).
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

/**
 * The licence server refuses our key, so each search answers its listener, on the main thread,
 * with a null result and MKEvent.ERROR_PERMISSION_DENIED.
 */
public class MKSearch {
	public static final int EBUS_TRANSFER_FIRST = 4;
	public static final int ECAR_TIME_FIRST = 0;
	private static final int REFUSED = MKEvent.ERROR_PERMISSION_DENIED;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public void setTransitPolicy(int policy) {
	}

	public void setDrivingPolicy(int policy) {
	}

	public int reverseGeocode(GeoPoint pt) {
		return answer(() -> listener.onGetAddrResult(null, REFUSED));
	}

	public int geocode(String addr, String city) {
		return answer(() -> listener.onGetAddrResult(null, REFUSED));
	}

	public int poiSearchInCity(String city, String key) {
		return answer(() -> listener.onGetPoiResult(null, 0, REFUSED));
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		return answer(() -> listener.onGetTransitRouteResult(null, REFUSED));
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return answer(() -> listener.onGetDrivingRouteResult(null, REFUSED));
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return answer(() -> listener.onGetWalkingRouteResult(null, REFUSED));
	}

	/** A search made before init has no listener to answer. */
	private int answer(final Runnable reply) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null)
				reply.run();
		});
		return 0;
	}
}
