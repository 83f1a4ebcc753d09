/*
 * Runs on each change of minuteWheel: when the new value is below hourWheel.d(), hourWheel.c is
 * called with that value; otherwise nothing happens.
 */
package cn.ym.voicefriend.ui;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/** The end hour may not fall before the start hour: the start wheel follows it. */
class WheelMinuteListener implements OnWheelChangedListener {
	private final SettingsActivity activity;

	WheelMinuteListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (newValue < activity.hourWheel.d())
			activity.hourWheel.c(newValue);
	}
}
