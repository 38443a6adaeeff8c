/*
 * Stand-in for the maker's UI library com.tordalia.oxygen (not obtainable): its log helper,
 * with the members the app calls.
 */
package com.tordalia.oxygen.util;

import android.util.Log;

public class Logs {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
