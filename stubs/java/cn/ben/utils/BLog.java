/*
 * Stand-in for the app author's own helper library cn.ben.utils (not published anywhere), replacing
 * its BLog debug logger (android.util.Log underneath).
 */
package cn.ben.utils;

import android.util.Log;

public final class BLog {
	private BLog() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d("BLog", String.valueOf(msg));
	}
}
