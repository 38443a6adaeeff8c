/*
 * Reply that holds one page of public cars. The inherited pageNo and pages drive
 * CarForPublicListActivity's paging, and each Vehicle carries its plate, position and direction.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Reply of gjfindVehicleList and gjsearchVehicle: public cars under detail.vehicleList.
 */
public class VehicleListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		/**
		 * When a reply has detail but no vehicleList, this list stays empty rather than null.
		 */
		public ArrayList<Vehicle> vehicleList = new ArrayList<Vehicle>();
	}

	public static class Vehicle {
		public String vehicleId;
		public String licensePlateNo;
		public String serviceTypeDesc;
		public String ownerName;
		public double latitude;
		public double longitude;
		public int direction;
	}
}
