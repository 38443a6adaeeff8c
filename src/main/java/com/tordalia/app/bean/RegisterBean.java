package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Reply of gjregister: the new user's id.
 */
public class RegisterBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String userId;
	}
}
