/*
 * Static helpers: a numeric comparison of dotted version strings, and a black-text wrapper for
 * error messages.
 */
package cn.ym.voicefriend.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class ValidationMessages {
	private ValidationMessages() {
	}

	/** -1 when local is older than remote, 1 when newer, 0 when equal; parts compare as numbers. */
	public static int compareVersion(String local, String remote) {
		// A null version counts as having no parts, so it ties with "0".
		String[] a = local == null ? new String[0] : local.split("\\.");
		String[] b = remote == null ? new String[0] : remote.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// A missing part counts as 0: "1.2" vs "1.10" compares 2 with 10 and returns -1, while
			// "1.0" vs "1" returns 0.
			int x = i < a.length ? parse(a[i]) : 0;
			int y = i < b.length ? parse(b[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			// A part that isn't a number, including an empty one as in "1..2", counts as 0.
			return 0;
		}
	}

	/** An input error text for EditText.setError, dark so it reads on the light error popup. */
	public static CharSequence format(String msg) {
		SpannableString text = new SpannableString(msg);
		text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, msg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
}
