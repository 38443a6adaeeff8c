package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Brand news and offers: a page of them (cmsList4zt, historyList) or one of them (cmsInfo4zt).
 */
public class ActivityInfoBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<BrandsNews> historyList;
		public String title;
		/** yyyy-MM-dd HH:mm */
		public String publishTime;
		/** "1" joined, "2" to confirm, "3" booked; else not joined */
		public String mutualState;
		public String storeName;
		public ArrayList<NewsContent> newsContent;
	}

	public static class BrandsNews {
		public String newsId;
		public String title;
		public String publishTime;
		public String storeName;
	}

	/** A text block ("txt") or an image block ("img") with the image's size. */
	public static class NewsContent {
		public String contentType;
		public String contentString;
		public String imgWidth;
		public String imgHeight;
	}
}
