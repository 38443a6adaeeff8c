/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi): positions to view pixels (Web Mercator,
 * 256 px tiles) for the view's centre, zoom and size.
 */
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView view;

	Projection(MapView view) {
		this.view = view;
	}

	private double[] world(GeoPoint p) {
		double size = 256 * Math.pow(2, view.zoom);
		double s = Math.sin(Math.toRadians(p.getLatitudeE6() / 1e6));
		return new double[] { (p.getLongitudeE6() / 1e6 + 180) / 360 * size, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size };
	}

	/** The point's pixel in the view, written into out (a new Point when out is null). */
	public Point toPixels(GeoPoint p, Point out) {
		double[] c = world(view.center), w = world(p);
		if (out == null) {
			out = new Point();
		}
		out.set((int) Math.round(w[0] - c[0] + view.getWidth() / 2.0), (int) Math.round(w[1] - c[1] + view.getHeight() / 2.0));
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double[] c = world(view.center);
		double size = 256 * Math.pow(2, view.zoom);
		double wx = c[0] + x - view.getWidth() / 2.0, wy = c[1] + y - view.getHeight() / 2.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round((wx / size * 360 - 180) * 1e6));
	}
}
