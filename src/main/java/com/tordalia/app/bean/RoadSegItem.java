package com.tordalia.app.bean;

/**
 * One trip of a car: its times (yyyy-MM-dd HH:mm:ss), mileage in km and fuel in L.
 */
public class RoadSegItem {
	public String recUid;
	public String startTime;
	public String endTime;
	public String mileAge;
	public String fuelAge;
}
