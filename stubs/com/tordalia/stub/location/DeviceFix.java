/*
 * Stand-in for the phone's positioning hardware, shared by the AMap and Baidu location stand-ins:
 * the current fix is read from a setting. The system property "stub.location" ("lat,lon,city",
 * or empty for no fix) wins; otherwise the app's strings my_latitude, my_longitude and my_city.
 */
package com.tordalia.stub.location;

import android.content.Context;

public class DeviceFix {
	public final double latitude, longitude;
	public final String city;

	private DeviceFix(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	/** The current fix, or null when the setting names none. */
	public static DeviceFix read(Context context) {
		String prop = System.getProperty("stub.location");
		if (prop != null) {
			String[] p = prop.split(",");
			return p.length < 2 ? null : new DeviceFix(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), p.length > 2 ? p[2].trim() : null);
		}
		String lat = string(context, "my_latitude"), lon = string(context, "my_longitude");
		if (lat == null || lon == null) {
			return null;
		}
		return new DeviceFix(Double.parseDouble(lat), Double.parseDouble(lon), string(context, "my_city"));
	}

	private static String string(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? null : context.getString(id);
	}
}
