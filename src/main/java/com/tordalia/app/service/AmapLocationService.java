/*
 * Runs a background location service that posts each position fix, with its city, as a
 * MyLocUpdateEvent on the default EventBus. onCreate builds a Baidu LocationClient with an inner
 * listener. Each onStartCommand applies a scan interval, starts the client, and can first re-post
 * the last event. The latest event is kept in lastEvent, which both the Baidu listener and the
 * AMap callback write, so a caller can get a position without waiting for the next fix.
 */
package com.tordalia.app.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tordalia.app.event.MyLocUpdateEvent;

import de.greenrobot.event.EventBus;

public class AmapLocationService extends Service implements AMapLocationListener {
    /**
     * Intent extra: when it is true and a fix already exists, the last event is posted at once on
     * start.
     */
    public static final String GIVE_LAST = "give_last";
    public static final String INTERVAL = "interval";
    private LocationManagerProxy mAMapLocManager = null;
    private static final String TAG = "AmapLocationService";
    /**
     * One minute in milliseconds (60000), used when the intent carries no INTERVAL extra.
     */
    private static final int DEFAULT_INTERVAL = 1 * 60 * 1000;


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null fix is dropped, and lastEvent keeps its previous value.
        if (location != null) {
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            lastEvent = MyLocUpdateEvent.createBy(geoLat, geoLng);
            lastEvent.setCity(location.getCity());
            EventBus.getDefault().post(lastEvent);
            Log.i(TAG, "onLocationChanged:" + lastEvent);
        }
    }

    private LocationClient mLocationClient = null;
    private MyLocationListenner myListener = new MyLocationListenner();
    private MyLocUpdateEvent lastEvent;

    @Override
    public void onCreate() {
        super.onCreate();

        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int interval = DEFAULT_INTERVAL;
        // With START_STICKY, a restart can deliver a null intent. The default interval then
        // applies and no old event is re-posted.
        if (intent != null) {
            interval = intent.getIntExtra(INTERVAL, DEFAULT_INTERVAL);
            boolean giveLast = intent.getBooleanExtra(GIVE_LAST, false);
            if (giveLast && lastEvent != null) {
                // 立即通知上一次获取到的地址
                EventBus.getDefault().post(lastEvent);
            }
        }
        Log.i(TAG, "start loc interval:" + interval);
        // Options are set before start, so each start command can change the scan span. For
        // example, an INTERVAL extra of 30000 asks for a fix every 30 seconds.
        setLocationOption(interval);
        mLocationClient.start();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // ------------------------------------
    // 高德定位部分
    private void startAmapLocManager(int interval) {
        mAMapLocManager = LocationManagerProxy.getInstance(this);

        // Requests "lbs" updates every interval milliseconds with a minimum distance of 10, and
        // this service receives them as listener.
        mAMapLocManager.requestLocationUpdates("lbs", interval, 10, this);
        Log.i(TAG, "startAmapLocManager : " + interval);
    }

    private void stopAmapLocManager() {
        if (mAMapLocManager != null) {
            mAMapLocManager.removeUpdates(this);
            mAMapLocManager.destory();
        }
        // Set to null even when it already was, so a later start builds a fresh proxy.
        mAMapLocManager = null;
    }

    // ----------------------------------
    // 以下是百度地图部分

    private void setLocationOption(int interval) {
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        option.setAddrType("all");
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 设置发起定位请求的间隔时间
        option.setScanSpan(interval);
        option.disableCache(true);

        mLocationClient.setLocOption(option);
    }

    private class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            String city = location.getCity();
            lastEvent = MyLocUpdateEvent.createBy(location.getLatitude(), location.getLongitude());
            lastEvent.setCity(city);
            EventBus.getDefault().post(lastEvent);

            Log.i(TAG, "onLocationChanged:" + lastEvent);
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
