// Stand-in (stubs/): Baidu location LocationClient, written from the app's calls. The device stands in
// Guangzhou: once started it reports a fix on the main thread, taken from the system properties
// location.latitude, location.longitude and location.address (defaults below), and again every
// scan span while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String DEFAULT_LATITUDE = "23.1291";
	private static final String DEFAULT_LONGITUDE = "113.2644";
	private static final String DEFAULT_ADDRESS = "广东省广州市天河区天河路385号";
	private static final float RADIUS = 40f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private BDLocation lastKnown;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("location.latitude", DEFAULT_LATITUDE)),
					Double.parseDouble(System.getProperty("location.longitude", DEFAULT_LONGITUDE)),
					RADIUS,
					option.isNeedAddress ? System.getProperty("location.address", DEFAULT_ADDRESS) : null);
			lastKnown = location;
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	/**
	 * The context goes unused here; the real client needs it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(fix);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	/** The last fix reported, or null before the first one. */
	public BDLocation getLastKnownLocation() {
		return lastKnown;
	}
}
