package com.drabera.tianjinair.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The screens of a booking or an order; finishAll closes them all (after payment).
 */
public class Close {
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			// Screens already finishing are skipped, so finish is not called on them a second
			// time.
			if (!activity.isFinishing())
				activity.finish();
		}
		// Cleared so a later finishAll does not revisit finished screens and the list no longer
		// holds them.
		activities.clear();
	}
}
