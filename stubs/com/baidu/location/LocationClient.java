/*
 * Stand-in for Baidu's location SDK (com.baidu.location): the location client. start() and
 * requestLocation() each hand the device's current fix (see DeviceFix) to the registered
 * listeners on the main thread; with no fix nothing is delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tordalia.stub.location.DeviceFix;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			requestLocation();
		}
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				DeviceFix fix = DeviceFix.read(context);
				if (started && fix != null) {
					BDLocation loc = new BDLocation(fix.latitude, fix.longitude, fix.city);
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
						l.onReceiveLocation(loc);
					}
				}
			}
		});
		return 0;
	}
}
