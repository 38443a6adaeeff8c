/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model): what a new line on the map looks like.
 */
package com.amap.api.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	int color = Color.BLACK;
	float width = 10;

	public PolylineOptions addAll(Iterable<LatLng> ps) {
		for (LatLng p : ps) {
			points.add(p);
		}
		return this;
	}

	public PolylineOptions color(int c) {
		color = c;
		return this;
	}

	public PolylineOptions width(float w) {
		width = w;
		return this;
	}
}
