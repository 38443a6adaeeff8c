package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.utils.TimeUtil;

import java.util.Date;
import java.util.List;

/**
 * A page of a car's trouble codes, newest first (vehicleTroubleCodeHis).
 */
public class FaultListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<Fault> troubleCodeList;
	}

	public static class Fault {
		public String tcCode;
		public String tcDesc;
		/** yyyy-MM-dd HH:mm:ss */
		public String time;

		public Date getDate() {
			return TimeUtil.formatTimeToDate(time, "yyyy-MM-dd HH:mm:ss");
		}
	}
}
