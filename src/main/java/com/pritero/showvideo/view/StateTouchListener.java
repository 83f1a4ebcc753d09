/*
 * Sets alpha to 0.6 on press and back to 1 on release or cancel; move events change nothing, so
 * the view stays dimmed until one of those two arrives.
 */
package com.pritero.showvideo.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pressed feedback for a view: dimmed while touched. Returns false so that the view's own
 * click listener still runs.
 */
public class StateTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setAlpha(0.6f);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(1f);
			break;
		}
		return false;
	}
}
