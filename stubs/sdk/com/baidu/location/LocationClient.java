// Stand-in for the Baidu location SDK (a device service that can't be had here): reads Android's
// LocationManager (last known GPS fix, else network fix) on start(), on requestLocation() and every
// scanSpan ms on the main looper until stop(); without a fix both values are Double.MIN_VALUE.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			// Only the platform's cached fixes are read and no new one is ever requested, so a
			// device holding none gets no position at all, whereas the Baidu SDK locates actively.
			Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) {
				fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			BDLocation location = fix == null ? new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE)
					: new BDLocation(fix.getLongitude(), fix.getLatitude());
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			deliver.run();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		handler.removeCallbacks(scan);
		handler.post(scan);
	}

	public void requestLocation() {
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
		handler.removeCallbacks(deliver);
	}
}
