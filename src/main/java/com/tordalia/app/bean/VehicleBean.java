package com.tordalia.app.bean;

import android.text.TextUtils;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Reply of gjavailableObjList: the user's own cars under detail.vehicleList.
 */
public class VehicleBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<Vehicle> vehicleList;
	}

	public static class Vehicle {
		public String objId;
		public String idName;
		public String lpno;
		/** 是否绑定：1-已绑定；0-未绑定 */
		public String isbind;
		/** the user names the car is granted to */
		public ArrayList<String> grantedTo = new ArrayList<String>();

		public String getLpnoName() {
			return TextUtils.isEmpty(idName) ? lpno : idName;
		}
	}
}
