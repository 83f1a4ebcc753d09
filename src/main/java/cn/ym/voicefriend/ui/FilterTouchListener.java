/*
 * Toggles the nearby filter panel when the finger lifts, and consumes every touch, so one tap
 * gives exactly one toggle.
 */
package cn.ym.voicefriend.ui;

import android.view.MotionEvent;
import android.view.View;

/** The filter handle: a tap opens or closes the filter panel. */
class FilterTouchListener implements View.OnTouchListener {
	private final NearbyListActivity activity;

	FilterTouchListener(NearbyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			activity.onHandle(v);
		return true;
	}
}
