/*
 * Converts dp to pixels by screen density, rounding to the nearest pixel; for example, 10 dp at
 * density 1.5 gives 15.
 */
package com.pritero.showvideo.refresh.view;

import android.content.Context;

/**
 * dip to pixel conversion.
 */
public class DipUtils {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
