/*
 * Reloads the public voice list from the first page as a refresh when the broadcast arrives,
 * leaving the age panel as it is.
 */
package cn.ym.voicefriend.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** UPDATE_LIST on the public voices: reload from the first page. */
class ListRefreshReceiver extends BroadcastReceiver {
	private final VoiceListActivity activity;

	ListRefreshReceiver(VoiceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.firstPage = true;
		activity.refreshPending = true;
		activity.loadVoices();
	}
}
