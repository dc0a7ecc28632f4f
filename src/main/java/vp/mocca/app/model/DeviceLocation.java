package vp.mocca.app.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.selnera.core.ServiceProvider;

/**
 * The user's position for the models that show distances or local data.
 */
class DeviceLocation {

	/**
	 * The most recent position any enabled provider knows; null without permission or fix.
	 */
	static Location getLastKnownLocation() {
		LocationManager locationManager = (LocationManager) ServiceProvider.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			ServiceProvider.getInstance().getLoggerService().logDebug("No location permission");
		}
		return best;
	}
}
