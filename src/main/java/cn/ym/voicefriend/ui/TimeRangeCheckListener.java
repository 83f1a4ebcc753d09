/*
 * Acts only when the box becomes checked, calling c with 0 on hourWheel and with 24 on
 * minuteWheel; unchecking leaves both wheels unchanged.
 */
package cn.ym.voicefriend.ui;

import android.widget.CompoundButton;

/** "All day" sets the listen hours to 0-24. */
class TimeRangeCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingsActivity activity;

	TimeRangeCheckListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			activity.hourWheel.c(0);
			activity.minuteWheel.c(24);
		}
	}
}
