// Stand-in of the outside map SDK com.baidu.mapapi (no map, key always refused).
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKRoutePlan {
	private final ArrayList<MKRoute> routes = new ArrayList<MKRoute>();

	public void addRoute(MKRoute route) {
		routes.add(route);
	}

	/** null when there is no such route. */
	public MKRoute getRoute(int i) {
		return i < routes.size() ? routes.get(i) : null;
	}
}
