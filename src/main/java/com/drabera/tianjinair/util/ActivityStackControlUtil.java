package com.drabera.tianjinair.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The stack of open screens: each adds itself when made and removes itself when it ends.
 */
public class ActivityStackControlUtil {
	private static final ArrayList<Activity> activityList = new ArrayList<Activity>();

	public static void add(Activity activity) {
		// ArrayList.remove drops only the first match, so an Activity added twice needs two
		// removes, and removing one never added does nothing.
		activityList.add(activity);
	}

	public static void remove(Activity activity) {
		activityList.remove(activity);
	}
}
