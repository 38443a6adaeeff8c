package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * A second-hand car on sale (getSecondhandVehicleInfo) and the dealer selling it (deptId, source).
 */
public class SecondHandCarBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String vehicleName;
		public String price;
		public String age;
		public String distanceRun;
		public String note;
		public String deptId;
		public String source;
	}
}
