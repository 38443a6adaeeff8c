/*
 * Response bean listing shop wares under detail.shopWaresList, each entry tagged with its shop
 * type id and name.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class EShopBean extends OFBaseBean{

	public Detail detail;
	
	public static class Detail {
		public ArrayList<EShop> shopWaresList;
	}
	
	public static class EShop {
		public String shopTypeId;
        public String shopTypeName;
        public String shopWaresId;
        public String waresCode;
        public String waresName;
        /**
         * Every field, price and stock included, is kept as a String with no conversion here.
         */
        public String price;
        public String needIntegral;
        public String salesPromotion;
        public String imgUrl;
        public String stockNum;
        public String shortNote;
	}
}
