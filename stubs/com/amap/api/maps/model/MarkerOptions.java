/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model): what a new marker looks like.
 */
package com.amap.api.maps.model;

public class MarkerOptions {
	LatLng position;
	String title, snippet;
	BitmapDescriptor icon;
	float rotateAngle;

	public MarkerOptions position(LatLng p) {
		position = p;
		return this;
	}

	public MarkerOptions title(String t) {
		title = t;
		return this;
	}

	public MarkerOptions snippet(String s) {
		snippet = s;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor d) {
		icon = d;
		return this;
	}

	public MarkerOptions rotateAngle(float angle) {
		rotateAngle = angle;
		return this;
	}
}
