/*
 * Wraps a Baidu LocationClient in a process-wide singleton that init creates and getInstance
 * returns, which is null until init has run. Construction registers the listener, sets a 60-second
 * scan with GPS and gcj02 coordinates, starts the client and asks for an immediate fix. Each fix
 * replaces the cached MyLocUpdateEvent. Only the first fix is passed to MyCardManager. The change
 * listener hears about new city names. acceptLastEvent reposts the cached event on EventBus for
 * late subscribers.
 */
package com.tordalia.app.manager;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tordalia.app.MyApplication;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.client.data.MyCardManager;

import de.greenrobot.event.EventBus;

public class LocManager {
	private static LocManager instance;
	private LocationClient mLocationClient;

	private static final String TAG = "LocManager";
	private static final int DEFAULT_INTERVAL = 60 * 1000;
	private MyLocUpdateEvent mLastEvent;

	public static void init(Context context) {
		instance = new LocManager(context);
	}

	public static LocManager getInstance() {
		return instance;
	}

	private LocManager(Context context) {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(new MyLocationListenner());
		setLocationOption(DEFAULT_INTERVAL);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * Starts true and is cleared after the first fix, so MyCardManager receives one location per
	 * LocManager instance.
	 */
	private boolean upload = true;

	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			String city = location.getCity();
			mLastEvent = MyLocUpdateEvent.createBy(location.getLatitude(), location.getLongitude());
			mLastEvent.setCity(city);
			
			if (upload) {
				MyCardManager.getInstance().putMyLocEvent(MyApplication.APP_CONTEXT, mLastEvent);
				upload = false;
			}

			Log.i(TAG, "onReceiveLocation:" + mLastEvent);
			// A null city keeps the previous cityName and skips the listener. Because cityName
			// starts null, the first non-null city always counts as a change.
			if (city != null) {
				if (!city.equals(cityName)) {
					cityName = city;

					if (mlocationChangeListenner != null) {
						mlocationChangeListenner.cityChange(city);
					}
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private LocationChangeListenner mlocationChangeListenner;

	public void setLocationChangeListenner(LocationChangeListenner locationChangeListenner) {
		this.mlocationChangeListenner = locationChangeListenner;
	}

	public interface LocationChangeListenner {
		public void cityChange(String city);
	}

	private String cityName;

	public String getCityName() {
		return cityName;
	}

	/**
	 * Returns false before any fix has arrived, and in that case nothing is posted.
	 */
	public boolean acceptLastEvent() {
		if (mLastEvent != null) {
			EventBus.getDefault().post(mLastEvent);
		}
		return mLastEvent != null;
	}

	public MyLocUpdateEvent getLastEvent() {
		return mLastEvent;
	}

	private void setLocationOption(int interval) {
		Log.i(TAG, "start loc interval:" + interval);
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		option.setCoorType("gcj02");// 设置坐标类型
		// The interval is in milliseconds, so DEFAULT_INTERVAL of 60 * 1000 asks for a fix every
		// minute.
		option.setScanSpan(interval);
		option.disableCache(true);
		mLocationClient.setLocOption(option);
	}
	
}
