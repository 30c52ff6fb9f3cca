// Stand-in of the outside map SDK com.baidu.mapapi (no map, key always refused).
package com.baidu.mapapi;

public class MKPoiInfo {
	public String name;
	public String address;
	public GeoPoint pt;
}
