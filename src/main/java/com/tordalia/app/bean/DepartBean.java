/*
 * Response bean whose detail carries a list of entries, each pairing an authId with its authName.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class DepartBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<Depart> authList;
	}

	public static class Depart {
		public String authId;
		public String authName;
	}

}
