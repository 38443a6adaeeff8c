package com.tordalia.app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.zjt.R;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.client.ui.tab.CarNetMainActivity;

import de.greenrobot.event.EventBus;

/**
 * A fragment around an AMap map (R.id.mapview in its layout): my position (from LocManager and
 * later fixes), a mark layer, marker and map taps, and navigation to a place.
 */
public class BasePoiAMapFragment extends BaseFragment implements AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.InfoWindowAdapter {
	private AMap mAMap;
	protected MarkLayer markLayer;
	private boolean initMyPos;
	private LatLng myPos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** Whether the camera goes to my position once it is known. */
	protected void setInitMyPos(boolean initMyPos) {
		this.initMyPos = initMyPos;
		if (initMyPos && mAMap != null) {
			changeCameraToMyPosition();
		}
	}

	protected void initMap() {
		mAMap = ((MapView) getView().findViewById(R.id.mapview)).getMap();
		mAMap.setOnMarkerClickListener(this);
		mAMap.setOnMapClickListener(this);
		mAMap.setInfoWindowAdapter(this);
		markLayer = new MarkLayer(mAMap);
		// the list form of the tab (CarNetMainActivity.switchList)
		getView().findViewById(R.id.btn_nearby_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CarNetMainActivity) getActivity()).switchList();
			}
		});
		if (initMyPos) {
			changeCameraToMyPosition();
		}
	}

	protected AMap getAMap() {
		return mAMap;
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
		if (first && initMyPos && mAMap != null) {
			changeCameraToMyPosition();
		}
	}

	protected void changeCameraToMyPosition() {
		if (getMyPos() != null) {
			mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(getMyPos(), 15));
		}
	}

	protected void clear(MarkLayer layer) {
		layer.clear();
	}

	protected void clearChecked(MarkLayer layer) {
		layer.clearChecked();
	}

	protected void refreshMarkLayer(MarkLayer layer) {
		layer.refresh();
	}

	protected void printMarkLayer(MarkLayer layer) {
		layer.print();
	}

	protected Mark getPOIFromLayer(MarkLayer layer, Marker marker) {
		return layer.find(marker);
	}

	/** The view shown above a tapped marker; its R.id.pop_title gets the marker's title. */
	protected View onPopViewCreate() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.map_pop, null);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View v = onPopViewCreate();
		((TextView) v.findViewById(R.id.pop_title)).setText(marker.getTitle());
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
		BasePoiMapActivity.showBaiDduNavi(getActivity(), lat, lng);
	}
}
