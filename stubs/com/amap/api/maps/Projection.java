/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): turns positions into view pixels and back
 * (Web Mercator, 256 px tiles, zoom 3 to 19) for the map's camera and the view's size.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
	static final float MIN_ZOOM = 3, MAX_ZOOM = 19;
	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	static float clampZoom(float z) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
	}

	/** World pixel coordinates of the position at the zoom. */
	static double[] world(LatLng p, float zoom) {
		double size = 256 * Math.pow(2, zoom);
		double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, p.latitude))));
		return new double[] { (p.longitude + 180) / 360 * size, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size };
	}

	static LatLng unworld(double x, double y, float zoom) {
		double size = 256 * Math.pow(2, zoom);
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new LatLng(lat, x / size * 360 - 180);
	}

	public Point toScreenLocation(LatLng p) {
		double[] c = world(map.getCameraPosition().target, map.getCameraPosition().zoom), w = world(p, map.getCameraPosition().zoom);
		return new Point((int) Math.round(w[0] - c[0] + map.view.getWidth() / 2.0), (int) Math.round(w[1] - c[1] + map.view.getHeight() / 2.0));
	}

	public LatLng fromScreenLocation(Point p) {
		double[] c = world(map.getCameraPosition().target, map.getCameraPosition().zoom);
		return unworld(c[0] + p.x - map.view.getWidth() / 2.0, c[1] + p.y - map.view.getHeight() / 2.0, map.getCameraPosition().zoom);
	}

	public VisibleRegion getVisibleRegion() {
		int w = map.view.getWidth(), h = map.view.getHeight();
		return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, h)), fromScreenLocation(new Point(w, 0))));
	}
}
