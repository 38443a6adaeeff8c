package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.utils.TimeUtil;

import java.util.Date;
import java.util.List;

/**
 * A page of the user's online bookings (onlineBookingHis).
 */
public class OnlineBookingHisBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<Item> list;
	}

	public static class Item {
		/** "1" 维修, "2" 保养, "3" 保险, "4" 年审 */
		public String bookType;
		public String authName;
		public String logoPath;
		/** yyyy-MM-dd ... */
		public String bookDate;

		public Date getDate() {
			return TimeUtil.formatTimeToDate(bookDate, "yyyy-MM-dd");
		}
	}
}
