package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * One store's settings (gjqueryMultiSet): its card, its designated-driver service and its
 * test-drive phone. Every field is a String.
 */
public class GjqueryMultiSetBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String storeName;
		public String distance;
		public String contacter;
		public String contactPhone;
		public String salePhone;
		public String servicePhone;
		public String testDrivePhone;
		public String brandId;
		public String intro;
		public String photoUrl;
		public String longitude;
		public String latitude;
		public String address;
		public String behalfDrivePhone;
		public String behalfPrice;
		public String behalfIcon;
		public String note;
	}
}
