/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model): a marker that the map holds and draws.
 * The map (AMap) creates it and is told of changes so that it redraws.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class Marker {
	private final MarkerOptions o;
	private final Runnable owner;
	private static long shows;
	private boolean infoShown, removed;
	private long shownAt;

	/** Made by AMap.addMarker; owner redraws the map and is run on each change. */
	public Marker(MarkerOptions options, Runnable owner) {
		o = options;
		this.owner = owner;
	}

	public LatLng getPosition() {
		return o.position;
	}

	public String getTitle() {
		return o.title;
	}

	public String getSnippet() {
		return o.snippet;
	}

	public float getRotateAngle() {
		return o.rotateAngle;
	}

	public Bitmap getIcon() {
		return o.icon == null ? null : o.icon.bitmap;
	}

	public void setIcon(BitmapDescriptor d) {
		o.icon = d;
		owner.run();
	}

	public void showInfoWindow() {
		infoShown = true;
		shownAt = ++shows;
		owner.run();
	}

	public void hideInfoWindow() {
		infoShown = false;
		owner.run();
	}

	public boolean isInfoWindowShown() {
		return infoShown;
	}

	/** When the info window was last opened (the map shows only the latest one). */
	public long getShownAt() {
		return shownAt;
	}

	public void remove() {
		removed = true;
		infoShown = false;
		owner.run();
	}

	public boolean isRemoved() {
		return removed;
	}
}
