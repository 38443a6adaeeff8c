/*
 * Reply that holds one dealer's name, note, address, contact phone and type under detail, with the
 * shared result fields inherited from OFBaseBean.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * A dealer's description (serviceDeptDetail).
 */
public class ServiceDeptDetailBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String deptName;
		public String note;
		public String address;
		public String contactPhone;
		public String type;
	}
}
