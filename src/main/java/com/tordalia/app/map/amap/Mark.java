package com.tordalia.app.map.amap;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * One place on the AMap map: its icon (and the icon used while checked), title, direction and the
 * object it stands for. A MarkLayer puts it on the map as a Marker.
 */
public class Mark {
	private Bitmap bitmap, checkedBitmap;
	private LatLng position;
	private String title;
	private String snippet;
	private int direction;
	private boolean checked;
	private Object data;
	Marker marker;

	public static Mark create(Bitmap bitmap, double lat, double lng) {
		Mark m = new Mark();
		m.bitmap = bitmap;
		m.position = new LatLng(lat, lng);
		return m;
	}

	public void setCheckedBitmap(Bitmap checkedBitmap) {
		this.checkedBitmap = checkedBitmap;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public LatLng getPosition() {
		return position;
	}

	/** Opens the info window of the mark's marker (once the layer has printed it). */
	public void showInfoWindow() {
		marker.showInfoWindow();
	}

	Bitmap currentBitmap() {
		return checked && checkedBitmap != null ? checkedBitmap : bitmap;
	}

	void addTo(AMap map) {
		marker = map.addMarker(new MarkerOptions().position(position).title(title).snippet(snippet).rotateAngle(direction)
				.icon(BitmapDescriptorFactory.fromBitmap(currentBitmap())));
	}
}
