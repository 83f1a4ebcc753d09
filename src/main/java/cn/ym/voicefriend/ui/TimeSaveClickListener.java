/*
 * Each click first sends the listen-time update through SettingsActivity and then dismisses its
 * dialog, in that order.
 */
package cn.ym.voicefriend.ui;

import android.view.View;

/** Saves the listen hours on the server and closes the picker. */
class TimeSaveClickListener implements View.OnClickListener {
	private final SettingsActivity activity;

	TimeSaveClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestListenTimeUpdate();
		activity.dismissDialog();
	}
}
