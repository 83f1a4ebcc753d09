/*
 * Reloads the public voices from the first page with the chosen ages, setting both flags before
 * the load call, then slides the age panel away.
 */
package cn.ym.voicefriend.ui;

import android.view.View;

/** "Search" on the age panel: reload the public voices with the chosen ages. */
class ExpandClickListener implements View.OnClickListener {
	private final VoiceListActivity activity;

	ExpandClickListener(VoiceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.firstPage = true;
		activity.refreshPending = true;
		activity.loadVoices();
		activity.hidePanel();
	}
}
