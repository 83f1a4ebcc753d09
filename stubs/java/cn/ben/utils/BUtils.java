/*
 * Stand-in for the app author's own helper library cn.ben.utils (not published anywhere), replacing
 * its BUtils: preferences, network/SIM/emulator checks and formatting, with only the members the app
 * calls. Written from the callers.
 */
package cn.ben.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;

public final class BUtils {
	private BUtils() {
	}

	private static SharedPreferences prefs(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
	}

	public static String get(Context c, String key, String def) {
		return prefs(c).getString(key, def);
	}

	public static boolean get(Context c, String key, boolean def) {
		return prefs(c).getBoolean(key, def);
	}

	public static int get(Context c, String key, int def) {
		return prefs(c).getInt(key, def);
	}

	public static void set(Context c, String key, String value) {
		prefs(c).edit().putString(key, value).commit();
	}

	public static void set(Context c, String key, boolean value) {
		prefs(c).edit().putBoolean(key, value).commit();
	}

	public static void set(Context c, String key, int value) {
		prefs(c).edit().putInt(key, value).commit();
	}

	public static boolean isNetworkAvailable(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Answers from the device's build properties, as emulator images report them. */
	public static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.equals("goldfish")
				|| Build.HARDWARE.equals("ranchu") || Build.PRODUCT.startsWith("sdk");
	}

	public static boolean isSimReady(Context c) {
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static String strFormat(Context c, int resId, Object... args) {
		return String.format(c.getString(resId), args);
	}

	public static SimpleDateFormat getSimpleDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}
}
