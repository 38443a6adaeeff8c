/*
 * Stand-in for AMap's location SDK (com.amap.api.location): one position fix with its city.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String city;

	AMapLocation(double latitude, double longitude, String city) {
		super("lbs");
		setLatitude(latitude);
		setLongitude(longitude);
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
