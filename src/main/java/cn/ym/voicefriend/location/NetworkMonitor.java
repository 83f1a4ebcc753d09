/*
 * Reads the device's last known position through LocationHelper and reports it to a callback as
 * two strings. The report runs on the main thread, after the main-thread work already queued;
 * constructing the object is what starts the lookup.
 */
package cn.ym.voicefriend.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

/**
 * Looks up the device's position once the caller has been set up (on the next turn of the main
 * thread) and hands it to the callback: the network or GPS fix, or nulls when there is none.
 */
public class NetworkMonitor {

	public interface Callback {
		void onLocated(String latitude, String longitude);
	}

	public NetworkMonitor(final Callback callback, final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Location location = LocationHelper.getLastLocation(context);
				// No fix gives both values as null, so a caller can test the latitude alone.
				if (location == null)
					callback.onLocated(null, null);
				else
					callback.onLocated(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
			}
		});
	}
}
