package com.tordalia.app.info;

/**
 * One place of a POI search page, as the list shows it.
 */
public class PoiInfo {
	public String poiId, name, longitude, latitude, title, phone, address, desc, distance, pic, type;

	public PoiInfo(String poiId, String name, String longitude, String latitude, String title, String phone, String address, String desc,
			String distance, String pic, String type) {
		this.poiId = poiId;
		this.name = name;
		this.longitude = longitude;
		this.latitude = latitude;
		this.title = title;
		this.phone = phone;
		this.address = address;
		this.desc = desc;
		this.distance = distance;
		this.pic = pic;
		this.type = type;
	}
}
