// Stand-in of the outside map SDK com.baidu.mapapi (no map, key always refused).
package com.baidu.mapapi;

import android.app.Activity;

/** Holds the transit plan; draws nothing. */
public class TransitOverlay extends Overlay {
	MKTransitRoutePlan plan;

	/**
	 * The activity and map view are ignored, so nothing is drawn, unlike the SDK overlay, which
	 * draws the plan on that map.
	 */
	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
		this.plan = plan;
	}
}
