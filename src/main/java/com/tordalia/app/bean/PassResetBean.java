package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * Reply of userPasswordReset: the server's message to the user.
 */
public class PassResetBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String msg;
	}
}
