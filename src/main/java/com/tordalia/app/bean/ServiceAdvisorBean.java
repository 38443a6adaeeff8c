/*
 * Response bean listing service advisers under detail.serviceList. Each entry has the same fields
 * as GjauthAdvisersBean.ServiceList but is a separate type, so the two are not interchangeable.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class ServiceAdvisorBean extends OFBaseBean {
	public Detail detail;
	
	public static class Detail {
		public ArrayList<Service> serviceList;
    }
	
	public static class Service {
		public String serviceAdviser;
		public String adviserId;
        public String serviceAdviserPhoto;
        public String serviceAdviserPhone;
        public String serviceAdviserPost;
    }
}
