/*
 * Carries one position fix. The latitude and longitude are fixed through createBy, and the city
 * can be set afterwards.
 */
package com.tordalia.app.event;

/**
 * One position fix, posted on the default EventBus.
 */
public class MyLocUpdateEvent {
	private double lat;
	private double lon;
	/**
	 * This stays null until setCity runs, and toString then prints "null".
	 */
	private String city;

	public static MyLocUpdateEvent createBy(double lat, double lon) {
		MyLocUpdateEvent e = new MyLocUpdateEvent();
		e.lat = lat;
		e.lon = lon;
		return e;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public String toString() {
		return "MyLocUpdateEvent[" + lat + "," + lon + "," + city + "]";
	}
}
