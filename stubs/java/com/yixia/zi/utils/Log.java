/*
 * Stand-in for the logging helper of the video SDK family (com.yixia.zi.utils.Log), which is not published
 * anywhere usable. It writes to android.util.Log.
 */
package com.yixia.zi.utils;

public class Log {
	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, msg);
	}
}
