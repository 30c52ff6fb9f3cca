// Stand-in of the outside map SDK com.baidu.mapapi (no map, key always refused).
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Passes on the fixes of Android's GPS and network providers to the listeners registered. */
public class MKLocationManager {
	private final LocationManager manager;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private final android.location.LocationListener relay = (Location location) -> {
		for (LocationListener l : new ArrayList<LocationListener>(listeners))
			l.onLocationChanged(location);
	};

	MKLocationManager(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (listeners.isEmpty())
			for (String provider : manager.getAllProviders())
				if (LocationManager.GPS_PROVIDER.equals(provider)
						|| LocationManager.NETWORK_PROVIDER.equals(provider))
					manager.requestLocationUpdates(provider, 0, 0, relay, Looper.getMainLooper());
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty())
			manager.removeUpdates(relay);
	}
}
