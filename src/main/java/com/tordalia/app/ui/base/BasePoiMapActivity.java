package com.tordalia.app.ui.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;

import de.greenrobot.event.EventBus;

/**
 * A screen around an AMap map (R.id.mapview in its layout) showing places (POI) as marks: my
 * position, camera moves, the places' info windows and navigation to a place.
 */
public class BasePoiMapActivity extends BaseActivtiy implements AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener,
		AMap.InfoWindowAdapter {
	private AMap mAMap;
	protected MarkLayer markLayer;
	private boolean initMyPos, animated;
	private LatLng myPos;

	/** A place as its mark's info window shows it. */
	public static class POI {
		public String name, phone, address, contracter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	protected void initMap() {
		mAMap = ((MapView) findViewById(R.id.mapview)).getMap();
		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnMapClickListener(this);
		mAMap.setOnMapLoadedListener(this);
		mAMap.setInfoWindowAdapter(this);
		markLayer = new MarkLayer(mAMap);
	}

	protected AMap getAMap() {
		return mAMap;
	}

	protected void setAnimated(boolean animated) {
		this.animated = animated;
	}

	/** Whether the camera goes to my position once it is known. */
	protected void setInitMyPos(boolean initMyPos) {
		this.initMyPos = initMyPos;
		if (initMyPos) {
			changeCameraToMyPosition();
		}
	}

	/** My latest position, or null before the first fix. */
	protected LatLng getMyPos() {
		if (myPos == null && LocManager.getInstance() != null && LocManager.getInstance().getLastEvent() != null) {
			MyLocUpdateEvent e = LocManager.getInstance().getLastEvent();
			myPos = new LatLng(e.getLat(), e.getLon());
		}
		return myPos;
	}

	public void onEventMainThread(MyLocUpdateEvent e) {
		boolean first = myPos == null;
		myPos = new LatLng(e.getLat(), e.getLon());
		if (first && initMyPos) {
			changeCameraToMyPosition();
		}
	}

	private void move(CameraUpdate update) {
		if (animated) {
			mAMap.animateCamera(update);
		} else {
			mAMap.moveCamera(update);
		}
	}

	protected void changeCameraToMyPosition() {
		if (getMyPos() != null) {
			move(CameraUpdateFactory.newLatLngZoom(getMyPos(), 15));
		}
	}

	protected void changeCamera(double lat, double lng) {
		move(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
	}

	/** Fits the camera to the layer's marks. */
	protected void adjustMapBy(MarkLayer layer) {
		layer.fitCamera(60);
	}

	@Override
	public void onMapLoaded() {
	}

	protected void clear(MarkLayer layer) {
		layer.clear();
	}

	/** Puts the layer's marks on the map, a place's titled with its name. */
	protected void printMarkLayer(MarkLayer layer) {
		for (Mark m : layer.values()) {
			if (m.getData() instanceof POI) {
				POI poi = (POI) m.getData();
				m.setTitle(poi.name);
				m.setSnippet(poi.phone + "\n" + poi.address);
			}
		}
		layer.print();
	}

	protected Mark getPOIFromLayer(MarkLayer layer, Marker marker) {
		return layer.find(marker);
	}

	protected void showInfoView(Mark mark) {
		mark.showInfoWindow();
	}

	/** The place's name, contact, phone and address above its marker. */
	@Override
	public View getInfoWindow(Marker marker) {
		Mark mark = getPOIFromLayer(markLayer, marker);
		if (mark == null || !(mark.getData() instanceof POI)) {
			return null;
		}
		POI poi = (POI) mark.getData();
		View v = LayoutInflater.from(this).inflate(R.layout.poi_pop, null);
		((TextView) v.findViewById(R.id.poi_name)).setText(poi.name);
		((TextView) v.findViewById(R.id.poi_contracter)).setText(poi.contracter);
		((TextView) v.findViewById(R.id.poi_phone)).setText(poi.phone);
		((TextView) v.findViewById(R.id.poi_address)).setText(poi.address);
		return v;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/** Lets the map open the marker's info window. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		markLayer.hideInfoWindows();
	}

	/** Hands the destination to a navigation app: Baidu's map when installed, else any map app. */
	protected void showBaiDduNavi(double lat, double lng) {
		showBaiDduNavi(this, lat, lng);
	}

	static void showBaiDduNavi(Context context, double lat, double lng) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=" + lat + "," + lng + "&mode=driving"));
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent.setData(Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.no_navi_app, Toast.LENGTH_SHORT).show();
		}
	}
}
