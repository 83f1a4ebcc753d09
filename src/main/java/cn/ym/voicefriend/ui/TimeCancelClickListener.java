/*
 * Only dismisses the settings dialog; unlike TimeSaveClickListener, no update request is sent.
 */
package cn.ym.voicefriend.ui;

import android.view.View;

/** Closes the listen hours picker without saving. */
class TimeCancelClickListener implements View.OnClickListener {
	private final SettingsActivity activity;

	TimeCancelClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog();
	}
}
