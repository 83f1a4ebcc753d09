/*
 * Stores the found position on the nearby list and starts its first-page load. With no fix, the
 * old coordinates stay and the load still runs.
 */
package cn.ym.voicefriend.ui;

import cn.ym.voicefriend.location.NetworkMonitor;

/** The position found for the nearby list: it starts the first load. */
class NetworkCallback implements NetworkMonitor.Callback {
	private final NearbyListActivity activity;

	NetworkCallback(NearbyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocated(String latitude, String longitude) {
		if (latitude != null) {
			activity.latitude = latitude;
			activity.longitude = longitude;
		}
		activity.isFirstPage = true;
		activity.loadNearbyList();
	}
}
