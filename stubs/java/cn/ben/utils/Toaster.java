/*
 * Stand-in for the app author's own helper library cn.ben.utils (not published anywhere), replacing
 * its Toaster: short and long toasts.
 */
package cn.ben.utils;

import android.content.Context;
import android.widget.Toast;

public final class Toaster {
	private Toaster() {
	}

	public static void showShort(Context c, int resId) {
		Toast.makeText(c, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context c, CharSequence text) {
		Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context c, int resId) {
		Toast.makeText(c, resId, Toast.LENGTH_LONG).show();
	}
}
