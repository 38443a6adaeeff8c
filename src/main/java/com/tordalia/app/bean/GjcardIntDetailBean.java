/*
 * Response bean listing point records under detail.integralList. Each record can turn its
 * expendTime text into a Date.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.utils.TimeUtil;

import java.util.Date;
import java.util.List;

public class GjcardIntDetailBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<CardIntDetail> integralList;
	}

	public static class CardIntDetail {
		public String expendTypeId;
		public String integral;
		public String expendTime;
		public String expendName;
		public String expendProject;
		
		/**
		 * A null expendTime yields the current time. Otherwise the text goes to TimeUtil with a
		 * year-month-day pattern.
		 */
		public Date getDate(){
			return expendTime==null?new Date():TimeUtil.formatTimeToDate(expendTime, "yyyy-MM-dd");
		}
	}
}
