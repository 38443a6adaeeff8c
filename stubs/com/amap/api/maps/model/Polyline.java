/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model): a line that the map holds and draws.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
	private final PolylineOptions o;

	public Polyline(PolylineOptions options) {
		o = options;
	}

	public List<LatLng> getPoints() {
		return o.points;
	}

	public int getColor() {
		return o.color;
	}

	public float getWidth() {
		return o.width;
	}
}
