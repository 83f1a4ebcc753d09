/*
 * Runs on each change of hourWheel: when the new value is above minuteWheel.d(), minuteWheel.c is
 * called with that value; otherwise nothing happens.
 */
package cn.ym.voicefriend.ui;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/** The start hour may not pass the end hour: the end wheel follows it. */
class WheelHourListener implements OnWheelChangedListener {
	private final SettingsActivity activity;

	WheelHourListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (newValue > activity.minuteWheel.d())
			activity.minuteWheel.c(newValue);
	}
}
