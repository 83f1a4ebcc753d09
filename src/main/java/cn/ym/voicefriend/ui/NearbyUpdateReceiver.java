/*
 * Reloads the nearby list from the first page when the broadcast arrives; unlike a filter change,
 * it leaves isRefreshing as it is.
 */
package cn.ym.voicefriend.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** UPDATE_LIST on the nearby list: reload from the first page. */
class NearbyUpdateReceiver extends BroadcastReceiver {
	private final NearbyListActivity activity;

	NearbyUpdateReceiver(NearbyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.isFirstPage = true;
		activity.loadNearbyList();
	}
}
