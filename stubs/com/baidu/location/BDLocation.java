/*
 * Stand-in for Baidu's location SDK (com.baidu.location): one position fix.
 */
package com.baidu.location;

/**
 * Holds only latitude, longitude and city, unlike Baidu's BDLocation, which carries many more
 * fields.
 */
public class BDLocation {
	private final double latitude, longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	@Override
	public String toString() {
		return "BDLocation[" + latitude + "," + longitude + "," + city + "]";
	}
}
