// Stand-in of the outside map SDK com.baidu.mapapi (no map, key always refused).
package com.baidu.mapapi;

public class MKEvent {
	/** This stand-in's own code for a refused key (any key is refused). */
	public static final int ERROR_PERMISSION_DENIED = 403;
}
