// Stand-in of the outside map SDK com.baidu.mapapi (no map, key always refused).
package com.baidu.mapapi;

import java.util.ArrayList;

/** What the route results share (a class of this stand-in only). */
public class RouteResult<Plan extends MKRoutePlan> {
	private final ArrayList<Plan> plans = new ArrayList<Plan>();
	private MKPlanNode start;

	public void addPlan(Plan plan) {
		plans.add(plan);
	}

	public int getNumPlan() {
		return plans.size();
	}

	/** null when there is no such plan. */
	public Plan getPlan(int i) {
		return i < plans.size() ? plans.get(i) : null;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public void setStart(MKPlanNode start) {
		this.start = start;
	}
}
