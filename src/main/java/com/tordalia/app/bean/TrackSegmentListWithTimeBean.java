package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * The trips of a car within a time range, with their totals (trackSegmentListWithTime).
 */
public class TrackSegmentListWithTimeBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		/** L/100km */
		public String averageFuel;
		/** 元 */
		public String fuelCost;
		/** L */
		public String totalFuelAge;
		/** km */
		public String totalMileAge;
		public ArrayList<RoadSegItem> segList;
	}
}
