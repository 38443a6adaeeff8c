/*
 * Stand-in for AMap's location SDK (com.amap.api.location): requestLocationUpdates hands the
 * device's current fix (see DeviceFix) to the listener on the main thread, unless removeUpdates
 * or destory comes first; with no fix nothing is delivered.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tordalia.stub.location.DeviceFix;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		listeners.add(listener);
		handler.post(new Runnable() {
			@Override
			public void run() {
				DeviceFix fix = DeviceFix.read(context);
				if (fix != null && listeners.contains(listener)) {
					listener.onLocationChanged(new AMapLocation(fix.latitude, fix.longitude, fix.city));
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destory() {
		listeners.clear();
	}
}
