/*
 * Returns the last position Android has cached, asking the network provider first and GPS only
 * when that has none. It never requests a fresh fix.
 */
package cn.ym.voicefriend.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The last position the device knows, from the network or else from GPS. */
public class LocationHelper {

	public static Location getLastLocation(Context context) {
		LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null)
					return location;
			}
		} catch (SecurityException e) {
			// no location permission: no position
		}
		// Reached when neither provider has a cached fix, or when location permission is missing.
		return null;
	}
}
