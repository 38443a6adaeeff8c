/*
 * Stand-in for the AMap map SDK (com.amap.api.maps.model): the area the map view shows.
 */
package com.amap.api.maps.model;

public class VisibleRegion {
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
