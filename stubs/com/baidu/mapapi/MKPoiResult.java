// Stand-in of the outside map SDK com.baidu.mapapi (no map, key always refused).
package com.baidu.mapapi;

import java.util.ArrayList;

/** Tests fill it through getAllPoi().add(...). */
public class MKPoiResult {
	private final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public int getCurrentNumPois() {
		return pois.size();
	}
}
