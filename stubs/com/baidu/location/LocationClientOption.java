/*
 * Stand-in for Baidu's location SDK (com.baidu.location): the client's options. The stand-in
 * device has one fix whatever the options, so they are only kept.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String addrType, coorType, serviceName;
	int scanSpan, priority;
	boolean disableCache;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setAddrType(String type) {
		addrType = type;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void disableCache(boolean disable) {
		disableCache = disable;
	}

	public void setServiceName(String name) {
		serviceName = name;
	}

	public void setPriority(int p) {
		priority = p;
	}
}
