/*
 * Response bean carrying a single card record under detail, with all of its fields as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GjcardModeBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String note;
		public String cardSendTime;
		public String vipLevel;
		public String validIntegral;
		public String cardNum;
		public String lpno;
		public String userName;

	}
}
