/*
 * Any received intent resets firstPage to true and then calls loadVoices.
 */
package cn.ym.voicefriend.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** UPDATE_LIST on the own profile: reload the own voices from the first page. */
class UpdateReceiver extends BroadcastReceiver {
	private final InformationActivity activity;

	UpdateReceiver(InformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.firstPage = true;
		activity.loadVoices();
	}
}
