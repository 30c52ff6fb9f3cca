/*
 * Wraps one Baidu map MKPoiInfo as an end address; it stays null until set.
 */
package com.drabera.tianjinair.bean;

import com.baidu.mapapi.MKPoiInfo;

public class EndAddrInfo {
	
	MKPoiInfo poiInfo = null;

	public MKPoiInfo getPoiInfo() {
		return poiInfo;
	}

	public void setPoiInfo(MKPoiInfo poiInfo) {
		this.poiInfo = poiInfo;
	}
	
}
