/*
 * Response bean returning three adviser lists at once, customer, sale and service, under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class GjauthAdvisersBean extends OFBaseBean {
	public Detail detail;
	
	public static class Detail {
		public ArrayList<CustomerList> customerList;
		public ArrayList<SaleList> saleList;
		public ArrayList<ServiceList> serviceList;
    }
	
	/**
	 * The three entry types share one shape: an adviser id plus name, photo, phone and post. Each
	 * prefixes its field names differently, so code handling all three must read each type's own
	 * fields.
	 */
	public static class CustomerList {
		public String customerAdviser;
		public String adviserId;
        public String customerAdviserPhoto;
        public String customerAdviserPhone;
        public String customerAdviserPost;
    }
	public static class SaleList {
		public String saleAdviser;
		public String adviserId;
        public String saleAdviserPhoto;
        public String saleAdviserPhone;
        public String saleAdviserPost;
    }
	public static class ServiceList {
		public String serviceAdviser;
		public String adviserId;
        public String serviceAdviserPhoto;
        public String serviceAdviserPhone;
        public String serviceAdviserPost;
    }
	
}
