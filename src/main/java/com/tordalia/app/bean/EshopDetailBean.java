/*
 * Response bean describing one ware. Unlike the list entries in EShopBean, it holds a note, a
 * reservation phone and an array of image URLs.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class EshopDetailBean extends OFBaseBean{
	public Detail detail;

	public static class Detail {
		public String shopTypeId;
        public String reserveShopPhone;
        public String shopWaresId;
        public String waresCode;
        public String waresName;
        public String price;
        public String needIntegral;
        public String note;
        public String salesPromotion;
        public String stockNum;
        public String[] imgUrl;
	}
}
