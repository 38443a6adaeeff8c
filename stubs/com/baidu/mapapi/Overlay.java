/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi): a layer that a MapView draws over its
 * map and offers taps to.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
