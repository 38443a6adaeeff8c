package com.tordalia.app.map;

import com.baidu.mapapi.GeoPoint;

/**
 * One point of a trip path as MarkLayer draws it.
 */
public class PathPoint extends GeoPoint {
	/** 0 when the point is no real fix (drawn as a gap) */
	public int posMethod;
	/** 0..3: free, slow, congested, jammed (MarkLayer.pathColors) */
	public int busyLevel;
	public String time;

	public PathPoint(int latitudeE6, int longitudeE6) {
		super(latitudeE6, longitudeE6);
	}
}
