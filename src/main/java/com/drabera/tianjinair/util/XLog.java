/*
 * Wraps android.util.Log so info and debug messages are written only in debug builds;
 * String.valueOf turns a null message into the text "null".
 */
package com.drabera.tianjinair.util;

import android.util.Log;

import com.drabera.tianjinair.BuildConfig;

/**
 * Debug log: writes through android.util.Log only while BuildConfig.DEBUG.
 */
public class XLog {
	private static final String TAG = "tianjinair";

	public static void i(String msg) {
		if (BuildConfig.DEBUG)
			Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.d(tag, String.valueOf(msg));
	}
}
