package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Reply of grantToMeVehicleList: the cars others granted to me under detail.vehicleList, nearest
 * first.
 */
public class GrantedVehicleListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<GrantedVehicle> vehicleList = new ArrayList<GrantedVehicle>();
	}

	public static class GrantedVehicle {
		public String objId;
		public String lpno;
		public String idName;
		public String picture;
		/** the owner, who granted the car */
		public String curUser;
		public String serviceTypeDesc;
		public double latitude;
		public double longitude;
		public int direction;
		/** metres from the position asked about */
		public int distance;
	}
}
