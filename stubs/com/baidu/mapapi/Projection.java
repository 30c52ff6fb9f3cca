// Stand-in of the outside map SDK com.baidu.mapapi (no map, key always refused).
package com.baidu.mapapi;

import android.graphics.Point;

/** Plain linear projection around the map centre: the world is 256 * 2^zoom pixels wide. */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double pixelsPerE6() {
		return 256.0 * (1 << mapView.zoom) / 360E6;
	}

	public Point toPixels(GeoPoint pt, Point out) {
		if (out == null)
			out = new Point();
		out.x = mapView.getWidth() / 2 + (int) Math.round(
				(pt.getLongitudeE6() - mapView.center.getLongitudeE6()) * pixelsPerE6());
		out.y = mapView.getHeight() / 2 - (int) Math.round(
				(pt.getLatitudeE6() - mapView.center.getLatitudeE6()) * pixelsPerE6());
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		return new GeoPoint(
				mapView.center.getLatitudeE6() - (int) Math.round((y - mapView.getHeight() / 2) / pixelsPerE6()),
				mapView.center.getLongitudeE6() + (int) Math.round((x - mapView.getWidth() / 2) / pixelsPerE6()));
	}
}
