// Stand-in of the outside map SDK com.baidu.mapapi (no map, key always refused).
package com.baidu.mapapi;

public class MKEvent {
	/** What the licence server answers for a key it does not know. */
	public static final int ERROR_PERMISSION_DENIED = 300;
}
