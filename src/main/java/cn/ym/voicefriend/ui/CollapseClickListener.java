/*
 * Forwards each tap on the view it is attached to to the owning VoiceListActivity's hidePanel,
 * whichever view was tapped.
 */
package cn.ym.voicefriend.ui;

import android.view.View;

/** Closes the age panel without searching. */
class CollapseClickListener implements View.OnClickListener {
	private final VoiceListActivity activity;

	CollapseClickListener(VoiceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hidePanel();
	}
}
